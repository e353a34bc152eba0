// Stand-in for FlutterBoost, which no registry serves: only what the app calls.
package com.idlefish.flutterboost

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class FlutterBoostPlugin : FlutterPlugin {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "flutter_boost")
    }

    /** Asks the Dart side to pop its top page. */
    fun onBackPressed() = channel.invokeMethod("popRoute", null)
}
