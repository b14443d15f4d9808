/*
 * The activity WeChat starts to deliver requests and responses. onCreate and onNewIntent each pass
 * the delivering intent to the WeChat API, which calls back onReq or onResp. A show-message
 * request forwards its messageExt, either by starting MainActivity with an "extInfo" extra or
 * through LunchEvent. A successful mini program launch response is forwarded as a WxMiniEvent. The
 * activity finishes after each callback except an auth-denied response.
 */
package com.syrorio.magicbox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrorio.magicbox.MainActivity;
import com.syrorio.magicbox.util.ActivityCollector;
import com.syrorio.magicbox.util.LunchEvent;
import com.syrorio.magicbox.util.WxMiniEvent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onNewIntent depends on this field being set here first.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest delivery
		// rather than the one that created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

		// Launched from WeChat with a message
		if(req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req instanceof ShowMessageFromWX.Req){
			ShowMessageFromWX.Req showReq  = (ShowMessageFromWX.Req)req;
			WXMediaMessage mediaMsg = showReq.message;
			String extMsg = mediaMsg.messageExt;
			// If no MainActivity is open, one is started with the message as an extra; otherwise
			// the message goes through LunchEvent to the running instance.
			if(!ActivityCollector.hasActivityClass(MainActivity.class)){
				Intent intent = new Intent(this,MainActivity.class);
				intent.putExtra("extInfo", extMsg);
				startActivity(intent);
			}else{
				LunchEvent.post(extMsg);
			}
		}
		// Runs for every request, including types that are not handled.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
                int type = resp.getType();
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp response = (SendAuth.Resp) resp;
                } else if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // The mini program launch response's extMsg goes to MainActivity
                    WxMiniEvent.post(((WXLaunchMiniProgram.Resp) resp).extMsg);
				} else {
					Log.i("WXEntryActivity", "ERR_OK" + resp.toString());
				}
				// Reached after any successful response type, including auth and unrecognized
				// types.
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				break;
			// Unlike the other branches, this one only logs and does not call finish.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.i("WXEntryActivity", "ERR_AUTH_DENIED" + resp.toString());
				break;
			default:
				finish();
				break;
		}
	}

}
