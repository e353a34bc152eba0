// Stand-in for the Flutter engine, which no registry serves: only what the app calls.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The engine's messenger has two ends: dartExecutor is Android's, dart is the Dart side's. What one
 * end sends on a channel reaches the handler that the other end set on that channel. Once the engine
 * is destroyed, what Android sends is dropped and never answered.
 */
class FlutterEngine {
    val dartExecutor = Messenger()
    val dart = Messenger()
    val plugins = PluginRegistry(FlutterPlugin.FlutterPluginBinding(dartExecutor))

    init {
        dartExecutor.peer = dart
        dart.peer = dartExecutor
    }

    fun destroy() {
        dartExecutor.attached = false
    }

    class Messenger : BinaryMessenger {
        lateinit var peer: Messenger
        var attached = true
        private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

        override fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
            if (attached) peer.handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
        }

        override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
            if (handler == null) handlers.remove(channel) else handlers[channel] = handler
        }
    }
}
