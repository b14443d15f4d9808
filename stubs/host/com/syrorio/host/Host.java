// Host program: the start of the app. Robolectric plays Android and this class plays the rest of
// the device and Flutter's Dart side. It starts MagicBoxApplication, launches MainActivity as the
// launcher does, then reads lines from standard input (see README) and prints what the app did.
// Tests drive the app through the same class.
package com.syrorio.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.landaria.echatsdk.core.EChatSDK;
import com.syrorio.magicbox.AppLinkActivity;
import com.syrorio.magicbox.MainActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class Host {
    public static final String CHANNEL = "com.syrorio.magicbox";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<String> DOWNLOAD_STATES = List.of("pending", "running", "paused", "successful", "failed");
    private static ActivityController<MainActivity> last;

    public final List<String> out = new ArrayList<>();
    public Application app;
    public ActivityController<MainActivity> main;
    private int broadcastsSeen;
    private Bundle lastPayRequest = new Bundle();

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        start(null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            for (String printed : send(line)) System.out.println(printed);
            System.out.flush();
        }
    }

    @SuppressWarnings("unchecked")
    /** Starts the app with WeChat installed and launches MainActivity, with an extInfo extra if given. */
    public Host start(String extInfo) throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (last != null) de.greenrobot.event.EventBus.getDefault().unregister(last.get());
        // The system creates the manifest's providers as the app starts; Robolectric leaves that out.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        WeChatApp.install(app, WeChatApp.PAY_API_LEVEL);
        WeChatApp.paid = false;
        ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
        HostDownloadManager.REASONS.clear(); // ids start again at 1, so no reason of an earlier start may carry over
        // A device has been up for a while before the app starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        if (extInfo != null) launch.putExtra("extInfo", extInfo);
        carryOut(launch);
        settle();
        return this;
    }

    /** What happened since the last call, one line each. */
    public List<String> take() {
        List<String> lines = new ArrayList<>(out);
        out.clear();
        return lines;
    }

    /** Handles one input line and answers what happened. */
    public List<String> send(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (line.startsWith("!")) {
            event(words[0].substring(1), rest);
        } else if (line.startsWith("@")) {
            String[] call = rest.split(" ", 2);
            dart(words[0].substring(1), call[0], call.length > 1 ? decode(call[1]) : null);
        } else {
            dart(CHANNEL, words[0], rest.isEmpty() ? null : decode(rest));
        }
        settle();
        return take();
    }

    private void dart(String channel, String method, Object arguments) {
        if (main.get().isDestroyed()) return; // no engine, no Dart side
        DartExecutor executor = main.get().getFlutterEngine().getDartExecutor();
        executor.send(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                out.add("<- " + method + " success " + GSON.toJson(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                out.add("<- " + method + " error " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                out.add("<- " + method + " notImplemented");
            }
        });
    }

    private void event(String name, String arg) throws Exception {
        String[] args = arg.split(" ");
        switch (name) {
            case "wait":
                settle();
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
                break;
            case "close":
                main.pause().stop().destroy();
                break;
            case "launch":
                carryOut(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
                break;
            case "link":
                carryOut(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setClass(app, AppLinkActivity.class));
                break;
            case "push":
                PushManager.getInstance().deliverPayload(app, arg.getBytes(StandardCharsets.UTF_8));
                break;
            case "token":
                PushManager.getInstance().deliverDeviceToken(app, arg);
                break;
            case "notify":
                shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(arg.equals("on"));
                break;
            case "wxpay": {
                PayResp resp = new PayResp();
                resp.errCode = Integer.parseInt(arg);
                resp.prepayId = lastPayRequest.getString("_wxapi_payreq_prepayid");
                resp.extData = lastPayRequest.getString("_wxapi_payreq_extdata");
                wechatReply("WXPayEntryActivity", resp::toBundle, resp.errCode == 0);
                break;
            }
            case "wxmini": {
                WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
                resp.extMsg = arg;
                wechatReply("WXEntryActivity", resp::toBundle, WeChatApp.reportsPayment(arg));
                break;
            }
            case "wxopen": {
                ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
                WXAppExtendObject object = new WXAppExtendObject();
                object.extInfo = arg;
                req.message = new WXMediaMessage(object);
                req.message.messageExt = arg;
                wechatReply("WXEntryActivity", req::toBundle, false);
                break;
            }
            case "sim":
                shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
                shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(arg);
                break;
            case "chat":
                EChatSDK.getInstance().receive(arg);
                break;
            case "download": {
                long id = Long.parseLong(args[0]);
                ShadowDownloadManager manager = Shadow.extract(app.getSystemService(DownloadManager.class));
                ShadowDownloadManager.ShadowRequest request = Shadow.extract(manager.getRequest(id));
                request.setStatus(1 << DOWNLOAD_STATES.indexOf(args[1]));
                request.setBytesSoFar(Long.parseLong(args[2]));
                request.setTotalSize(Long.parseLong(args[3]));
                if (args.length > 4) HostDownloadManager.REASONS.put(id, Integer.parseInt(args[4]));
                break;
            }
            case "apk":
                app.getApplicationInfo().sourceDir = arg;
                break;
            default:
                out.add("?? unknown host event " + name);
        }
    }

    /** Sends WeChat's reply, unless it reports a payment and WeChat answers unpaid. */
    private void wechatReply(String activity, java.util.function.Consumer<Bundle> payload, boolean reportsPayment) {
        if (reportsPayment && !WeChatApp.paid) {
            out.add("?? WeChat answers unpaid here");
            return;
        }
        Bundle bundle = new Bundle();
        payload.accept(bundle);
        carryOut(WeChatApp.reply(app, activity, bundle));
    }

    /** Runs what is due on the main thread, carrying out started intents, until background work goes quiet. */
    public void settle() throws InterruptedException {
        for (int quiet = 0, round = 0; quiet < 8 && round < 500; round++) {
            int before = out.size();
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                out.add("=> start " + describe(started));
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    carryOut(started);
                } else if (started.hasExtra("_wxapi_payreq_prepayid")) {
                    lastPayRequest = started.getExtras();
                }
            }
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            while (broadcastsSeen < broadcasts.size()) out.add("=> broadcast " + describe(broadcasts.get(broadcastsSeen++)));
            quiet = out.size() == before ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    /** The system creates one of the app's activities for an intent; finished ones are destroyed. */
    @SuppressWarnings("unchecked")
    private void carryOut(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (type == MainActivity.class && main != null && !main.get().isDestroyed()) {
                main.newIntent(intent);
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (type == MainActivity.class) {
                main = (ActivityController<MainActivity>) controller;
                last = main;
                ((DartExecutor) main.get().getFlutterEngine().getDartExecutor()).dartSide =
                        (channel, call) -> out.add("-> " + call.method + " " + GSON.toJson(call.arguments));
            }
            if (controller.get().isFinishing()) controller.pause().stop().destroy();
        } catch (ClassNotFoundException e) {
            out.add("?? no activity " + intent.getComponent());
        }
    }

    private static String describe(Intent intent) {
        String target = intent.getComponent() != null ? intent.getComponent().flattenToShortString() : intent.getAction();
        return target + (intent.getData() != null ? " " + intent.getData() : "") + " " + GSON.toJson(plain(intent.getExtras()));
    }

    private static Object plain(Object value) {
        if (value instanceof Bundle) {
            Map<String, Object> map = new TreeMap<>();
            for (String key : ((Bundle) value).keySet()) map.put(key, plain(((Bundle) value).get(key)));
            return map;
        }
        if (value instanceof byte[]) return "<" + ((byte[]) value).length + " bytes>";
        if (value instanceof String[]) return value;
        return value == null || value instanceof Number || value instanceof Boolean ? value : String.valueOf(value);
    }

    /** A JSON value as Flutter's standard codec hands it over. */
    public static Object decode(String json) {
        return decode(JsonParser.parseString(json));
    }

    private static Object decode(JsonElement json) {
        if (json.isJsonNull()) return null;
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), decode(e.getValue())));
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(decode(e)));
            return list;
        }
        if (json.getAsJsonPrimitive().isBoolean()) return json.getAsBoolean();
        if (json.getAsJsonPrimitive().isString()) return json.getAsString();
        java.math.BigDecimal number = json.getAsBigDecimal();
        if (number.scale() > 0 || number.abs().compareTo(java.math.BigDecimal.valueOf(Long.MAX_VALUE)) > 0) return number.doubleValue();
        long whole = number.longValueExact();
        return whole == (int) whole ? (Object) (int) whole : (Object) whole;
    }
}
