package com.syrorio.magicbox.util;

import de.greenrobot.event.EventBus;

/**
 * 通过applink启动时传递参数的事件
 */
public class LunchEvent {
    private String LunchData;

    public LunchEvent(String lunchData) {
        LunchData = lunchData;
    }


    public String getLunchData() {
        return LunchData;
    }

    public void setLunchData(String lunchData) {
        LunchData = lunchData;
    }

    /**
     * Posts on the default EventBus, synchronously to subscribers registered for LunchEvent.
     */
    public static void post (String lunchData){
        LunchEvent PushEvent = new LunchEvent(lunchData);
        EventBus.getDefault().post(PushEvent);
    }
}
