/*
 * Hosts the Flutter UI and links it to native back handling, locale changes and one activity
 * result. A FlutterAndroidPlugin built with this activity is registered on the engine. Each back
 * press uses that plugin's messenger to ask Flutter over routeChannel how many pages it holds. The
 * companion instance points at the activity from onCreate until onDestroy.
 */
package mx.norrino.app.launch

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.idlefish.flutterboost.FlutterBoostPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import java.util.Locale
import mx.norrino.app.framework.flutter_native.FlutterAndroidPlugin
import mx.norrino.app.framework.flutter_native.event.FlutterNativeEvent

class MainActivity : FlutterActivity() {
    /**
     * Registered in configureFlutterEngine. Its binaryMessenger goes to FlutterNativeEvent, which
     * needs a non-null messenger the first time routeChannel is used.
     */
    val flutterAndroidPlugin: FlutterAndroidPlugin = FlutterAndroidPlugin(this)
    companion object {
        var instance: MainActivity? = null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(flutterAndroidPlugin)
    }

    /**
     * super.onBackPressed is not called, so back acts only once Flutter answers getPageSize. A
     * non-Int answer, an error or notImplemented leaves the press with no effect.
     */
    override fun onBackPressed() {
        FlutterNativeEvent.sendEventToFlutter(flutterAndroidPlugin.binaryMessenger, "routeChannel", "getPageSize", java.util.HashMap<Any, Any>(), object :
            FlutterNativeEvent.OnSuccess {
            override fun onSuccess(param: Any?) {
                if (param is Int){
                    // Example: an answer of 1 sends the task to the home screen without finishing
                    // this activity, while an answer of 3 passes back to FlutterBoostPlugin.
                    if (param == 1){
                        // 栈内只剩一个页面时,返回到home
                        val intent =  Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_HOME)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }else{
                        flutterEngine?.let {
                            var boostPlugin = it.plugins.get(FlutterBoostPlugin::class.java) as FlutterBoostPlugin?
                            boostPlugin?.onBackPressed()
                        }
                    }
                }
            }
        })
    }

    /**
     * An empty language returns without change. Otherwise, for example, ("en", "US") sets the
     * en_US locale on the application resources' configuration.
     */
    fun changeLanguage(language: String, country: String) {
        if(TextUtils.isEmpty(language)){
            return
        }
        val resources = applicationContext.resources
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        val locale = Locale(language,country)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
    }

    /**
     * Receives the outcome of request code 10086 from onActivityResult.
     */
    private var onPermissionChangeListener: OnPermissionChangeListener? = null

    fun setOnPermissionChangeListener(onPermissionChangeListener: OnPermissionChangeListener?) {
        this.onPermissionChangeListener = onPermissionChangeListener
    }

    interface OnPermissionChangeListener {
        fun onChange(result: Boolean?)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK and RESULT_CANCELED both report true and any other code reports false. A
        // listener must be set before request 10086 returns, or this throws.
        if (requestCode == 10086) {
            onPermissionChangeListener!!.onChange(resultCode == RESULT_OK || resultCode == RESULT_CANCELED)
        }
    }
}
