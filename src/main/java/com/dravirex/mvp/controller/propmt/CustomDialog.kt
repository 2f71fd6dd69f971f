/*
 * Builds a dialog whose window content is a LinearLayout inflated from a base layout at
 * construction, then lets callers add content views and bind text and click handlers to views
 * found by id inside that layout. Nearly every Builder method returns the Builder, so setup reads
 * as one chain ending in show(). Content has to be added before addAction, setText or find are
 * called, because those look up ids only within the layout. show() displays the dialog, runs the
 * one stored post-show event, and then resizes the window to full width and content height.
 */
package com.dravirex.mvp.controller.propmt

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dravirex.R

class CustomDialog : Dialog {

    constructor(context: Context) : super(context)

    /**
     * Builder uses this constructor with the R.style.Dialog theme.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId)


    /**
     * Each Builder owns one dialog and one root layout for its whole life; every id lookup
     * searches that layout, so views added through setContentView can be reached.
     */
    class Builder(context: Context) {
        private val dialog: CustomDialog
        private val layout: LinearLayout
        internal var inflater: LayoutInflater
        private var view: View? = null
        fun getContentView(): View? {
            return view
        }

        fun setContentView(id: Int): Builder {
            // Inflating with no parent means the root's own layout_ attributes are not applied;
            // addView then gives it default LinearLayout parameters.
            val newView: View? = inflater.inflate(id, null)
            view = newView
            // Each call appends another view, so calling twice keeps both, while getContentView
            // returns only the latest.
            layout.addView(newView)
            return this
        }

        fun setContentView(view: View): Builder {
            this.view = view
            layout.addView(view)
            return this
        }

        fun setDialogDissmiss() {
            dialog.dismiss()
        }

        // Ids not found in the layout are ignored without error.
        fun setVisible(id: Int, visibility: Int): Builder {
            val view = layout.findViewById<View>(id)
            if (null != view) {
                view.visibility = visibility
            }
            return this
        }

        // Only one event is kept; a later addPostEvent replaces the earlier one.
        private var funPost: (() -> Unit)? = null

        fun addPostEvent(event: () -> Unit) {
            this.funPost = event
        }

        fun addAction(
            id: Int,
            text: String,
            onClickListener: ((View) -> Unit)? = null
        ): Builder {
            val textView: TextView = layout.findViewById(id)
            textView.setText(text)
            // The dialog is dismissed before the caller's listener runs, so the listener sees a
            // dialog that is already closing.
            textView.setOnClickListener { view ->
                dialog.dismiss()
                onClickListener?.invoke(view);
            }
            return this
        }

        // Unlike addAction, closing is left to the callback, which receives the dialog for that
        // purpose.
        fun addActionWihtoutDissmiss(
            id: Int,
            text: String,
            onClickListener: ((View, CustomDialog) -> Unit?)? = null
        ): Builder {
            val textView: TextView = layout.findViewById(id)
            textView.setText(text)
            textView.setOnClickListener { view ->
                onClickListener?.invoke(view, dialog);
            }
            return this
        }


        private var curr = 0

        fun addAction(ids: IntArray, onClickListener: ((View) -> Unit?)? = null): Builder {
            // Adapts a one-argument listener to addActions by dropping the layout argument.
            return addActions(*ids) { view: View, _ ->
                onClickListener?.invoke(view)
            }
        }

        fun addActions(
            vararg ids: Int,
            onClickListener: ((View, View) -> Unit?)? = null
        ): Builder {
            for (i in 0 until ids.size) {
                // Ids missing from the layout are skipped; each click dismisses and then passes
                // the clicked view and the root layout.
                layout.findViewById<View>(ids[i])?.apply {
                    setOnClickListener {
                        dialog.dismiss()
                        onClickListener?.invoke(it, layout);
                    }
                }
            }
            return this
        }


        fun setCanceledOnTouchOutside(cancel: Boolean): Builder {
            dialog.setCanceledOnTouchOutside(cancel)
            return this
        }

        fun setGravity(gravity: Int): Builder {
            dialog.window!!.setGravity(gravity)
            return this
        }

        // Passing false does nothing and does not remove a listener set by an earlier call with
        // true.
        fun setClickDissmiss(isClickDissmiss: Boolean): Builder {
            if (isClickDissmiss) {
                layout.setOnClickListener { dialog.dismiss() }
            }
            return this
        }




        @Suppress("UNCHECKED_CAST")
        fun <T> find(id: Int): T {
            // T is erased at runtime, so this cast is not checked here; a wrong T fails only where
            // the caller uses the result.
            return layout.findViewById<View>(id) as T
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> find(id: Int, result: (T) -> Unit): Builder {
            result(layout.findViewById<View>(id) as T)
            return this
        }

        fun setAnimations(animation: Int): Builder {
            dialog.window!!.setWindowAnimations(animation)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            dialog.setCancelable(cancelable)
            return this
        }

        fun setText(key: Int, value: CharSequence): Builder {
            val view = layout.findViewById<TextView>(key)
            view.text = value
            return this
        }

        fun dissmiss() {
            dialog.dismiss()
        }

        fun postShow() {
            funPost?.invoke()
        }


        fun show() {
            dialog.show()
            // The post event runs right after the dialog is shown, before the window is resized.
            postShow()
            val window = dialog.window
            val attributes = window!!.attributes
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Each show call sets full width and content-fitting height on the window, overriding
            // the size given by the theme.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes
        }

        init {
            dialog = CustomDialog(context, R.style.Dialog)
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            layout = inflater.inflate(R.layout.dialog_base_layout, null) as LinearLayout
            dialog.window!!.setContentView(layout)
            // The transparent window background means only what the inflated layout draws is
            // visible.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
