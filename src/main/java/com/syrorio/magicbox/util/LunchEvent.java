/*
 * EventBus event carrying app-link params to a MainActivity that already exists. post wraps the
 * string and sends it on the default bus.
 */
package com.syrorio.magicbox.util;

import de.greenrobot.event.EventBus;

/**
 * 通过applink启动时传递参数的事件
 */
public class LunchEvent {
    private String lunchData;

    public LunchEvent(String lunchData) {
        this.lunchData = lunchData;
    }


    public String getLunchData() {
        return lunchData;
    }

    public void setLunchData(String lunchData) {
        this.lunchData = lunchData;
    }

    public static void post (String lunchData){
        LunchEvent event = new LunchEvent(lunchData);
        EventBus.getDefault().post(event);
    }
}
