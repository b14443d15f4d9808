/*
 * Getui intent service that reacts to push callbacks. Transparent-message payloads are routed to
 * MainActivity, the device token is rebroadcast inside the app, and the client id is saved through
 * PushMmkvUtil. Callbacks with empty bodies ignore their events.
 */
package com.syrorio.magicbox.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.syrorio.magicbox.MainActivity;
import com.syrorio.magicbox.receivers.PushClickReceiver;
import com.syrorio.magicbox.util.ActivityCollector;
import com.syrorio.magicbox.util.PushEvent;
import com.syrorio.magicbox.util.PushMmkvUtil;

public class PushReceiverIntentService extends GTIntentService {
    private static final String TAG = "PushReceiverIntentService";

    private static int cnt;

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    /**
     * 透传消息,在这里需要重启activity
     *
     * @param context
     * @param gtTransmitMessage
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload != null) {
            // The payload bytes are decoded with the platform default charset.
            String data = new String(payload);
            // With no MainActivity in the stack, an explicit broadcast to PushClickReceiver starts
            // it with the data. Otherwise the running instance receives the data as a PushEvent on
            // EventBus.
            if (!ActivityCollector.hasActivityClass(MainActivity.class)) {
                Intent intent = new Intent(context, PushClickReceiver.class);
                // The action must equal ACTION_MESSAGE_CLICK, since PushClickReceiver ignores any
                // other action.
                intent.setAction(PushInterface.ACTION_MESSAGE_CLICK);
                Bundle inBundle = new Bundle();
                inBundle.putString("pushData", data);
                intent.putExtras(inBundle);
                context.sendBroadcast(intent);
            } else {
                PushEvent.post(data);
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onReceiveDeviceToken(Context context, String token) {
        super.onReceiveDeviceToken(context, token);
        // Rebroadcast within this app only, so other installed apps cannot receive the token.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // The token travels as the imToken extra under a custom action, so any receiver must
        // filter on that action to get it.
        intent.putExtra("imToken", token);
        intent.setAction("android.intent.action.im.token");
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Persists the client id through the PushMmkvUtil singleton.
        PushMmkvUtil.Companion.getInstance().setPushCid(clientId);
    }
}
