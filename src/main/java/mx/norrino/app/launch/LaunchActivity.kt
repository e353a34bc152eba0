/*
 * Entry screen that stores the application context and shows the privacy dialog until the user has
 * agreed to it, then hands off to MainActivity. The flag in the user_pref preferences is written
 * only on agreement. Declining finishes the activity, so the dialog appears again on the next
 * launch.
 */
package mx.norrino.app.launch

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import mx.norrino.app.framework.utils.AppWrapper

class LaunchActivity : AppCompatActivity() {
    val SP_KEY_PRIVACY_SHOW = "sp_key_privacy_show"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("LaunchActivity", "LaunchActivityOnCreate")
        AppWrapper.setAppContext(applicationContext)
        //判断隐私政策是否跳出
        var sharedPreferences = getApplication().getSharedPreferences("user_pref", MODE_PRIVATE)
        var isShow = sharedPreferences.getBoolean(SP_KEY_PRIVACY_SHOW, false)
        if (!isShow) {
            PrivacyAgreementDialog.show(supportFragmentManager) { confirm ->
                if (confirm) {
                    sharedPreferences.edit().putBoolean(SP_KEY_PRIVACY_SHOW, true).apply()
                    initSdk()
                } else {
                    finish()
                }
            }
        } else {
            initSdk()
        }
    }


    fun initSdk() {
        initWebView()
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing here removes this screen from the back stack, so back from MainActivity does
        // not return to it.
        finish();
    }

    private fun initWebView() {
    }

}
