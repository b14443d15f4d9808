// Stand-in for the ShanYan one-key login SDK (sign-in service): init succeeds (1022) when an app id
// is given; the number is pre-fetched only when the device has a SIM number (TelephonyManager's
// line number); loginAuth answers 1000 with a fresh token only after a successful init with a SIM.
// Everything else answers a failure code. Listeners are called on the main thread.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    // Privacy switches for reading device ids; this stand-in reads none but the SIM number.
    public void getImEnable(boolean enable) {
    }

    public void getSiEnable(boolean enable) {
    }

    public void getMaEnable(boolean enable) {
    }

    public void getIEnable(boolean enable) {
    }

    public void init(Context context, String appId, InitListener listener) {
        boolean ok = !TextUtils.isEmpty(appId);
        this.context = ok ? context.getApplicationContext() : null;
        main.post(() -> listener.getInitStatus(ok ? 1022 : 1023, ok ? "init ok" : "appId is empty"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String number = simNumber();
        String result;
        if (number == null) {
            result = failure(context == null ? "not initialised" : "no SIM");
        } else {
            result = json("number", number.substring(0, 3) + "****" + number.substring(number.length() - 4),
                    "telecom", context.getSystemService(TelephonyManager.class).getSimOperatorName());
        }
        main.post(() -> listener.getPhoneInfoStatus(number == null ? 1023 : 1022, result));
    }

    public void loginAuth(OneKeyLoginListener listener) {
        String number = simNumber();
        String result = number == null ? failure("login not possible")
                : json("token", UUID.randomUUID().toString().replace("-", ""), "telecom", null);
        main.post(() -> listener.getOneKeyLoginStatus(number == null ? 1011 : 1000, result));
    }

    private String simNumber() {
        if (context == null) return null;
        try {
            String number = context.getSystemService(TelephonyManager.class).getLine1Number();
            return number == null || number.length() < 7 ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String failure(String message) {
        return json("innerCode", "-1", "innerDesc", message);
    }

    private static String json(String key, String value, String key2, String value2) {
        try {
            return new JSONObject().put(key, value).put(key2, value2).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
