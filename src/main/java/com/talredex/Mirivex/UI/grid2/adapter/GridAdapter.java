package com.talredex.Mirivex.UI.grid2.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.grid2.adapter.base.ClickableItemTarget;
import com.talredex.Mirivex.UI.grid2.adapter.base.ItemClickListener;
import com.talredex.Mirivex.UI.grid2.adapter.delegate.GridDelegate;
import com.talredex.Mirivex.UI.grid2.adapter.delegate.base.DelegatingAdapter;
import com.talredex.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * The module tiles of the grid main screen. Every item is a Module, bound by one GridDelegate.
 */
public class GridAdapter extends DelegatingAdapter<Module> implements ClickableItemTarget<Module> {

    private final HashMap<Integer, Integer> menuIcons;
    private final boolean showIconBorder;
    private ItemClickListener<Module> listener;

    public GridAdapter(HashMap<Integer, Integer> menuIcons, boolean showIconBorder) {
        this.menuIcons = menuIcons;
        this.showIconBorder = showIconBorder;
    }

    /**
     * The tile fill is the theme's "mirivex_blue" when the theme sets it, else the packaged colour.
     */
    @Override
    public void setup() {
        int bgColor = ThemeManager.getCustomColor("mirivex_blue");
        if (bgColor == -1) {
            bgColor = ContextCompat.getColor(ApplicationController.getContext(), R.color.mirivex_blue);
        }
        clearDelegates();
        addDelegate(new GridDelegate(menuIcons, bgColor, showIconBorder));
        notifyDataSetChanged();
    }

    public void setItems(List<Module> modules) {
        items.clear();
        if (modules != null) {
            items.addAll(modules);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setItemClickListener(ItemClickListener<Module> listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(Module item, int position, View view) {
        if (listener != null) {
            listener.onClick(item, position, view);
        }
    }
}
