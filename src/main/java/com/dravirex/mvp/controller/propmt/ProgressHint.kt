/*
 * Builds a modal progress dialog in the constructor from the owning activity. It has a numeric
 * progress bar that starts at 0 and a cancel button. Back presses and outside touches cannot close
 * it. Callers push values with setProgress. They can register a cancel action with setClickCancel
 * at any time before the button is pressed, because the click handler reads cancelFunc only when
 * it fires.
 */
package com.dravirex.mvp.controller.propmt

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galvebex.baselibrary.utils.Debuger
import com.dravirex.R
import com.dravirex.widget.NumberProgressBar

class ProgressHint :Dialog{
    private var rootView: View? = null
    val context: AppCompatActivity
    private var cancelFunc:(()->Unit)? = null
    constructor(context: AppCompatActivity) : super(context,R.style.DialogFragment){
        this.context = context
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        var inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.dialog_progress,null)
        val progress:NumberProgressBar? = try{rootView?.findViewById<NumberProgressBar>(R.id.update_progress) }catch (e:Exception){null}
        progress?.progress=0
        val btncancel:View ? = try{rootView?.findViewById<View>(R.id.btn_cancel)}catch (e:Exception){null}
        // Dismisses first, then runs the registered cancel action, if one is set.
        btncancel?.setOnClickListener{
            this.dismiss()
            cancelFunc?.invoke()
        }
        this.setContentView(rootView!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        val lp = window?.getAttributes()
        // Centres the window and dims the content behind it at half strength.
        lp?.dimAmount = 0.5f
        window?.setAttributes(lp)
    }
    fun setProgress(progress:Int){
        // Looks the bar up again on every call. If the layout has no such bar, the !! below
        // throws.
        val progressBar:NumberProgressBar?= try{rootView?.findViewById<NumberProgressBar>(R.id.update_progress) }catch (e:Exception){null}
        progressBar!!.progress = progress
        Debuger.print("当前进度::${progress}")
    }

    fun setClickCancel(function:()->Unit){
        cancelFunc =function
    }

}
