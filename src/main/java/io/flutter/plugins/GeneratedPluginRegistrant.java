/*
 * Adds the downloader plug-in to the engine's plug-in registry.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plug-ins with an engine.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        // A failure while building or adding the plug-in is logged and not rethrown.
        try {
            flutterEngine.getPlugins().add(new org.beldeza.native_flutter_downloader.NativeFlutterDownloaderPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin native_flutter_downloader", e);
        }
    }
}
