/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library), written for this app
 * from the way its code calls it. Not the original library.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, one row layout per item, bound by
 * {@link #convert(BaseViewHolder, Object)}. The adapter keeps the list it was given (it does not
 * copy it), so a caller may change that list and then call notifyDataSetChanged().
 * <p>
 * Load more: once {@link #setOnLoadMoreListener(RequestLoadMoreListener, RecyclerView)} is set
 * and the list is not empty, a footer row follows the items. When that footer is bound (scrolled
 * into view) while more may come, the listener is asked for the next page; the caller answers with
 * {@link #loadMoreComplete()} (more may come) or {@link #loadMoreEnd()} (nothing more).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** View type of the load-more footer row. */
    public static final int LOADING_VIEW = 0x00000222;

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_RUNNING = 1;
    private static final int LOAD_END = 2;

    protected Context mContext;

    private final int itemLayoutId;
    private List<T> itemList;
    private OnItemClickListener clickListener;
    private OnItemChildClickListener childClickListener;
    private RequestLoadMoreListener moreListener;
    private int loadState = LOAD_IDLE;
    private RecyclerView attachedView;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.itemLayoutId = layoutResId;
        this.itemList = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills one row's views from its item.
     */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    /** The adapter's list itself (not a copy). */
    @NonNull
    public List<T> getData() {
        return itemList;
    }

    /** The item at this position of the data list, or null outside it. */
    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    /**
     * Makes this list the adapter's list (kept, not copied), lets load-more ask again and redraws.
     */
    public void setNewData(@Nullable List<T> data) {
        this.itemList = data == null ? new ArrayList<T>() : data;
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    // ---- listeners ----

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        this.childClickListener = listener;
    }

    // ---- load more ----

    /**
     * Adds the load-more footer; recyclerView is the list that shows this adapter.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.moreListener = listener;
        if (recyclerView != null) {
            this.attachedView = recyclerView;
        }
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /** The page asked for has arrived; the next one may be asked for when the footer shows. */
    public void loadMoreComplete() {
        if (moreListener == null) {
            return;
        }
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /** There is nothing more to load: the footer says so and asks no more. */
    public void loadMoreEnd() {
        if (moreListener == null) {
            return;
        }
        loadState = LOAD_END;
        notifyDataSetChanged();
    }

    private boolean hasLoadMoreRow() {
        return moreListener != null && !itemList.isEmpty();
    }

    private void requestMore() {
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                // A reset (new data, completion) in the meantime cancels this request.
                if (loadState == LOAD_RUNNING && moreListener != null) {
                    moreListener.onLoadMoreRequested();
                }
            }
        };
        // Posted: the footer is bound during a layout pass, where the adapter must not change.
        if (attachedView != null) {
            attachedView.post(ask);
        } else {
            new Handler(Looper.getMainLooper()).post(ask);
        }
    }

    private void bindLoadMoreRow(BaseViewHolder holder) {
        TextView footer = (TextView) holder.itemView;
        switch (loadState) {
            case LOAD_IDLE:
                loadState = LOAD_RUNNING;
                footer.setText("正在加载...");
                requestMore();
                break;
            case LOAD_RUNNING:
                footer.setText("正在加载...");
                break;
            default:
                footer.setText("没有更多数据了");
                break;
        }
    }

    private View createLoadMoreRow(ViewGroup parent) {
        TextView footer = new TextView(parent.getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                parent.getResources().getDisplayMetrics());
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.setTextColor(0xFF999999);
        return footer;
    }

    // ---- clicks ----

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (childClickListener != null && position != RecyclerView.NO_POSITION
                && position < itemList.size()) {
            childClickListener.onItemChildClick(this, view, position);
        }
    }

    private void dispatchItemClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (clickListener != null && position != RecyclerView.NO_POSITION
                && position < itemList.size()) {
            clickListener.onItemClick(this, view, position);
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return itemList.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= itemList.size()) {
            return LOADING_VIEW;
        }
        return getItemTypeAt(position);
    }

    /** View type of the data row at this position; one type unless a subclass says otherwise. */
    protected int getItemTypeAt(int position) {
        return 0;
    }

    /** Row layout for a view type of a data row. */
    @LayoutRes
    protected int getLayoutForType(int viewType) {
        return itemLayoutId;
    }

    /** The row view for a view type of a data row. */
    protected View createRowView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(getLayoutForType(viewType), parent, false);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final BaseViewHolder holder;
        if (viewType == LOADING_VIEW) {
            holder = new BaseViewHolder(createLoadMoreRow(parent));
        } else {
            holder = new BaseViewHolder(createRowView(parent, viewType));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(holder, v);
                }
            });
        }
        holder.setAdapter(this);
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        holder.setAdapter(this);
        if (holder.getItemViewType() == LOADING_VIEW) {
            bindLoadMoreRow(holder);
        } else {
            convert(holder, itemList.get(position));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        attachedView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // The footer takes a whole line of a grid.
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup given = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == LOADING_VIEW) {
                        return grid.getSpanCount();
                    }
                    return given != null ? given.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == LOADING_VIEW) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    // ---- listener types ----

    public interface OnItemClickListener {
        /** position is the row's index in the data list. */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        /** view is the clicked child, position the row's index in the data list. */
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
