/*
 * Handles an app-link intent by reading the params query value from its URI. If no MainActivity is
 * in the stack, it starts one with the value as the extInfo extra. Otherwise it hands the value to
 * the running instance through LunchEvent. The activity then finishes at once without showing
 * anything.
 */
package com.syrorio.magicbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrorio.magicbox.util.ActivityCollector;
import com.syrorio.magicbox.util.LunchEvent;

/**
 * Description：applink跳转界面
 */
public class AppLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAppLink();
    }

    /**
     * 实现热启动功能
     */
    public void startAppLink() {
        Uri uri = null;
        String params = "";
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            uri = intent.getData();// 获得Uri
        }
        if (uri != null) {
            try {
                uri.getScheme();// 获得scheme
                String queryParameter = uri.getQueryParameter("params");// 获取url拼接参数
                // A single trailing colon is dropped, e.g. "abc:" becomes "abc". A missing params
                // value makes endsWith throw, which the empty catch absorbs, so params stays an
                // empty string.
                if (queryParameter.endsWith(":")) {
                    StringBuffer sb = new StringBuffer(queryParameter);
                    sb.deleteCharAt(queryParameter.length() - 1);
                    params = sb.toString();
                } else {
                    params = queryParameter;
                }
            } catch (Exception e) {
            }
        }
        if (!ActivityCollector.hasActivityClass(MainActivity.class)) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("extInfo", params);
            startActivity(mainIntent);
        } else {
            LunchEvent.post(params);
        }
        finish();
    }
}
