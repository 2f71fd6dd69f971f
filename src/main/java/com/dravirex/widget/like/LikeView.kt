/*
 * Extends LikeButton into a checkable like control with a text label beside the icon. initChild
 * reads the LikeView styled attributes once per constructor, sizes the icon, sets both drawables
 * and adds a CheckedTextView as the first child, then pads the label after the first layout.
 * setChecked and the wrapper built in setOnLikeListener each keep isChecked, isRunning, the
 * enabled state and the label's checked state in step with the base liked state. Clicks pass
 * through an optional interceptor before they reach LikeButton.
 */
package com.dravirex.widget.like

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Checkable
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.TextView
import com.dravirex.R
import org.jetbrains.anko.dip

class LikeView : LikeButton, Checkable {

    @Suppress("PrivatePropertyName")
    private val IDS = -1737075662
    /**
     * Created in every constructor before initChild, so this non-null val is set even when
     * initChild returns early.
     */
    private val textView: CheckedTextView
    private var interceptor: (() -> Boolean)? = null //点击拦截器
    private var textPadding: Int = 0 //文字和图标之间的padding
    private var isRunning = false //点击动画是否开启
    private var isChecked = false //是否已经Checked
    /**
     * Only read by setChecked(Boolean); nothing shown assigns it a different value.
     */
    private var checkedTextColor = Color.parseColor("#F66F9A")
    private var uncheckedTextColor = Color.parseColor("#ffa6a2a2")

    constructor(context: Context) : super(context) {
        textView = CheckedTextView(context)
        initChild(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        textView = CheckedTextView(context)
        initChild(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        textView = CheckedTextView(context)
        initChild(context, attrs)
    }

    private fun initChild(context: Context?, attrs: AttributeSet?) {
        clipChildren = false
        // clipChildren is set first so it applies in edit mode too; the rest needs a real context
        // and styled attributes.
        if (isInEditMode) return
        if (context == null) return

        textView.id = IDS
        textView.isChecked = false
        textView.includeFontPadding = false
        textView.textSize = 12f

        //布局属性赋值
        val array = context.obtainStyledAttributes(attrs, R.styleable.LikeView)
        val unlikeResource = array.getResourceId(0, 0) //未点赞资源
        array.getInt(3, 0) //文字样式或者数字样式
        // Negative dimensions are clamped to 0 before truncation, and positive ones are truncated,
        // so 7.8px becomes 7.
        textPadding = array.getDimension(4, 0f).run {
            if (this > 0) this.toInt()
            else 0
        }
        val likeResource = array.getResourceId(2, 0) //点赞资源
        val iconHeight = array.getDimensionPixelOffset(1, context.dip(20))
        val iconWith = array.getDimensionPixelOffset(5, context.dip(20))

        //文字颜色
        val uncheckedTextColor = array.getColor(7, Color.parseColor("#ffa6a2a2"))
        val textSize = array.getDimension(8, context.dip(13f).toFloat())
        //设置宽高
        setIconSizePx(iconWith, iconHeight)
        //文字内容
        val text = array.getString(6)
        textView.text = text
        textView.includeFontPadding = false
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        this.uncheckedTextColor = uncheckedTextColor
        textView.setTextColor(uncheckedTextColor)
        setLikeDrawableRes(likeResource)
        setUnlikeDrawableRes(unlikeResource)
        array.recycle()

        //设置文字内容和padding等
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback, so the padding is computed only once; if that
                // layout has zero width or height, the label gets no extra left padding.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = width
                val height = height
                if (width > 0 && height > 0) {
                    // Left padding is half the view width plus half the icon width plus
                    // textPadding: width 100, iconWith 40 and textPadding 8 give 50 + 20 + 8 = 78.
                    val startX = width / 2 + iconWith / 2
                    textView.setPadding(textPadding + startX, 0, 0, 0)
                }
            }
        })
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // textPadding is applied here as a margin and again inside the padding set by the layout
        // listener.
        layoutParams.leftMargin = textPadding
        layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        addView(textView, 0, layoutParams)
    }

    /**
     * Holds the single wrapper registered with LikeButton; while it is non-null, later
     * setOnLikeListener calls only append to likeCollection.
     */
    private var likeListener: OnLikeListener? = null

    /**
     * simulation of multicast listener
     */
    private val likeCollection = mutableListOf<OnLikeListener?>()

    override fun isChecked(): Boolean {
        return isChecked
    }

    override fun toggle() {
        setChecked(!isChecked)
    }

    /**
     * Applies state without the wrapper's side effects: isRunning is cleared, a checked view is
     * disabled so a tap cannot unlike it, and unchecking re-enables it and restores
     * uncheckedTextColor.
     */
    override fun setChecked(checked: Boolean) {
        this.isRunning = false
        this.isChecked = checked
        textView.isChecked = checked
        setLiked(isChecked)
        if (isChecked) {
            //如果已经被点赞，然后需要禁止点击
            isEnabled = false
            getTextView().setTextColor(checkedTextColor)
        } else {
            isEnabled = true
            getTextView().setTextColor(uncheckedTextColor)
        }
    }

    fun isAnimRunning(): Boolean = this.isRunning

    fun removeAllLikeListener() {
        likeCollection.clear()
    }

    fun resetLikeListener() {
        removeAllLikeListener()
        likeListener = null
        // Unregisters the wrapper from the base class, so it stops dispatching before a new
        // wrapper is built.
        super.setOnLikeListener(null)
    }

    override fun setOnLikeListener(likeListener: OnLikeListener?) {
        // Only the first call builds the wrapper; resetLikeListener clears it and the base
        // listener, so the next call registers a wrapper again.
        if (this.likeListener == null) {
            this.likeListener = object : OnLikeListener {
                override fun intercept(likeButton: LikeButton) {

                }

                override fun liked(likeButton: LikeButton) {
                    // Both callbacks mark the animation as running and disable the view; only the
                    // setChecked overloads clear isRunning or enable it again.
                    isRunning = true
                    isChecked = true
                    isEnabled = false
                    textView.isChecked = true
                    likeCollection.forEach {
                        it?.liked(likeButton)
                    }
                }

                override fun unLiked(likeButton: LikeButton) {
                    isRunning = true
                    isChecked = false
                    isEnabled = false
                    textView.isChecked = false
                    likeCollection.forEach {
                        it?.unLiked(likeButton)
                    }
                }
            }
            super.setOnLikeListener(this.likeListener)
        }
        // Appended on every call, null included; nulls are skipped by ?. during dispatch, and a
        // listener added twice is notified twice.
        likeCollection.add(likeListener)
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    fun getText(): String {
        return textView.text?.toString().orEmpty()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean = super.onTouchEvent(event)

    override fun onClick(v: View?) {
        // A null interceptor, or one that returns false, lets the click reach LikeButton;
        // returning true drops it.
        if (interceptor?.invoke() == true) return
        super.onClick(v)
    }


    /**
     * @param callback function to be called after the liked state is applied
     */
    fun setChecked(checked: Boolean, callback: () -> Unit) {
        this.isRunning = false
        this.isChecked = checked
        textView.isChecked = checked
        setLiked(isChecked)
        // Runs after setLiked but before the enabled update; unlike setChecked(Boolean), this
        // overload leaves the label color unchanged.
        callback.invoke()
        this.isEnabled = !isChecked
    }

    fun setOnClickInterceptor(interceptor: () -> Boolean) {
        this.interceptor = interceptor
    }

    fun getTextView(): TextView = textView

}
