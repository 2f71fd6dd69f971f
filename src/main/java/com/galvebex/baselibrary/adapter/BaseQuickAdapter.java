package com.galvebex.baselibrary.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Single-layout list adapter with an optional header row and an optional empty view.
 * <p>
 * Adapter positions: all header views share one row at position 0 (a vertical LinearLayout, see
 * {@link #getHeaderLayout()}); data items follow, so data index = adapter position -
 * {@link #getHeaderLayoutCount()}. When the data list is empty and an empty view was set, a single
 * empty row follows the header instead of the items.
 * <p>
 * Item clicks report the data index. Child click listeners are called by the subclasses
 * themselves, which pass the holder's adapter position (header row included).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * A multi-type subclass must not return these values from getDefItemViewType, or its items
     * would be treated as header or empty rows.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int EMPTY_VIEW = 0x00000555;

    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoading;
    private boolean mLoadMoreEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        // Null becomes an empty list; any other list is kept as given, so it is shared with the
        // caller.
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    /**
     * Binds the empty row; emptyView is the inflated layout given to setEmptyView, helper wraps
     * its container.
     */
    protected void emptyConvert(BaseViewHolder helper, View emptyView) {
    }

    // ---------------------------------------------------------------- data

    /**
     * Replaces the list (the given list itself is kept, null means empty) and re-opens load more.
     */
    @SuppressWarnings("unchecked")
    public void setNewData(List<? extends T> data) {
        // The list is mutated by addData and remove, so it must allow add and remove.
        this.mData = data == null ? new ArrayList<T>() : (List<T>) data;
        mLoading = false;
        mLoadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        // Read before adding: if the empty row was showing, the rows change kind, and a range
        // insert would not describe that.
        boolean wasEmptyRow = getEmptyViewCount() == 1;
        mData.addAll(newData);
        if (wasEmptyRow) {
            notifyDataSetChanged();
        } else {
            // Example: with a header and 3 items, adding 2 gives size 5, so the insert starts at 5
            // - 2 + 1 = 4 for 2 rows.
            notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        }
    }

    /**
     * Removes the item at the data index.
     */
    public void remove(int position) {
        mData.remove(position);
        // Removing the last item brings back the empty row, so the whole list is refreshed.
        if (getEmptyViewCount() == 1) {
            notifyDataSetChanged();
        } else {
            // position is a data index; the adapter row is one further down when a header exists.
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * The item at the data index, or null outside the data.
     */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Number of data items, without header and empty rows.
     */
    public int realItemCount() {
        return mData.size();
    }

    // ---------------------------------------------------------------- header and empty view

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /**
     * 1 when at least one header view was added, else 0.
     */
    public int getHeaderLayoutCount() {
        // All header views share a single row, so this is only ever 0 or 1.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * Appends a header view below the ones already added.
     */
    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            // Built from the first header's context; later headers join the same LinearLayout.
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        // A full refresh, because the first header adds a row at position 0.
        notifyDataSetChanged();
    }

    /**
     * Inflates the empty view against parent (the RecyclerView), keeping its layout size for the
     * empty row.
     */
    public void setEmptyView(int layoutResId, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // The container is created once, so its size comes only from the first empty view's layout
        // params.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(view.getContext());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                    lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        }
        // Only one empty view at a time; a later call replaces the earlier one.
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(view);
        notifyDataSetChanged();
    }

    private int getEmptyViewCount() {
        // The empty row shows only when an empty view was set and the data list is empty.
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    // ---------------------------------------------------------------- load more

    /**
     * Asks for the next page when the last item is bound, until loadMoreEnd; one request at a time.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.mLoadMoreListener = listener;
    }

    /**
     * The page asked for has arrived; the next one may be requested.
     */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /**
     * There are no more pages; gone is kept for callers that hide a footer (there is none here).
     */
    public void loadMoreEnd(boolean gone) {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public OnItemClickListener itemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            // Header row, if any, plus the single empty row.
            return getHeaderLayoutCount() + 1;
        }
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        // With no data, any position after the header is the one empty row.
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        return getDefItemViewType(position - headers);
    }

    /**
     * View type of the item at the data index; multi-type subclasses override it.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                // The same container view is reused for every holder of its type, and a view can
                // have one parent, so a new holder takes it from the previous one.
                return createBaseViewHolder(detach(mHeaderLayout));
            case EMPTY_VIEW:
                return createBaseViewHolder(detach(mEmptyLayout));
            default:
                K holder = onCreateDefViewHolder(parent, viewType);
                // Click listeners are attached when a holder is created; an item click listener
                // set after holders exist reaches only holders created later.
                bindViewClickListener(holder);
                return holder;
        }
    }

    /**
     * Holder for a data item; multi-type subclasses override it to pick the layout by viewType.
     */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Every holder of this library is a BaseViewHolder.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                break;
            case EMPTY_VIEW:
                // The empty view set by setEmptyView is the container's only child.
                emptyConvert(holder, mEmptyLayout.getChildAt(0));
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                // Fires when the last adapter row is bound. mLoading stays true until
                // loadMoreComplete, loadMoreEnd or setNewData, so one request at a time.
                if (position == getItemCount() - 1 && mLoadMoreListener != null && !mLoading && !mLoadMoreEnd) {
                    mLoading = true;
                    // Posted, so the listener may change the data outside of the layout pass.
                    holder.itemView.post(mLoadMoreListener::onLoadMoreRequested);
                }
        }
    }

    private void bindViewClickListener(final K holder) {
        if (mOnItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION while the row is being removed or the data refreshed; no click is
            // reported then.
            if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                return;
            }
            // Reports the data index: adapter position minus the header row.
            mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
        });
    }

    // A header or empty container is a single view; a new holder for it takes it from the old one.
    private static View detach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Pixels for a dp value, at the screen density.
     */
    public Number dip(int value) {
        // Rounds to the nearest pixel with the system density: 10 dp at density 2.75 gives 27.5 +
        // 0.5, so 28.
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
