package com.talredex.Mirivex.UI.grid2.adapter.base;

/**
 * A view holder that binds one item at a given adapter position.
 */
public interface ViewAdapterHolder<T> {

    void setData(T item, int position);
}
