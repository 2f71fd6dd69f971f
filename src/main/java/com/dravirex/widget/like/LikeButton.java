/*
 * Holds one centred icon in a frame and acts as its own click listener. setLiked only swaps the
 * icon; onClick toggles it, pops it from 60% to full size over 250 ms, then tells the listener.
 * While disabled, taps change nothing and each lifted finger is reported as intercept.
 */
package com.dravirex.widget.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A like icon centred in its frame: a tap toggles between the like and unlike drawables with a
 * short pop of the icon and tells the listener. A disabled button reports taps as intercepted.
 */
public class LikeButton extends FrameLayout implements View.OnClickListener {

    private final ImageView icon;
    private OnLikeListener likeListener;
    private boolean liked;
    private int likeDrawableRes;
    private int unlikeDrawableRes;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public boolean isLiked() {
        return liked;
    }

    /** Shows the state without telling the listener. */
    public void setLiked(boolean liked) {
        this.liked = liked;
        int res = liked ? likeDrawableRes : unlikeDrawableRes;
        // A resource of 0 means none was set for this state, so the icon is cleared.
        if (res != 0) icon.setImageResource(res);
        else icon.setImageDrawable(null);
    }

    public void setIconSizePx(int width, int height) {
        // The cast holds because the icon was added with FrameLayout params in the constructor.
        LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.width = width;
        params.height = height;
        icon.setLayoutParams(params);
    }

    public void setLikeDrawableRes(int res) {
        likeDrawableRes = res;
        // Reapplies the current state, so drawables may be set before or after setLiked.
        setLiked(liked);
    }

    public void setUnlikeDrawableRes(int res) {
        unlikeDrawableRes = res;
        setLiked(liked);
    }

    @Override
    public void onClick(View v) {
        // performClick called from code still reaches here while disabled; this keeps the state
        // unchanged.
        if (!isEnabled()) return;
        setLiked(!liked);
        // Cancelling first lets a quick second tap restart the pop from 0.6.
        icon.animate().cancel();
        icon.setScaleX(0.6f);
        icon.setScaleY(0.6f);
        icon.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
        if (likeListener == null) return;
        if (liked) likeListener.liked(this);
        else likeListener.unLiked(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled clickable view consumes touches without clicking, so this is the only report
        // of a blocked tap.
        if (!isEnabled() && event.getAction() == MotionEvent.ACTION_UP && likeListener != null) {
            likeListener.intercept(this);
        }
        return super.onTouchEvent(event);
    }
}
