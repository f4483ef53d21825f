/*
 * Binds a list of CurvedListItem into RecyclerView rows drawn as one grouped block, giving the
 * first, middle, last or only row its own background. One constructor takes resource ids with
 * fallbacks; the other takes theme color keys and builds gradient rounded shapes through Utils.
 * onBindViewHolder picks the background by position, sets the icon from a URL through Glide or
 * from the item's drawable, and applies title, subtitle, arrow and focus styling. The setters only
 * replace fields, so they reach rows bound afterwards, not rows already shown.
 */
package com.talredex.Mirivex.UI.CurvedList;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

public class BaseListAdapter extends RecyclerView.Adapter<BaseListAdapter.BaseListViewHolder> {
	/**
	 * topRow, middleRow and bottomRow serve lists of two or more items; singleRow serves a
	 * one-item list.
	 */
	protected Drawable topRow;
	protected Drawable middleRow;
	protected Drawable bottomRow;
	protected Drawable singleRow;
	/**
	 * The caller's list itself, so changes to it appear once the adapter is notified.
	 */
	protected List<CurvedListItem> items;
	protected Context context;
	protected int titleColor;
	protected int subtitleColor;
	protected int rowColor;
	protected int innerlinecolor;
	protected int arrowColor;
	protected int outlineColor;
	private String gradientRow;
	/**
	 * Static, so all instances share it and each themed constructor overwrites both entries.
	 */
	private static int[] gradientColors = {0xFFFFFFFF,0xFFF5F5F5};
	/**
	 * When set, each bound row shows its arrow tinted with arrowColor.
	 */
	protected boolean isThemesEnabled = false;
	protected int titleSize;

	protected int rowLayout;

	/**
	 * 
	 * @param context
	 *            Context of the listadapter
	 * @param objects
	 *            list of items
	 */
	public BaseListAdapter(Context context, List<CurvedListItem> objects, int[] rows) {
		items = objects;
		this.context = context;
		// rows holds resource ids: 0 to 2 the top, middle and bottom drawables, 3 and 4 the title
		// and subtitle colors, optional 5 the single-row drawable and optional 6 the title size; a
		// value of 0 or less takes the default, and at least five entries are required.
		topRow = context.getResources().getDrawable(rows[0] > 0 ? rows[0] : R.drawable.toprow);
		middleRow = context.getResources().getDrawable(rows[1] > 0 ? rows[1] : R.drawable.middlerow);
		bottomRow = context.getResources().getDrawable(rows[2] > 0 ? rows[2] : R.drawable.bottomrow);
		titleColor = context.getResources().getColor(rows[3] > 0 ? rows[3] : R.color.curvedlist_row_title_color);

		subtitleColor = context.getResources().getColor(rows[4] > 0 ? rows[4] : R.color.black);

		// Without a sixth entry the single row reuses the top-row resource.
		if (rows.length > 5) {
			singleRow = context.getResources().getDrawable(rows[5] > 0 ? rows[5] : R.drawable.toprow);
		} else {
			singleRow = context.getResources().getDrawable(rows[0] > 0 ? rows[0] : R.drawable.toprow);
		}

		if (rows.length > 6) {
			// Index 6 is a size in sp, not a resource id.
			titleSize = rows[6] > 0 ? rows[6] : context.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);
		} else {
			titleSize = context.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);
		}

		// On extra-high-resolution devices every row drawable except gradient and layer drawables
		// goes through Utils.resizeToXXhdpi.
		if (ApplicationController.isXXHighResolution) {
			if (!(topRow instanceof GradientDrawable) && !(topRow instanceof LayerDrawable)) {
				topRow = Utils.resizeToXXhdpi(context, topRow);
			}
			if (!(middleRow instanceof GradientDrawable) && !(middleRow instanceof LayerDrawable)) {
				middleRow = Utils.resizeToXXhdpi(context, middleRow);
			}
			if (!(bottomRow instanceof GradientDrawable) && !(bottomRow instanceof LayerDrawable)) {
				bottomRow = Utils.resizeToXXhdpi(context, bottomRow);
			}
			if (!(singleRow instanceof GradientDrawable) && !(singleRow instanceof LayerDrawable)) {
				singleRow = Utils.resizeToXXhdpi(context, singleRow);
			}
		}
		rowLayout = R.layout.ui_curvedlist_row;
	}
	
	/**
	 * 
	 * @param context
	 *            Context of the listadapter
	 * @param objects
	 *            list of items
	 */
	public BaseListAdapter(Context context, List<CurvedListItem> objects, String[] rows, boolean isThemesEnabled) {
		items = objects;
		this.context = context;
		this.isThemesEnabled = isThemesEnabled;
		// rows holds theme keys: 0 title, 1 subtitle, 2 row, 3 arrow, 4 outline; an empty key
		// falls back to the curvedlist_row_title_color resource, and all five entries must be
		// non-null.
		titleColor = rows[0].length() > 0 ? ThemeManager.getCustomColor(rows[0]) : context.getResources().getColor(R.color.curvedlist_row_title_color);

		subtitleColor = rows[1].length() > 0 ? ThemeManager.getCustomColor(rows[1]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
		
		rowColor = rows[2].length() > 0 ? ThemeManager.getCustomColor(rows[2]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
		
		arrowColor = rows[3].length() > 0 ? ThemeManager.getCustomColor(rows[3]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
		
		outlineColor = rows[4].length() > 0 ? ThemeManager.getCustomColor(rows[4]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
		
		// The row key also names the gradient's second color in the theme.
		gradientRow = rows[2];
		gradientColors[0] = rowColor;
		gradientColors[1] = ThemeManager.getCustomGradient(gradientRow);
		// Colors compare as signed ints, so among opaque colors the higher RGB value goes first; a
		// rowColor of 0xFFF5F5F5 with a gradient of 0xFFFFFFFF swaps to put 0xFFFFFFFF first.
		if(gradientColors[0] < gradientColors[1]){
			int temp = gradientColors[0];
			gradientColors[0] = gradientColors[1];
			gradientColors[1] = temp;
		}
		
		// All four shapes share the outline color and the sorted gradient; only the row type
		// differs.
		topRow = Utils.getGradientRoundRect(Utils.RowType.TOPROW, outlineColor, 25, gradientColors, 1);
		bottomRow = Utils.getGradientRoundRect(Utils.RowType.BOTTOMROW, outlineColor, 25, gradientColors, 1);
		middleRow = Utils.getGradientRoundRect(Utils.RowType.MIDDLEROW, outlineColor, 25, gradientColors, 1);
		
		singleRow = Utils.getGradientRoundRect(Utils.RowType.SINGLEROW, outlineColor, 25, gradientColors, 1);

		titleSize = context.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);
		rowLayout = R.layout.ui_curvedlist_row;
	}

	/**
	 * Sets the top row drawable of the list item.
	 * 
	 * @param resourceID
	 *            Top row drawable resource id
	 */
	public void setTopRow(int resourceID) {
		// Setters do no XXhdpi resizing, and rows already bound keep their old background until
		// they are rebound.
		topRow = context.getResources().getDrawable(resourceID);
	}
	
	/**
	 * Sets the top row drawable of the list item.
	 * 
	 * @param drawable
	 *            Top row drawable
	 */
	public void setTopRow(Drawable drawable) {
		topRow = drawable;
	}
	
	/**
	 * Sets the middle row drawable of the list item.
	 * 
	 * @param resourceID
	 *            Middle row drawable resource id
	 */
	public void setMiddleRow(int resourceID) {
		middleRow = context.getResources().getDrawable(resourceID);
	}
	
	/**
	 * Sets the middle row drawable of the list item.
	 * 
	 * @param drawable
	 *            Middle row drawable 
	 */
	public void setMiddleRow(Drawable drawable) {
		middleRow = drawable;
	}
	
	/**
	 * Sets the bottom row drawable of the list item.
	 * 
	 * @param resourceID
	 *            Bottom row drawable resource id
	 */
	public void setBottomRow(int resourceID) {
		bottomRow = context.getResources().getDrawable(resourceID);
	}
	
	/**
	 * Sets the bottom row drawable of the list item.
	 * 
	 * @param drawable
	 *            Bottom row drawable 
	 */
	public void setBottomRow(Drawable drawable) {
		bottomRow = drawable;
	}
	


	/**
	 * onBindViewHolder uses this to spot the first, last and only row; it reads items directly,
	 * while getItemCount treats a null list as empty.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int pos) {
		return items.get(pos);
	}

	public boolean isEnabled(int pos) {
		return items.get(pos).isEnabled();
	}

	/**
	 * Sets the custom row layout for each list item.
	 * @param resourceID Custom row layout resource ID.
	 */
	public void setRowLayout(int resourceID) {
		// Only holders created afterwards use this layout; it must contain the ids
		// BaseListViewHolder looks up, with the wrapper a RelativeLayout.
		rowLayout = resourceID;
	}

	/**
	 * Inflates the row layout and creates its view holder.
	 * 
	 */
	@Override
	public BaseListAdapter.BaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent without attaching gives the row the parent's layout params
		// and leaves adding it to RecyclerView.
		View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
		return new BaseListViewHolder(view);
	}

	/**
	 * Override to bind the view holder and its fields.
	 * 
	 */
	@Override
	public void onBindViewHolder(BaseListViewHolder holder, final int position) {
		final CurvedListItem item = items.get(position);

		// With three items, positions 0, 1 and 2 get topRow, middleRow and bottomRow; the same
		// Drawable instance goes on every row of a kind.
		if (getCount() == 1)
			holder.wrapper.setBackgroundDrawable(singleRow);
		else if (position == 0)
			holder.wrapper.setBackgroundDrawable(topRow);
		else if (position == getCount() - 1)
			holder.wrapper.setBackgroundDrawable(bottomRow);
		else
			holder.wrapper.setBackgroundDrawable(middleRow);

		// A non-null image URL wins over the item's drawable.
		if (item.getImageURL() != null) {
			Glide.with(context).load(item.getImageURL()).into(holder.icon);
			holder.icon.setVisibility(View.VISIBLE);

		} else if (item.getIcon() != null) {
			// The icon must be a BitmapDrawable, or the cast throws.
			BitmapDrawable iconDrawable = (BitmapDrawable) item.getIcon();
			if (ApplicationController.isXXHighResolution) {
				iconDrawable = Utils.resizeToXXhdpi(context, iconDrawable);
			}
			holder.icon.setImageDrawable(iconDrawable);
			holder.icon.setVisibility(View.VISIBLE);
		} else
			holder.icon.setVisibility(View.GONE);
		holder.title.setText(item.getTitle());
		holder.title.setTextColor(titleColor);
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		// The first row gets top padding equal to how much taller topRow is than middleRow, so 60
		// px against 50 px gives 10 px; every other row resets to 0, which recycled holders need.
		if (position == 0 && topRow.getIntrinsicHeight() > middleRow.getIntrinsicHeight()) {
			holder.title.setPadding(0, topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight(), 0, 0);
			holder.icon.setPadding(0, topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight(), 0, 0);
		} else {
			holder.title.setPadding(0, 0, 0, 0);
			holder.icon.setPadding(0, 0, 0, 0);
		}

		// The subtitle is only touched when the layout has the view.
		if (holder.subTitle != null) {

			// The subtitle is only ever made visible here, so for a null subtitle it keeps
			// whatever visibility the layout or an earlier bind left.
			if(items.get(position).getSubTitle()!=null)
			{
			holder.subTitle.setVisibility(View.VISIBLE);
			}
			holder.subTitle.setText(items.get(position).getSubTitle());
			holder.subTitle.setTextColor(subtitleColor);
		}
		
		// The arrow is shown but never hidden here, and the layout must contain it when themes are
		// enabled.
		if(isThemesEnabled){
			
			holder.arrow.setColorFilter(arrowColor);
			holder.arrow.setVisibility(View.VISIBLE);
		}
		
		// Each bind replaces the listener, which swaps the title background as the wrapper gains
		// or loses focus.
		holder.wrapper.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					holder.title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.focus_text));
				}
				else
				{
					holder.title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));

				}
				
			}
		});
	}

	@Override
	public int getItemCount() {
		return (items == null) ? 0 : items.size();
	}



	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when it moves.
		return position;
	}


	public int getViewTypeCount() {
		return 2;
	}

	public class BaseListViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout wrapper;
		ImageView icon;
		ImageView arrow;
		TextView title;
		TextView subTitle;

		/** simple constructor to hold the view **/
		public BaseListViewHolder(View v) {
			super(v);
			// findViewById returns null for a missing id; of these views only subTitle is
			// null-checked when binding.
			wrapper = (RelativeLayout) v.findViewById(R.id.ui_curvedlist_wrapper);
			icon = (ImageView) v.findViewById(R.id.ui_curvedlist_icon);
			title = (TextView) v.findViewById(R.id.ui_curvedlist_title);
			subTitle = (TextView) v.findViewById(R.id.ui_curvedlist_subTitle);
			arrow = (ImageView) v.findViewById(R.id.ui_curvedlist_arrowimage);
		}
	}
}
