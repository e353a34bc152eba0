/*
 * Robolectric tests of the launch flow. On first launch, the launcher activity shows a privacy
 * dialog that cannot be cancelled. Agree stores a flag in "user_pref" and starts MainActivity,
 * while Decline only finishes. Once the flag is stored, launch goes straight to MainActivity. The
 * helpers start the launcher activity, find the dialog by its fragment tag and read its views, and
 * the tests then assert on the dialog text, the stored flag and the next started activity.
 */
package mx.norrino.app

import android.content.Context
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import mx.norrino.app.framework.utils.AppWrapper
import mx.norrino.app.launch.LaunchActivity
import mx.norrino.app.launch.MainActivity
import mx.norrino.app.launch.PrivacyAgreementDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * This file and its "sp_key_privacy_show" key hold the consent flag that these tests preset
     * and check.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_pref", Context.MODE_PRIVATE)

    /** Starts the launcher activity that the manifest names, as Android does. */
    private fun launch(rotate: Boolean = false): LaunchActivity {
        // The activity class comes from the manifest's launch intent rather than being named here,
        // so the tests also cover which activity the manifest launches.
        val intent = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("mx.norrino.app")!!
        // setup() drives the activity through create, start and resume, so anything shown in those
        // steps already exists.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<LaunchActivity>, intent).setup()
        // recreate() destroys and rebuilds the activity as on a rotation, so the fragment manager
        // restores the dialog from saved state rather than a fresh launch showing it.
        val activity = (if (rotate) controller.recreate() else controller).get()
        // Runs queued main-looper work so that pending fragment transactions finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Gives null when no dialog was shown; because the lookup is by tag, it also finds a dialog
     * restored after recreate.
     */
    private fun dialog(activity: LaunchActivity) =
        activity.supportFragmentManager.findFragmentByTag("PrivacyAgreementDialog") as PrivacyAgreementDialog?

    private fun text(activity: LaunchActivity, id: Int) = dialog(activity)!!.requireView().findViewById<TextView>(id)!!

    private fun assertStartedMainAndFinished(activity: LaunchActivity) {
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstLaunchAsksForConsent() {
        val activity = launch()
        assertEquals("Privacy policy and user agreement", text(activity, R.id.dialog_title).text.toString())
        val content = text(activity, R.id.dialog_content).text as Spanned
        println("PrivacyAgreementDialog: ${text(activity, R.id.dialog_title).text}\n$content")
        // Only the opening of the text is compared; the link spans are checked separately below.
        assertTrue(content.toString().startsWith("Before you use the app, please read and agree to our User Agreement、Privacy Policy. Tap"))
        // Only the part after "agreement/" is compared, so the check does not depend on the host
        // in the links.
        assertEquals(listOf("appuser/index.html?lang=en", "appsecret/index.html?lang=en"),
            content.getSpans(0, content.length, URLSpan::class.java).map { it.url.substringAfter("agreement/") })
        assertEquals("Decline", text(activity, R.id.dialog_btn1).text.toString())
        assertEquals("Agree", text(activity, R.id.dialog_btn2).text.toString())
        assertFalse(dialog(activity)!!.isCancelable)
        // Together with the previous check, the dialog can be dismissed neither by back nor by a
        // tap outside it.
        assertFalse(shadowOf(dialog(activity)!!.dialog).isCancelableOnTouchOutside)
        // Nothing is started until the user picks a button.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun agreeSavesConsentAndStartsMain() {
        // The screen turns while the dialog shows; the restored dialog still answers.
        val activity = launch(rotate = true)
        var secondCallback = false
        // A second request after the restore; because its callback must stay uncalled, the click
        // below has to be answered by the restored dialog.
        PrivacyAgreementDialog.show(activity.supportFragmentManager) { secondCallback = true }
        text(activity, R.id.dialog_btn2).performClick()
        assertFalse(secondCallback)
        assertTrue(prefs.getBoolean("sp_key_privacy_show", false))
        assertStartedMainAndFinished(activity)
    }

    @Test
    fun declineFinishesAndAsksAgainNextLaunch() {
        val activity = launch()
        // Decline finishes without starting anything or storing the flag, so a fresh launch shows
        // the dialog again.
        text(activity, R.id.dialog_btn1).performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(prefs.contains("sp_key_privacy_show"))
        assertNotNull(dialog(launch()))
    }

    @Test
    fun laterLaunchStartsMainAtOnce() {
        // commit() writes synchronously, so the flag is in place before launch reads it.
        prefs.edit().putBoolean("sp_key_privacy_show", true).commit()
        val activity = launch()
        assertNull(dialog(activity))
        assertStartedMainAndFinished(activity)
    }

    @Test
    fun appContextIsSetByLaunch() {
        // The context is cleared first, so getAppContext throws; the later assertSame then shows
        // that launching sets it.
        AppWrapper.setAppContext(null)
        assertThrows(IllegalStateException::class.java) { AppWrapper.getAppContext() }
        launch()
        assertSame(RuntimeEnvironment.getApplication(), AppWrapper.getAppContext())
    }
}
