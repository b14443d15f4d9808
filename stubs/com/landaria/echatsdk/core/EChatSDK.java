// Stand-in for the EChat chat SDK (its chat server can't be had): keeps the logged-in user, the
// metadata, the connection, the chats opened and the unread count. Opening a chat starts the SDK's
// chat screen (action CHAT_ACTION) with what the chat would show.
package com.landaria.echatsdk.core;

import android.content.Context;
import android.content.Intent;

import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.landaria.echatsdk.core.model.ExtraParamConfig;
import com.landaria.echatsdk.core.utils.GsonUtils;

public class EChatSDK {
    public static final String CHAT_ACTION = "com.landaria.echatsdk.CHAT";

    public interface Callback {
        void onResult(int code, String msg);
    }

    private static final EChatSDK INSTANCE = new EChatSDK();

    private Context context;
    private boolean connected;
    private String pushInfo;
    private String uid;
    private String metaData;
    private int logins;
    private int chatsOpened;
    private int unreadCount;

    public static EChatSDK getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getLoginUid() {
        return uid;
    }

    public void startCommunication(Context context) {
        connected = true;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public void userLogin(String uid, String metaData, Callback callback) {
        this.uid = uid;
        this.metaData = metaData;
        logins++;
        callback.onResult(0, "login");
    }

    public void updateMetaData(String uid, String metaData, Callback callback) {
        if (!uid.equals(this.uid)) {
            callback.onResult(-1, "not logged in");
            return;
        }
        this.metaData = metaData;
        callback.onResult(0, "updated");
    }

    public void userLogout(String uid, Callback callback) {
        if (uid.equals(this.uid)) this.uid = null;
        callback.onResult(0, "logout");
    }

    public void closeConnection(Callback callback) {
        connected = false;
        callback.onResult(0, "closed");
    }

    /** The chat service delivers a message to the user; it stays unread until a chat is opened. */
    public void receive(String text) {
        unreadCount++;
    }

    public int getAllUnreadCount() {
        return unreadCount;
    }

    public void openChat(Context context, long companyId, ChatParamConfig params, ExtraParamConfig extra) {
        unreadCount = 0;
        chatsOpened++;
        Intent chat = new Intent(CHAT_ACTION)
                .putExtra("companyId", companyId)
                .putExtra("echatTag", params.echatTag)
                .putExtra("visEvt", params.visEvt == null ? null : GsonUtils.toJson(params.visEvt))
                .putExtra("uid", uid)
                .putExtra("metaData", metaData)
                .putExtra("pushInfo", pushInfo)
                .putExtra("connected", connected)
                .putExtra("logins", logins)
                .putExtra("chatsOpened", chatsOpened);
        if (extra != null) chat.putExtra("extra", GsonUtils.toJson(extra));
        context.startActivity(chat);
    }
}
