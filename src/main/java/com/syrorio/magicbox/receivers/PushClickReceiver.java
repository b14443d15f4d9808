/*
 * Launches MainActivity when the push click action arrives, passing any pushData extra on as
 * extInfo, the same extra name AppLinkActivity uses.
 */
package com.syrorio.magicbox.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.syrorio.magicbox.MainActivity;
import com.syrorio.magicbox.push.PushInterface;

/**
 * 用于跳转页面的广播
 */
public class PushClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored. A missing pushData still starts MainActivity,
        // just without extInfo.
        if (PushInterface.ACTION_MESSAGE_CLICK.equals(intent.getAction())) {
            Intent lunch = new Intent(context, MainActivity.class);
            if (intent.hasExtra("pushData")) {
                String extInfo = intent.getStringExtra("pushData");
                lunch.putExtra("extInfo", extInfo);
            }
            ActivityUtils.startActivity(lunch);
        }
    }
}
