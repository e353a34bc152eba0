// Stand-in for the Flutter engine, which no registry serves: only what the app calls.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import com.idlefish.flutterboost.FlutterBoostPlugin
import io.flutter.embedding.engine.FlutterEngine

/** An Activity that creates its FlutterEngine in onCreate, lets the subclass configure it and destroys it in onDestroy. */
open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine().also { configureFlutterEngine(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        flutterEngine?.destroy()
    }

    /** Registers the app's generated plugins, as Flutter's generated registrant would. */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(FlutterBoostPlugin())
    }
}
