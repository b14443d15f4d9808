/*
 * Carries the extMsg from a WeChat mini program launch response over the default EventBus; post
 * builds and publishes the event in one call, and subscribers read the string with getMsg.
 */
package com.syrorio.magicbox.util;

import de.greenrobot.event.EventBus;

public class WxMiniEvent {

	private String extMsg;

	public WxMiniEvent(String extMsg) {
		this.extMsg = extMsg;
	}

	public String getMsg() {
		return extMsg;
	}

	public void setMsg(String extMsg) {
		this.extMsg = extMsg;
	}

	public static void post(String extMsg){
		WxMiniEvent event = new WxMiniEvent(extMsg);
		EventBus.getDefault().post(event);
	}
}
