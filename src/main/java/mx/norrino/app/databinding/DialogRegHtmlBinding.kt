/*
 * Inflates the dialog_reg_html layout once and looks up its title, content and two buttons, so
 * callers use typed fields instead of repeated findViewById calls.
 */
package mx.norrino.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import mx.norrino.app.R

/**
 * View binding of res/layout/dialog_reg_html.xml, written by hand as Android's build would generate it.
 */
class DialogRegHtmlBinding private constructor(
    val root: View,
    val dialogTitle: TextView,
    val dialogContent: TextView,
    val dialogBtn1: Button,
    val dialogBtn2: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogRegHtmlBinding {
            val root = inflater.inflate(R.layout.dialog_reg_html, parent, false)
            // The layout is inflated unattached and the root is added only here; attachToParent
            // true with a null parent throws at parent!!.
            if (attachToParent) parent!!.addView(root)
            // Each !! fails at once if the layout lacks one of the four ids.
            return DialogRegHtmlBinding(root, root.findViewById(R.id.dialog_title)!!, root.findViewById(R.id.dialog_content)!!,
                root.findViewById(R.id.dialog_btn1)!!, root.findViewById(R.id.dialog_btn2)!!)
        }
    }
}
