package com.galvebex.baselibrary.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that caches the views it looks up. The setters return nothing, so a setter call can end a
 * branch of a statement-like when.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Null when the item view has no view with this id.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id is stored as null, so it is looked up again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence value) {
        // The view must exist and be a TextView; otherwise this and the setters below throw.
        TextView view = getView(viewId);
        view.setText(value);
    }

    public void setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
    }

    /**
     * Applies a color state list resource, so the text color follows the view's state.
     */
    public void setTextColorList(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // colorRes must name a color state list or color resource.
        view.setTextColor(ContextCompat.getColorStateList(view.getContext(), colorRes));
    }

    public void setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
    }

    public void setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }

    /**
     * true shows the view, false makes it INVISIBLE (it keeps its space).
     */
    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * true shows the view, false makes it GONE.
     */
    public void setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible(int viewId) {
        // Throws when the item view has no view with this id.
        return getView(viewId).getVisibility() == View.VISIBLE;
    }

    public void setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, or the cast throws ClassCastException.
        View view = getView(viewId);
        ((Checkable) view).setChecked(checked);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
