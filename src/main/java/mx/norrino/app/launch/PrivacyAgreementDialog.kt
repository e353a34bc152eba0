/*
 * Modal dialog that shows the privacy text and reports the user's choice through one Boolean
 * callback. The body is HTML built from string resources, with the privacy_lang string appended as
 * the query of both agreement links. LinkMovementMethod makes those links clickable. show attaches
 * the callback and adds the dialog under TAG. Each button invokes the callback, true for agree and
 * false for disagree, then dismisses.
 */
package mx.norrino.app.launch

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import mx.norrino.app.R
import mx.norrino.app.databinding.DialogRegHtmlBinding

class PrivacyAgreementDialog : DialogFragment() {

    /**
     * Set in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var mBinding: DialogRegHtmlBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment places the returned view in its own dialog
        // window.
        mBinding = DialogRegHtmlBinding.inflate(inflater, container, false)
        return mBinding.root
    }


    /**
     * Replaces any earlier callback; only the latest one is invoked.
     */
    fun setClickCallback(callback: (Boolean) -> Unit) {
        this.confirmCallback = callback
    }

    /**
     * Held only in memory. A dialog the FragmentManager recreates after a configuration change gets
     * the new activity's callback from show.
     */
    private var confirmCallback: ((Boolean) -> Unit)? = null


    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancel turned off, neither back nor a tap outside closes the dialog without a
        // choice.
        dialog?.let {
            isCancelable = false
            it.setCanceledOnTouchOutside(false)
        }

        //1.正文
        var regContent =activity?.resources?.getText(R.string.privacy_des_one).toString()
        //2.设置用户协议
        var regDoc=regContent+"<a href='https://agreements.example/fe-mall-2c/agreement/appuser/index.html?"+activity?.resources?.getText(R.string.privacy_lang)+"'>"+activity?.resources?.getText(R.string.privacy_user_agreement)+"</a>"
        //3.设置隐私政策
        regDoc+="、<a href='https://agreements.example/fe-mall-2c/agreement/appsecret/index.html?"+activity?.resources?.getText(R.string.privacy_lang)+"'>"+activity?.resources?.getText(R.string.privacy_policy)+"</a>"
        //4.其他声明
        regDoc+=activity?.resources?.getText(R.string.privacy_des_two)
        //dialog标题
        mBinding.dialogTitle.text= activity?.resources?.getText(R.string.privacy_policy_user)
        // 可滚动
        mBinding.dialogContent.movementMethod = LinkMovementMethod.getInstance()
        //将要显示的html 数据显示
        mBinding.dialogContent.text =
            Html.fromHtml(regDoc)

        mBinding.dialogBtn1.text = activity?.resources?.getText(R.string.privacy_disagree)
        //拒绝按钮
        mBinding.dialogBtn1.setOnClickListener {
            // With no callback set, the choice is dropped, but the dialog still closes.
            confirmCallback?.invoke(false)
            dismiss()
        }
        //同意按钮
        mBinding.dialogBtn2.text = activity?.resources?.getText(R.string.privacy_agree)
        mBinding.dialogBtn2.setOnClickListener {
            // The callback runs before dismiss. In LaunchActivity, true saves the flag and starts
            // MainActivity.
            confirmCallback?.invoke(true)
            dismiss()
        }
    }


    companion object {
        const val TAG = "PrivacyAgreementDialog"
        fun show(fm: FragmentManager, clickCallback: (Boolean) -> Unit) {

            // Reuses a dialog already registered under TAG. If it is already added, this returns
            // without replacing its callback, so a repeated show does nothing; a restored dialog,
            // which has none, takes this one.
            val dialog = (fm.findFragmentByTag(TAG) as? PrivacyAgreementDialog)
                ?: PrivacyAgreementDialog()
            if (dialog.isAdded) {
                if (dialog.confirmCallback == null) dialog.setClickCallback(clickCallback)
                return
            }
            // A new dialog, or one found by tag but not added, gets this callback and is shown
            // under TAG so later lookups find it.
            dialog.setClickCallback(clickCallback)
            dialog.show(fm, TAG)
        }
    }
}
