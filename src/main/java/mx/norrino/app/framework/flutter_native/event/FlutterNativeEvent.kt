package mx.norrino.app.framework.flutter_native.event

import android.util.Log
import androidx.lifecycle.ViewModel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Flutter 交互相关
 * 统一管理flutter交互函数注册和调用
 */
object FlutterNativeEvent: ViewModel() {
    /**
     * Channels are cached by name with the messenger each was made on; a call that brings another
     * messenger, such as a new engine's, gets a new channel in its place. A null messenger reuses
     * the cached channel.
     */
    private val methodChannelMap = HashMap<String, MethodChannel>()
    private val messengerMap = HashMap<String, BinaryMessenger>()

    /**
     * 接收来自Flutter的event调用
     * @param binaryMessenger 用于创建Channel的BinaryMessenger
     * @param channelName 要使用的Channel名称
     * @param callHandler 方法回调Handler
     */
    fun receiveEventFromFlutter(binaryMessenger: BinaryMessenger?, channelName: String, callHandler: MethodChannel.MethodCallHandler?){
        // The messenger is only dereferenced when the channel is created; a null messenger
        // then throws NullPointerException.
        if (!methodChannelMap.containsKey(channelName) || (binaryMessenger != null && binaryMessenger !== messengerMap[channelName])){
            methodChannelMap[channelName] = MethodChannel(binaryMessenger!!, channelName)
            messengerMap[channelName] = binaryMessenger
        }
        // This replaces any handler set earlier on the channel; passing null clears it.
        methodChannelMap[channelName]!!.setMethodCallHandler(callHandler)
    }

    /**
     * 向Flutter发送event调用
     * @param binaryMessenger 用于创建Channel的BinaryMessenger
     * @param channelName channel名称
     * @param methodName 方法名称
     * @param params 参数
     */
    fun sendEventToFlutter(binaryMessenger: BinaryMessenger?, channelName: String, methodName: String?, params: Map<*, *>?, ){
        if (!methodChannelMap.containsKey(channelName) || (binaryMessenger != null && binaryMessenger !== messengerMap[channelName])){
            methodChannelMap[channelName] = MethodChannel(binaryMessenger!!, channelName)
            messengerMap[channelName] = binaryMessenger
        }
        Log.d("YunmuCarControlXXX", "sendEventToFlutter")
        // methodName must be non-null. Flutter errors and notImplemented are only logged and never
        // reach the caller.
        methodChannelMap[channelName]!!.invokeMethod(methodName!!, params, object : MethodChannel.Result{
            override fun success(result: Any?) {
                Log.d("YunmuCarControlXXX", "success")
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                Log.d("YunmuCarControlXXX", "error")
            }

            override fun notImplemented() {
                Log.d("YunmuCarControlXXX", "notImplemented")
            }

        })
    }

    interface OnSuccess{
        fun onSuccess(param: Any?)
    }
    /**
     * 向Flutter发送event调用
     * @param binaryMessenger 用于创建Channel的BinaryMessenger
     * @param channelName channel名称
     * @param methodName 方法名称
     * @param params 参数
     * @param onSuccess 回调
     */
    fun sendEventToFlutter(binaryMessenger: BinaryMessenger?, channelName: String, methodName: String?, params: Map<*, *>?,
        onSuccess: OnSuccess

    ){
        if (!methodChannelMap.containsKey(channelName) || (binaryMessenger != null && binaryMessenger !== messengerMap[channelName])){
            methodChannelMap[channelName] = MethodChannel(binaryMessenger!!, channelName)
            messengerMap[channelName] = binaryMessenger
        }
        Log.d("YunmuCarControlXXX", "sendEventToFlutter")
        methodChannelMap[channelName]!!.invokeMethod(methodName!!, params, object : MethodChannel.Result{
            override fun success(result: Any?) {
                Log.d("YunmuCarControlXXX", "success")
                // Runs only on success; on error or notImplemented the caller gets no callback at
                // all.
                onSuccess.onSuccess(result)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                Log.d("YunmuCarControlXXX", "error")
            }

            override fun notImplemented() {
                Log.d("YunmuCarControlXXX", "notImplemented")
            }

        })
    }

}
