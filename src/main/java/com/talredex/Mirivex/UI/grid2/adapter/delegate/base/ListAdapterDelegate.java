package com.talredex.Mirivex.UI.grid2.adapter.delegate.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.UI.grid2.adapter.base.ViewAdapterHolder;

/**
 * Handles one kind of item for a DelegatingAdapter: it claims the items of its class, inflates its
 * row layout and binds the item through the holder's ViewAdapterHolder.setData.
 */
public abstract class ListAdapterDelegate<T> {

    private final int layout;
    private final Class<T> itemClass;

    public ListAdapterDelegate(@LayoutRes int layout, Class<T> itemClass) {
        this.layout = layout;
        this.itemClass = itemClass;
    }

    public boolean isForItem(Object item) {
        return itemClass.isInstance(item);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return formViewHolder(view);
    }

    /**
     * Holders that do not implement ViewAdapterHolder are left as they are.
     */
    @SuppressWarnings("unchecked")
    public void onBind(RecyclerView.ViewHolder holder, Object item, int position) {
        if (holder instanceof ViewAdapterHolder) {
            ((ViewAdapterHolder<T>) holder).setData(itemClass.cast(item), position);
        }
    }

    protected abstract RecyclerView.ViewHolder formViewHolder(View view);

    public class AdapterViewHolder extends RecyclerView.ViewHolder {

        public AdapterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
