/*
 * The activity WeChat opens to return a payment result. The intent is passed to the API in
 * onCreate or onNewIntent, the response is posted as a WxPayEvent, and the activity then closes;
 * incoming requests are ignored.
 */
package com.syrorio.magicbox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrorio.magicbox.util.WxPayEvent;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	public final static String ACTION_WXPAY = "com.mama.wxpay";
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent would still return the intent that first created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			// The status field receives the raw errCode. If this post throws, the event is posted
			// again with the same code and a null resp, so subscribers must handle a null
			// getResp().
			WxPayEvent.post(resp.errCode, resp);
		}catch (Exception e){
			WxPayEvent.post(resp.errCode, null);
		}
		// Runs after either post, so the activity always closes once a response arrives.
		finish();
	}
}
