/*
 * Carries no fields; post sends a fresh instance on the default EventBus as a bare signal.
 */
package com.syrorio.magicbox.util;

import de.greenrobot.event.EventBus;

/**
 * oaid获取流程结束的通知事件
 */
public class OaidEvent {
    public static void post(){
        OaidEvent oaidEvent = new OaidEvent();

        EventBus.getDefault().post(oaidEvent);
    }
}
