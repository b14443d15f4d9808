// Stand-in for the Getui push SDK (push service): initialize() gives the app's GTIntentService,
// found through the manifest, a client id; the host side delivers transmit payloads and device
// tokens to it; notification state and settings come from the system.
package com.igexin.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.provider.Settings;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (clientId == null) clientId = UUID.randomUUID().toString().replace("-", "");
        GTIntentService service = service(context);
        if (service != null) service.onReceiveClientId(context, clientId);
        log("initialize, clientid " + clientId);
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public boolean areNotificationsEnabled(Context context) {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    public void openNotification(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The push service delivers a transmit message to the app. */
    public void deliverPayload(Context context, byte[] payload) {
        GTIntentService service = service(context);
        if (service != null) service.onReceiveMessageData(context, new GTTransmitMessage(payload));
    }

    /** The push service hands the app a device token. */
    public void deliverDeviceToken(Context context, String token) {
        GTIntentService service = service(context);
        if (service != null) service.onReceiveDeviceToken(context, token);
    }

    private void log(String message) {
        if (logger != null) logger.log(message);
    }

    private GTIntentService service(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                Class<?> type = Class.forName(info.name, true, context.getClassLoader());
                if (GTIntentService.class.isAssignableFrom(type)) {
                    return (GTIntentService) type.getDeclaredConstructor().newInstance();
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            log("no GTIntentService: " + e);
        }
        return null;
    }
}
