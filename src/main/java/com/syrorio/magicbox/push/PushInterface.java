package com.syrorio.magicbox.push;

/**
 * 推送跳转
 */
public class PushInterface {

    /**
     * 通过服务器发送的信息点击进行跳转
     */
    public static final String ACTION_MESSAGE_CLICK = "com.syrorio.magicbox.pushclick.message";
}
