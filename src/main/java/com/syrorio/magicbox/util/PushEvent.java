/*
 * EventBus event carrying a Getui transparent-message payload to a MainActivity that already
 * exists. post wraps the string and sends it on the default bus.
 */
package com.syrorio.magicbox.util;

import de.greenrobot.event.EventBus;

/**
 * 返回个推推送数据的事件
 */
public class PushEvent {
    private String pushData;

    public PushEvent(String pushData) {
        this.pushData = pushData;
    }


    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public static void post (String pushData){
        PushEvent event = new PushEvent(pushData);

        EventBus.getDefault().post(event);
    }
}
