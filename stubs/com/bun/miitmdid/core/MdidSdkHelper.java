// Stand-in for the MSA OAID SDK (device ID service, gated by a certificate like a licence): no
// certificate is shipped and none is made, so InitCert refuses and InitSdk answers 1008616
// (cert not init or check not pass) without calling the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isDebug, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        return InitSdk(context, isDebug, listener);
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        return INIT_ERROR_CERT_ERROR;
    }
}
