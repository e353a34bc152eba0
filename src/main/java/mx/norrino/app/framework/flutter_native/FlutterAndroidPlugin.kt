package mx.norrino.app.framework.flutter_native

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

/**
 * The app's plugin: once the engine attaches it, it holds the engine's messenger for talking to Flutter.
 */
class FlutterAndroidPlugin(activity: Activity) : FlutterPlugin {
    var binaryMessenger: BinaryMessenger? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binaryMessenger = binding.binaryMessenger
    }
}
