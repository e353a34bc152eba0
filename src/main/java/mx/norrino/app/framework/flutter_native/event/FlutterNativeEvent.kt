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
     * Channels are cached by name, so later calls for the same name reuse the first channel and
     * ignore their own messenger.
     */
    private val methodChannelMap = HashMap<String, MethodChannel>()

    /**
     * 接收来自Flutter的event调用
     * @param binaryMessenger 用于创建Channel的BinaryMessenger
     * @param channelName 要使用的Channel名称
     * @param callHandler 方法回调Handler
     */
    fun receiveEventFromFlutter(binaryMessenger: BinaryMessenger?, channelName: String, callHandler: MethodChannel.MethodCallHandler?){
        // The messenger is only dereferenced when the channel is first created; a null messenger
        // then throws NullPointerException.
        if (!methodChannelMap.containsKey(channelName)){
            methodChannelMap[channelName] = MethodChannel(binaryMessenger!!, channelName)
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
        if (!methodChannelMap.containsKey(channelName)){
            methodChannelMap[channelName] = MethodChannel(binaryMessenger!!, channelName)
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
        if (!methodChannelMap.containsKey(channelName)){
            methodChannelMap[channelName] = MethodChannel(binaryMessenger!!, channelName)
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
