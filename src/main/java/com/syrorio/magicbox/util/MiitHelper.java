/*
 * Obtains the device OAID in this order: the value cached in OaidMmkvUtil, then the MSA SDK, then
 * Umeng as a fallback. Each result is kept in the static oaid field and in the cache. getOaid
 * drives the flow. On Android 10 and above it calls getDeviceIds, whose result reaches an
 * AppIdsUpdater through onSupport; an empty result falls back to getUmOaid. The static onlyOnce
 * flag lets MSA initialization run at most once per process, and OaidEvent tells subscribers the
 * flow has moved on.
 */
package com.syrorio.magicbox.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MiitHelper implements IIdentifierListener {

    public static final String ASSET_FILE_NAME_CERT = "com.syrorio.magicbox.cert.pem";
    private static final String TAG = "MiitHelper";

    private AppIdsUpdater listener = null;
    private String OAID = "oaid";
    public static String oaid;
    /**
     * Set by setOaid and when getDeviceIds begins, and never cleared, so no second MSA
     * initialization can start.
     */
    private static boolean onlyOnce;

    public MiitHelper(AppIdsUpdater callback) {
        listener = callback;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
        onlyOnce = true;
    }

    /**
     * Returns the cached OAID when there is one. Otherwise it may start the asynchronous lookup
     * and returns the static oaid as it stands at that moment, which stays unset until a result
     * arrives unless the SDK answers synchronously.
     */
    public static String getOaid(Context context) {
        if (!TextUtils.isEmpty(OaidMmkvUtil.Companion.getInstance().getOaid())) {
            OaidEvent.post();
            return OaidMmkvUtil.Companion.getInstance().getOaid();
        }
        // A lookup starts only when no value is held and none has begun. Below Android 10 (Q) it
        // is skipped and OaidEvent is posted at once.
        if (TextUtils.isEmpty(oaid) && !onlyOnce) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (TextUtils.isEmpty(oaid)) {
                    // onIdsUnSupper can stay empty here because onSupport reports only through
                    // OnIdsAvalid.
                    MiitHelper miitHelper = new MiitHelper(new AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(String id) {
                            // An empty MSA result is retried through Umeng. If Umeng also reports
                            // unsupported, OaidEvent is still posted, so waiters learn the lookup ended.
                            if (TextUtils.isEmpty(id)) {
                                MiitHelper miitHelper = new MiitHelper(null);
                                miitHelper.getUmOaid(context, new AppIdsUpdater() {
                                    @Override
                                    public void OnIdsAvalid(String id) {
                                        oaid = id;
                                        OaidMmkvUtil.Companion.getInstance().setOaid(oaid);
                                        OaidEvent.post();
                                    }

                                    @Override
                                    public void onIdsUnSupper() {
                                        OaidEvent.post();
                                    }
                                });
                            } else {
                                oaid = id;
                                OaidMmkvUtil.Companion.getInstance().setOaid(oaid);
                                OaidEvent.post();
                            }
                        }

                        @Override
                        public void onIdsUnSupper() {}
                    });
                    miitHelper.getDeviceIds(context);
                } else {
                    return oaid;
                }
            } else {
                OaidEvent.post();
            }
        } else {
            OaidEvent.post();
        }
        return oaid;
    }

    /**
     * Below Android 10 it reports unsupported at once. Otherwise Umeng's asynchronous result is
     * either rejected through onIdsUnSupper, or stored via setOaid and passed to OnIdsAvalid.
     */
    public void getUmOaid(Context context, final AppIdsUpdater callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (callback != null) {
                callback.onIdsUnSupper();
            }
            return;
        }
        UMConfigure.getOaid(context, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String id) {
                // Only non-empty ids are screened. An empty or null id skips the check and is
                // still stored and passed on.
                if (!TextUtils.isEmpty(id)) {
                    if ("00000000-0000-0000-0000-000000000000".equals(id) || id.startsWith("00000000")) {
                        // 非法的oaid，获取失败
                        if (callback != null) {
                            callback.onIdsUnSupper();
                        }
                        return;
                    }
                }
                // setOaid also sets onlyOnce, so no MSA initialization follows a Umeng result.
                MiitHelper miitHelper = new MiitHelper(null);
                miitHelper.setOaid(id);
                if (callback != null) {
                    callback.OnIdsAvalid(id);
                }
            }
        });
    }

    /**
     * Initializes the MSA SDK once, with this object as its listener, and returns its status code;
     * later calls return 0 without initializing again. On each failure code the listener is still
     * answered through onSupport with a fresh IdSupplierImpl. The sync and async codes leave
     * delivery to the SDK, which holds this object as its listener.
     */
    public int getDeviceIds(Context cxt) {

        System.loadLibrary("msaoaidsec");

        int errCode = 0;
        long startCallTime = System.currentTimeMillis();

        if (!onlyOnce) {
            // The flag is set before any SDK call, so even a failed initialization is never
            // retried.
            onlyOnce = true;
            boolean certInitOk = false;
            // Calls are wrapped in catch Error so a failing SDK call does not crash the app. If
            // InitSdk throws, it counts as an SDK call error and the listener gets the default.
            try {
                certInitOk = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT));
            } catch (Error e) {
                e.printStackTrace();
            }

            // A failed certificate init is only logged. InitSdk still runs, and its return code
            // decides the outcome.
            if (!certInitOk) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
            //设置初始化超时时间，必须在InitSdk调用前设置
            try {
                MdidSdkHelper.setGlobalTimeout(5000);
            } catch (Error e) {
                e.printStackTrace();
            }
            try {
                errCode = MdidSdkHelper.InitSdk(cxt, true, true, false, false, this);
            } catch (Error e) {
                e.printStackTrace();
                // A thrown Error is mapped to the code the branch below logs as "sdk call error",
                // so the listener is still answered.
                errCode = 1008615;
            } finally {
                Log.d(TAG, "Time Consume:" + (System.currentTimeMillis() - startCallTime));
            }
            IdSupplier idSupplier = new IdSupplierImpl();
            if (errCode == 1008616) {
                Log.w(TAG, "cert not init or check not pass");
                onSupport(idSupplier); //返回默认值
            } else if (errCode == 1008612) {
                Log.w(TAG, "device not supported");
                onSupport(idSupplier); //返回默认值
            } else if (errCode == 1008613) {
                Log.w(TAG, "failed to load config file");
                onSupport(idSupplier); //返回默认值
            } else if (errCode == 1008611) {
                Log.w(TAG, "manufacturer not supported");
                onSupport(idSupplier); //返回默认值
            } else if (errCode == 1008615) {
                Log.w(TAG, "sdk call error");
                onSupport(idSupplier); //返回默认值
            } else if (errCode == 1008614) {
                Log.i(TAG, "result delay (async)");
            } else if (errCode == 1008610) {
                Log.i(TAG, "result ok (sync)");
            } else {
                Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
            }
            Log.d(TAG, "return value: " + errCode);
        }

        return errCode;
    }


    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    //OnSupport，异步返回获取到的OAID等，由调用方进行下一步处理
    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier is logged and dropped, leaving the listener uncalled.
        if (supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        String oaid = supplier.getOAID();
        // The value, even if empty, overwrites the static field and is passed on. getOaid's
        // listener then retries an empty one through Umeng.
        this.oaid = oaid;
        if (listener != null) {
            listener.OnIdsAvalid(oaid);
        }
    }

    /**
     * Reads an asset as text line by line, adding a newline after every line, the last one
     * included. On an IOException it logs and returns an empty string.
     */
    public String loadPemFromAssetFile(Context context, String assetFileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    /**
     * OnIdsAvalid carries an id, which may be empty, and onIdsUnSupper signals that no id is
     * available.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);

        void onIdsUnSupper();
    }
}
