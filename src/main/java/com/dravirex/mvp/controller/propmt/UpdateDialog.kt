/*
 * Shows a non-cancellable version-update prompt built from a VersionInfo. It displays the
 * description and a title, falling back to a default heading when the title is missing. Confirm
 * and cancel both close the dialog and report the user's choice with the same VersionInfo to a
 * listener set through setConfirmListener.
 */
package com.dravirex.mvp.controller.propmt

import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dravirex.R
import com.dravirex.communication.response.VersionInfo

class UpdateDialog(val context: AppCompatActivity, val versionData: VersionInfo) {
    private  var dialog:AlertDialog? = null
   private var listener:((Boolean,VersionInfo)->Unit)? = null
    /**
     * Everything is built and shown during construction, so creating an UpdateDialog displays it
     * at once. show() only redisplays it later.
     */
    init {
        val builder  = AlertDialog.Builder(context,R.style.DialogFragment)
        builder.setCancelable(false)
        builder.create()
        dialog = builder.create()
        val inflater = LayoutInflater.from(context)
        var view = inflater.inflate(R.layout.dialog_comment,null)
        dialog?.setView(view)
        dialog?.show()
        val title: TextView? = try{ view.findViewById<TextView>(R.id.tv_title)}catch (e:Exception){ null}
        val btnconfig: TextView? = try{ view.findViewById<TextView>(R.id.tv_comfire) }catch (e:Exception){null}
        val btncancel:TextView? = try{view.findViewById<TextView>(R.id.tv_cancel)}catch (e:Exception){null}
        val content: TextView? = try{view.findViewById<TextView>(R.id.tv_content)}catch (e:Exception){ null }
       content?.text = versionData.description

        // A null or blank title falls back to the built-in heading. A non-blank title is shown as
        // given, without trimming.
        title?.text = versionData.title.let{
            if(TextUtils.isEmpty(it?.trim())){
                "发现新版本"
            }else{
                it
            }
        }
        // Both buttons dismiss first and then report the choice: true for confirm, false for
        // cancel.
        btnconfig?.setOnClickListener {
            dialog?.dismiss()
            listener?.invoke(true,versionData)

        }

        btncancel?.setOnClickListener {
            dialog?.dismiss()
            listener?.invoke(false,versionData)
        }
    }

    fun show( ){
        dialog?.show()
    }

    /**
     * Replaces any earlier listener. The buttons read it at click time, so setting it after
     * construction still works.
     */
    fun setConfirmListener( function:(Boolean,VersionInfo)->Unit){
        listener = function
    }

}
