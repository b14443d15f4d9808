/*
 * An event posted on the default EventBus to report a WeChat payment response. It holds an int
 * status, the SDK's BaseResp and an optional returnUrl. The STATUS_ constants run from 0 to 4, but
 * WXPayEntryActivity passes resp.errCode as the status.
 */
package com.syrorio.magicbox.util;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.greenrobot.event.EventBus;

public class WxPayEvent {

	public static final int STATUS_UNKNOWN = 0;

	public static final int STATUS_FAIL = 1;

	public static final int STATUS_SUCCESS = 2;

	public static final int STATUS_CONFIRM = 3;

	public static final int STATUS_CANCEL  = 4;


	private int  	status;
	private BaseResp resp;
	/**
	 * Not set by the constructor or by post; it stays null unless setReturnUrl is called.
	 */
	private String returnUrl;


	public WxPayEvent(int  status, BaseResp resp) {
		this.status = status;
		this.resp = resp;
	}

	/**
	 * Subscribers receive the status and resp exactly as passed, and resp may be null.
	 */
	public static void post(int status , BaseResp resp){
		WxPayEvent event = new WxPayEvent(status ,resp);
		EventBus.getDefault().post(event);
	}

	public String getReturnUrl() {
		return returnUrl;
	}
	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BaseResp getResp() {
		return resp;
	}

	public void setResp(BaseResp resp) {
		this.resp = resp;
	}


}
