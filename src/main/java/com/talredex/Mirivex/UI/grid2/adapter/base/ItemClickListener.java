package com.talredex.Mirivex.UI.grid2.adapter.base;

import android.view.View;

/**
 * Receives taps on the items of an adapter: the item, its adapter position and the tapped view.
 */
public interface ItemClickListener<T> {

    void onClick(T item, int index, View view);
}
