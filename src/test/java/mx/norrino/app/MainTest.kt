/*
 * Robolectric tests of MainActivity on the stub Flutter engine: plugin setup and the static
 * instance, back handling, locale change, permission results, and FlutterNativeEvent's receive and
 * send helpers. Each test plays the Dart side through engine.dart, whose handlers receive what
 * Android sends on dartExecutor, and the reverse. The routeChannel handler's reply to getPageSize
 * decides what back does.
 */
package mx.norrino.app

import android.app.Activity
import android.content.Intent
import com.idlefish.flutterboost.FlutterBoostPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.util.Locale
import mx.norrino.app.framework.flutter_native.FlutterAndroidPlugin
import mx.norrino.app.framework.flutter_native.event.FlutterNativeEvent
import mx.norrino.app.launch.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTest {
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh activity, engine and
     * messenger.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val engine = activity.flutterEngine!!
    private val messenger = activity.flutterAndroidPlugin.binaryMessenger

    /**
     * Turns a lambda into a Result and records notImplemented as the string "notImplemented" in
     * the same list; error keeps the interface's empty default and records nothing.
     */
    private fun result(onReply: (Any?) -> Unit) = object : MethodChannel.Result {
        override fun success(result: Any?) = onReply(result)
        override fun notImplemented() = onReply("notImplemented")
    }

    @Test
    fun hostsFlutterWithThePlugins() {
        assertSame(activity, MainActivity.instance)
        assertSame(activity.flutterAndroidPlugin, engine.plugins.get(FlutterAndroidPlugin::class.java))
        // The plugin holds the engine's Android-side messenger, which is the one the
        // FlutterNativeEvent tests below pass in.
        assertSame(engine.dartExecutor, messenger)
        assertTrue(engine.plugins.get(FlutterBoostPlugin::class.java) is FlutterBoostPlugin)
        controller.destroy()
        // The static instance is set while the activity lives and cleared on destroy.
        assertNull(MainActivity.instance)
    }

    @Test
    fun backGoesHomeOnLastPageElsePopsFlutterPage() {
        val pops = mutableListOf<String>()
        // Records what Android sends on "flutter_boost", which is FlutterBoostPlugin's popRoute.
        MethodChannel(engine.dart, "flutter_boost").setMethodCallHandler { call, _ -> pops += call.method }
        // Swapped at each step to change what Dart answers to getPageSize.
        var reply: (MethodChannel.Result) -> Unit = { it.success(1) }
        MethodChannel(engine.dart, "routeChannel").setMethodCallHandler { call, result ->
            assertEquals("getPageSize", call.method)
            reply(result)
        }
        activity.onBackPressed()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertEquals(setOf(Intent.CATEGORY_HOME), home.categories)
        // With one page, back opens the home screen in a new task instead of finishing or popping.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
        assertEquals(listOf<String>(), pops)
        reply = { it.success(2) }
        activity.onBackPressed()
        // With two pages, back pops the Flutter page instead.
        assertEquals(listOf("popRoute"), pops)
        // A string "1", an error and notImplemented each lead to neither going home nor popping,
        // so only an integer answer has an effect.
        for (other in listOf<(MethodChannel.Result) -> Unit>({ it.success("1") }, { it.error("e", null, null) }, { it.notImplemented() })) {
            reply = other
            activity.onBackPressed()
        }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, pops.size)
        assertFalse(activity.isFinishing)
        // A new MainActivity, with a new engine, asks its own engine.
        controller.destroy()
        // The old engine's handlers are not on the new engine, so the reply of 1 below must come
        // from the new engine's own channel.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MethodChannel(next.flutterEngine!!.dart, "routeChannel").setMethodCallHandler { _, result -> result.success(1) }
        next.onBackPressed()
        assertEquals(Intent.ACTION_MAIN, shadowOf(next).nextStartedActivity.action)
    }

    @Test
    fun changeLanguageSetsAppLocale() {
        val resources = activity.applicationContext.resources
        val before = resources.configuration.locales[0]
        activity.changeLanguage("", "MX")
        // An empty language leaves the locale unchanged.
        assertEquals(before, resources.configuration.locales[0])
        activity.changeLanguage("es", "MX")
        // The locale is checked on the application's resources, not only the activity's.
        assertEquals(Locale("es", "MX"), resources.configuration.locales[0])
    }

    @Test
    fun permissionResultReachesListener() {
        val heard = mutableListOf<Boolean?>()
        activity.setOnPermissionChangeListener(object : MainActivity.OnPermissionChangeListener {
            override fun onChange(result: Boolean?) { heard += result }
        })
        val request = Intent("mx.norrino.app.PERMISSION")
        // Traced: code 10086 with RESULT_OK gives true, with RESULT_CANCELED gives true, and with
        // 5 gives false; request code 7 never reaches the listener.
        for ((code, resultCode) in listOf(10086 to Activity.RESULT_OK, 10086 to Activity.RESULT_CANCELED, 10086 to 5, 7 to Activity.RESULT_OK)) {
            activity.startActivityForResult(request, code)
            shadowOf(activity).receiveResult(request, resultCode, null)
        }
        assertEquals(listOf(true, true, false), heard)
    }

    @Test
    fun callsFromFlutterReachTheLatestHandler() {
        val heard = mutableListOf<Any?>()
        val dart = MethodChannel(engine.dart, "calls")
        // Expected trace: "first" records its argument 1 and the reply "ok"; re-registering
        // replaces the handler, so "second" records its method name; a null handler removes it, so
        // "third" gets notImplemented; another engine's channel is separate, so "fourth" reaches
        // only its own handler.
        FlutterNativeEvent.receiveEventFromFlutter(messenger, "calls") { call, result -> heard += call.arguments; result.success("ok") }
        dart.invokeMethod("first", 1, result { heard += it })
        FlutterNativeEvent.receiveEventFromFlutter(messenger, "calls") { call, _ -> heard += call.method }
        dart.invokeMethod("second", 2)
        FlutterNativeEvent.receiveEventFromFlutter(messenger, "calls", null)
        dart.invokeMethod("third", 3, result { heard += it })
        val other = FlutterEngine()
        FlutterNativeEvent.receiveEventFromFlutter(other.dartExecutor, "calls") { call, _ -> heard += call.method }
        MethodChannel(other.dart, "calls").invokeMethod("fourth", 4)
        assertEquals(listOf(1, "ok", "second", "notImplemented", "fourth"), heard)
    }

    @Test
    fun callsToFlutterReplyOnlyOnSuccess() {
        val calls = mutableListOf<String>()
        var reply: (MethodChannel.Result) -> Unit = { it.success("done") }
        MethodChannel(engine.dart, "send").setMethodCallHandler { call, result -> calls += "${call.method} ${call.arguments}"; reply(result) }
        val heard = mutableListOf<Any?>()
        val onSuccess = object : FlutterNativeEvent.OnSuccess { override fun onSuccess(param: Any?) { heard += param } }
        // With no OnSuccess given, the reply "done" is dropped.
        FlutterNativeEvent.sendEventToFlutter(messenger, "send", "a", mapOf("k" to 1))
        FlutterNativeEvent.sendEventToFlutter(messenger, "send", "b", null, onSuccess)
        reply = { it.error("e", null, null) }
        // Error and notImplemented replies still reach Dart, but never call onSuccess, so heard
        // keeps only the "done" from "b".
        FlutterNativeEvent.sendEventToFlutter(messenger, "send", "c", null, onSuccess)
        reply = { it.notImplemented() }
        FlutterNativeEvent.sendEventToFlutter(messenger, "send", "d", null, onSuccess)
        // Another engine's messenger sends to that engine, not on the first channel.
        FlutterNativeEvent.sendEventToFlutter(FlutterEngine().dartExecutor, "send", "e", null)
        // "e" went to the other engine, so it is absent here.
        assertEquals(listOf("a {k=1}", "b null", "c null", "d null"), calls)
        assertEquals(listOf("done"), heard)
    }
}
