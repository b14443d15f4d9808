// Host program (start and tests): stand-in for the WeChat app (host program). It installs a
// com.tencent.mm package that the WeChat SDK accepts (the SDK's own signature, the open SDK version
// and pay entry in its meta-data), answers the SDK's provider, and sends the app replies built as
// WeChat sends them. Pay and the pay mini program are billing: they answer unpaid unless a test sets paid.
package com.syrorio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;

import org.robolectric.Robolectric;

import java.util.UUID;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    public static final int PAY_API_LEVEL = 0x28000A00;
    /** Whether WeChat may report a payment; off at every start, only a test's own code sets it. */
    public static boolean paid;

    private WeChatApp() {
    }

    /** Whether a mini program's extMsg reports a payment. */
    static boolean reportsPayment(String extMsg) {
        return extMsg.matches("(?s).*\"pay_status\"\\s*:\\s*\"?1\"?[,}\\s].*");
    }

    public static void install(Application app, int apiLevel) throws ReflectiveOperationException {
        java.lang.reflect.Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", apiLevel);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }

    public static void uninstall(Application app) {
        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
    }

    /** A reply from WeChat to the app's activity .wxapi.ACTIVITY, carrying a request or response. */
    public static Intent reply(Application app, String activity, Bundle payload) {
        String content = "weixin://sendresp?appid=" + app.getPackageName();
        return new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi." + activity)
                .putExtras(payload)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, PACKAGE))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    /** WeChat's provider: hands out tokens and opens what the SDK asks it to (shown as a start). */
    public static class Provider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String request = uri.getLastPathSegment();
            if ("genTokenForOpenSdk".equals(request)) {
                MatrixCursor token = new MatrixCursor(new String[]{"token"});
                token.addRow(new Object[]{UUID.randomUUID().toString()});
                return token;
            }
            if (!"sharedpref".equals(request)) {
                getContext().startActivity(new Intent(request).setPackage(PACKAGE).putExtra("args", args)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
