/*
 * Holds one application Context set through setAppContext; getAppContext throws
 * IllegalStateException until a non-null context has been set.
 */
package mx.norrino.app.framework.utils

import android.content.Context

object AppWrapper {
    private var mAppContext: Context? = null
    fun getAppContext(): Context {
        if (mAppContext == null) {
            throw IllegalStateException("application context has not been injected")
        }
        return mAppContext!!
    }

    fun setAppContext(mAppInstance: Context?){
        mAppContext = mAppInstance
    }
}
