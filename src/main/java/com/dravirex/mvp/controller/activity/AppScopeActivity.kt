/*
 * Collects feedback: a rating bar whose value sets a text label, a text field with a live length
 * counter, and a submit button that hands the rating and text to the presenter. complete() is the
 * view callback the contract defines: it shows a toast and closes the screen. Touching the outer
 * layout hides the keyboard.
 */
package com.dravirex.mvp.controller.activity

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.galvebex.baselibrary.utils.SimpleWatcher
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.AppScopeContract
import com.dravirex.mvp.presenter.AppScopePresenter

class AppScopeActivity : BaseActivity<AppScopeContract.View, AppScopeContract.Presenter>() ,AppScopeContract.View{
    override fun configView() {
        this.findViewById<TextView>(R.id.title_component).text = "意见反馈"
        this.findViewById<TextView?>(R.id.back)?.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(R.id.back)
        findViewById<AppCompatRatingBar>(R.id.ratingBar).onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                setRating(rating.toInt())
            }
        // Starts at five stars and sets the matching label directly, so bar and label agree before
        // any user change.
        findViewById<AppCompatRatingBar>(R.id.ratingBar).rating = 5f
        findViewById<TextView>(R.id.rating_state).text = "超棒"

        findViewById<EditText>(R.id.edit).addTextChangedListener(object :SimpleWatcher(){
            override fun onFixTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // With empty text the counter is hidden. Otherwise it shows the current length
                // against 1400; for example, 12 characters gives "12/1400". The limit is only
                // displayed here and is not enforced.
                if(s.isEmpty()){
                    findViewById<TextView>(R.id.edit_indicator).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.edit_indicator).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.edit_indicator).text = "${s.length}/1400"
                }
            }
        })
        findViewById<ConstraintLayout>(R.id.touch).setOnTouchListener { v, event ->
            ResourceIdUtil.hideFocusKeyboard(this@AppScopeActivity)
            // Returning false leaves the touch unconsumed, so normal touch handling continues
            // after the keyboard is hidden.
            false
        }
        findViewById<TextView>(R.id.submit).setOnClickListener {
            // The bar and text are read at tap time, and the rating is truncated to an Int. If
            // mPresenter is null, the tap does nothing.
            mPresenter?.submitComment(findViewById<AppCompatRatingBar>(R.id.ratingBar).rating.toInt(),findViewById<EditText>(R.id.edit).text.toString())
        }
    }

    /**
     * Maps ratings 1 to 5 to labels. Any other value, such as 0, leaves the label unchanged.
     */
    private fun setRating(rating:Int){
        when(rating){
            1 -> findViewById<TextView>(R.id.rating_state).text = "不满意"
            2 -> findViewById<TextView>(R.id.rating_state).text = "一般"
            3 -> findViewById<TextView>(R.id.rating_state).text = "不错"
            4 -> findViewById<TextView>(R.id.rating_state).text = "满意"
            5 -> findViewById<TextView>(R.id.rating_state).text = "超棒"
        }
    }
    override fun getLayoutId() = R.layout.activity_app_scope

    /**
     * Shows the toast, then finishes this activity.
     */
    override fun complete() {
        ToastUtils.showShort("反馈成功")
        finish()
    }
    override fun initData() {

    }
    override fun initPresenter(): AppScopeContract.Presenter? {
        return AppScopePresenter()
    }

}
