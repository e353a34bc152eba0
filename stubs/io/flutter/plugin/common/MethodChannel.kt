// Stand-in for the Flutter engine, which no registry serves: only what the app calls.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result)
    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * All three methods have empty default bodies here, whereas Flutter's Result declares them
     * abstract.
     */
    interface Result {
        fun success(result: Any?) {}
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
        fun notImplemented() {}
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMessageHandler(name, handler)

    fun invokeMethod(method: String, arguments: Any?, callback: Result = object : Result {}) =
        messenger.send(name, MethodCall(method, arguments), callback)
}
