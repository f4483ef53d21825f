package com.talredex.Mirivex.UI.grid2.adapter.delegate.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that hands each item to the first registered delegate that claims it.
 * The view type of an item is the index of that delegate. Subclasses register their delegates in
 * setup(), which must run before items are shown.
 */
public abstract class DelegatingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ListAdapterDelegate<?>> delegates = new ArrayList<>();
    protected final List<T> items = new ArrayList<>();

    public abstract void setup();

    protected void addDelegate(ListAdapterDelegate<?> delegate) {
        delegates.add(delegate);
    }

    protected void clearDelegates() {
        delegates.clear();
    }

    /**
     * Called when an item view is tapped. The position is read at tap time.
     */
    protected void onItemClick(T item, int position, View view) {
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForItem(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate for item at position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).onBind(holder, items.get(position), position);
        holder.itemView.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                onItemClick(items.get(pos), pos, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
