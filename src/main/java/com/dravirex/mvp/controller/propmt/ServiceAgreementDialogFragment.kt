/*
 * Shows the service-agreement consent dialog with agree and disagree buttons and a message
 * containing two clickable document links. Outside touches and the back key cannot close it, so
 * the user must choose. Agreeing dismisses the dialog and stores a true "agree" flag in shared
 * preferences. Disagreeing dismisses it and then ends the process from a background thread. The
 * links open LicenseViewActivity with a type extra that tells the two documents apart.
 */
package com.dravirex.mvp.controller.propmt

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.dravirex.R
import com.dravirex.mvp.controller.activity.LicenseViewActivity
import com.dravirex.scheduler.DisposalApp
import org.jetbrains.anko.doAsync

/**
 * 服务条款对话框
 */
class ServiceAgreementDialogFragment : DialogFragment(), View.OnClickListener {
    private var agree: TextView? = null
    private var disAgree:TextView? = null
    private var spannableString: SpannableString? = null
    private var views: View? = null
    private var tkServiceContent2: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        views = inflater.inflate(R.layout.tk_service_agreement_dialog_fragment, container)
        dialog?.setCanceledOnTouchOutside(false)
        // Returning true for the back key consumes it, so back never closes the dialog.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener{ _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        })
        initView()

        return views
    }

    private fun initView() {
        agree = views?.findViewById<TextView>(R.id.tk_service_agree)
        disAgree = views?.findViewById<TextView>(R.id.tk_service_disagree)
        tkServiceContent2 = views?.findViewById<TextView>(R.id.tk_service_content2)
        agree?.setOnClickListener(this)
        disAgree?.setOnClickListener(this)
        initData()
    }

    /**
     * Returns the real display height in pixels, including system bars. It stays 0 when the
     * fragment has no activity.
     */
    private fun getWindowHeight(): Int{
        val outMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getRealMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tk_service_agree -> {
                dismiss()
                SharedPreferencesUtil.getInstance()?.putBoolean("agree", true)
            }
            R.id.tk_service_disagree -> {
                dismiss()
                // 稍等片刻后退出进程
                doAsync {
                    Thread.sleep(200)
                    DisposalApp.app?.exitProcess()
                }
            }
        }
    }

    private fun initData() {
        // The span offsets below are hard-coded character indices into this text. The first
        // bracketed title covers indices 4 to 9, and the second covers 11 to 16. Rewording the
        // text means recomputing them.
        spannableString = SpannableString("你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务")
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(requireContext(), LicenseViewActivity::class.java)
                // The two links are told apart only by this extra: "1" here and "2" in the second
                // span.
                intent.putExtra("type", "1")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                //去除链接的下划线
                ds.isUnderlineText = false
            }
        }
        // The end index is exclusive, so 4..10 covers the six characters of the first bracketed
        // title, brackets included.
        spannableString!!.setSpan(clickableSpan, 4, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
//        需要设置->movementMethod->才能点击(实际上android==>Html.tag-a-【默认点击事件】)
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        spannableString!!.setSpan(foregroundColorSpan, 4, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(requireContext(), LicenseViewActivity::class.java)
                intent.putExtra("type", "2")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                //去除链接的下划线
                ds.isUnderlineText = false
            }
        }
        // 11..17 covers the second bracketed title. Index 10 is the joining character between the
        // titles and stays unstyled.
        spannableString!!.setSpan(clickableSpan2, 11, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
//        需要设置->movementMethod->才能点击(实际上android==>Html.tag-a-【默认点击事件】)
        val foregroundColorSpan2 = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        spannableString!!.setSpan(foregroundColorSpan2, 11, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tkServiceContent2!!.text = spannableString
        tkServiceContent2!!.movementMethod = LinkMovementMethod.getInstance()
    }
}
