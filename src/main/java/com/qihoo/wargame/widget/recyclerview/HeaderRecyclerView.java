/*
 * Shows a list of header views above another adapter's rows by wrapping that adapter in
 * HeaderAdapter. Positions below getHeaderViewsCount() are headers, and every later position maps
 * to the inner adapter at position minus that count, so with two headers list position 5 is inner
 * row 3. The wrapper listens to the inner adapter only while the view is attached and the wrapper
 * is current. setAdapter and onDetachedFromWindow stop it, and onAttachedToWindow restarts it and
 * redraws everything, since changes made in between were not forwarded.
 */
package com.qihoo.wargame.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above its adapter's rows. The adapter given to
 * setAdapter is wrapped, and its change notifications are passed on shifted by the header count.
 */
public class HeaderRecyclerView extends RecyclerView {
    /**
     * Headers in display order; a header's index is also its list position and fixes its view
     * type.
     */
    private final List<View> headerViews = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (headerAdapter != null) {
            // The new header goes after the existing ones and before the inner rows, so its list
            // position is the old header count.
            headerAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (headerAdapter != null) {
            // The old wrapper stops listening, so the previous inner adapter's changes no longer
            // reach a wrapper that is not shown.
            headerAdapter.stopObserving();
        }
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (headerAdapter != null) {
            headerAdapter.startObserving();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (headerAdapter != null) {
            headerAdapter.stopObserving();
        }
    }

    private class HeaderAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER_BASE = -1000;
        private final Adapter inner;

        private boolean observing;
        /**
         * Shifts each inner range by the current header count, so inner row 0 inserted under one
         * header becomes list position 1; moves are not shifted, and the whole list is redrawn
         * instead.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
        };

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            startObserving();
        }

        void startObserving() {
            if (!observing) {
                inner.registerAdapterDataObserver(observer);
                observing = true;
                // Changes made while unobserved were never forwarded, so each restart redraws the
                // whole list.
                notifyDataSetChanged();
            }
        }

        void stopObserving() {
            if (observing) {
                inner.unregisterAdapterDataObserver(observer);
                observing = false;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                // Each header gets its own negative type, -1000 for the first and -1001 for the
                // second, so onCreateViewHolder can tell which header to show.
                return TYPE_HEADER_BASE - position;
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A type maps back to a header only if it is at most -1000 and its index, -1000 minus
            // the type, is within the list; any other type goes to the inner adapter.
            if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < headerViews.size()) {
                View header = headerViews.get(TYPE_HEADER_BASE - viewType);
                // A view can have only one parent, and a header may still sit in an earlier
                // holder, so it is taken out before being added again.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                FrameLayout holderView = new FrameLayout(parent.getContext());
                holderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                holderView.addView(header);
                return new ViewHolder(holderView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header holders already hold their view, so only inner rows are bound, at their
            // unshifted position.
            if (position >= headerViews.size()) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }
    }
}
