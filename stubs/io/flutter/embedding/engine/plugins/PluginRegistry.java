// Stand-in for the Flutter embedding (host engine): where GeneratedPluginRegistrant adds plug-ins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
