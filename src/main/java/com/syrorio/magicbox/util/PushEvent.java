package com.syrorio.magicbox.util;

import de.greenrobot.event.EventBus;

/**
 * 返回个推推送数据的事件
 */
public class PushEvent {
    private String PushData;

    public PushEvent(String pushData) {
        PushData = pushData;
    }


    public String getPushData() {
        return PushData;
    }

    public void setPushData(String pushData) {
        PushData = pushData;
    }

    /**
     * Posts on the default EventBus, synchronously to subscribers registered for PushEvent.
     */
    public static void post (String pushData){
        PushEvent PushEvent = new PushEvent(pushData);

        EventBus.getDefault().post(PushEvent);
    }
}
