/*
 * Shows the app's modules as a vertical scrolling list with a header logo, an info button and a
 * bottom bar pinned below it. setView loads the sorted modules into items, builds the view tree on
 * the first call only, and attaches a fresh inner adapter that reads items on every bind. Tapping
 * a row hands the module at that position to onItemClick. onResume points the shared custom
 * listener at this screen's bottom bar and context, and rebinds all rows when a bulletins flag is
 * set. insertMenuIcon maps module ids to fallback tiles, used when a module's own icon cannot be
 * loaded.
 */
package com.talredex.Mirivex.UI.ListUI;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.Notifications.Activity.RecyclerTouchListener;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.ui.R;

import java.util.ArrayList;

/**
 * This class is used to create list UI for displaying modules
 */
public class ActivityListLayout extends UIActivity {
	private RecyclerView recyclerView;
	/**
	 * Stays null until setView builds the layout.
	 */
	private BottomBar bottomBar;
	/**
	 * Modules in display order, read directly by the adapter and the tap handler, so replacing
	 * this list changes what rows and taps refer to.
	 */
	private ArrayList<Module> items;
	private ListUIAdapter listUIAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is a static shared object, so it is rebound to this screen's bottom bar and
		// context on every resume.
		if (ApplicationController.customListener != null) {
			ApplicationController.customListener.setBB(bottomBar);
			ApplicationController.customListener.setContext(this);
		}
		// Any exception from the preference read or the rebind is only logged, so resuming
		// continues.
		try {
			// The flag defaults to false when missing; when it is true every row is rebound so
			// icons are drawn again.
			boolean bulletinRead = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE).getBoolean("bulletins_all_read", false);
			if (bulletinRead && listUIAdapter != null) {
				listUIAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void setView() {
		items = getSortedModules();
		// Construction continues after the dialog; getItemCount treats a null list as zero rows.
		if (items == null) {
			showDialog(0);
		}
		// A new adapter is made on each call; the check at the end swaps it in for the previous
		// one.
		listUIAdapter = new ListUIAdapter();
		// The view tree is built only while recyclerView is still null, so later calls reuse it
		// and only refresh data.
		if (recyclerView == null) {
			RelativeLayout rlMain = new RelativeLayout(this);
			rlMain.setId(R.id.list_relative_layout);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rlMain.setLayoutParams(layoutParams);
			rlMain.setBackgroundDrawable(Utils.getCustomDrawable(context, R.drawable.list_ui_background));

			LayoutInflater inflater = LayoutInflater.from(this);
			RelativeLayout.LayoutParams lpInflatedUI = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lpInflatedUI.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlMain.addView(inflater.inflate(R.layout.activity_list_ui_layout, null), lpInflatedUI);

			// The bottom bar is added after the full-size inflated content, so it is drawn over
			// that content along the bottom edge.
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			bottomBar = new BottomBar(this, true, true);
			bottomBar.setupBottomBarResources();
			bottomBar.setBottomBarListener(ApplicationController.customListener);
			rlMain.addView(bottomBar, lp1);
			// This must come before the findViewById calls below, which look inside the inflated
			// layout.
			setContentView(rlMain);

			//for header image
			ImageView customHeader = (ImageView) findViewById(R.id.iv_list_ui_header_logo);
			customHeader.setImageDrawable(Utils.getCustomDrawable(context, R.drawable.list_ui_header_logo));
			recyclerView = (RecyclerView) findViewById(R.id.layout_list_ui_recycler_view);

			RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(layoutManager);
			// The divider uses the layout manager's own orientation, which is vertical by default.
			recyclerView.addItemDecoration(new DividerItemDecoration(this, ((LinearLayoutManager) layoutManager).getOrientation()));
			ImageView infoBtn = (ImageView) findViewById(R.id.list_ui_info_view);
			infoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchToInfo();
				}
			});

			recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
				@Override
				public void onClick(View view, int position) {
					// The module is looked up in the current items list, so taps follow whatever
					// list setView last assigned.
					onItemClick(items.get(position));
				}

				@Override
				public void onLongClick(View view, int position) {
				}
			}));
			recyclerView.setAdapter(listUIAdapter);
		}
		// The adapter is attached again whenever it is not the current one, so a later call shows
		// the refreshed list.
		if (recyclerView.getAdapter() != listUIAdapter) {
			recyclerView.setAdapter(listUIAdapter);
		}
	}

	@Override
	public void onItemClick(Module selectedModule) {
		super.onItemClick(selectedModule);
	}

	@Override
	public void insertMenuIcon() {
		// Ids 4, 5, 18 and 22 share the admissions tile, and ids 24, 36 and 39 share the custom
		// logo; ids not listed get no entry here.
		putMenuIconDrawable(1, R.drawable.campusnews_tile);
		putMenuIconDrawable(2, R.drawable.athletics_tile);
		putMenuIconDrawable(3, R.drawable.events_tile);
		putMenuIconDrawable(4, R.drawable.admissions_tile);
		putMenuIconDrawable(5, R.drawable.admissions_tile);
		putMenuIconDrawable(6, R.drawable.checklist_tile);
		putMenuIconDrawable(7, R.drawable.maps_tile);
		putMenuIconDrawable(8, R.drawable.list_ui_twitter);
		putMenuIconDrawable(9, R.drawable.polls_tile);
		putMenuIconDrawable(10, R.drawable.multimedia_tile);
		putMenuIconDrawable(11, R.drawable.courses_tile);
		putMenuIconDrawable(12, R.drawable.bulletins_tile);
		putMenuIconDrawable(13, R.drawable.chat_tile);
		putMenuIconDrawable(14, R.drawable.weather_tile);
		putMenuIconDrawable(15, R.drawable.directory_tile);
		putMenuIconDrawable(16, R.drawable.links_tile);
		putMenuIconDrawable(17, R.drawable.references_tile);
		putMenuIconDrawable(18, R.drawable.admissions_tile);
		putMenuIconDrawable(19, R.drawable.campustour_tile);
		putMenuIconDrawable(20, R.drawable.alumni_tile);
		putMenuIconDrawable(21, R.drawable.radio_tile);
		putMenuIconDrawable(22, R.drawable.admissions_tile);
		putMenuIconDrawable(23, R.drawable.library_tile);
		putMenuIconDrawable(24, R.drawable.customlogo);
		putMenuIconDrawable(26, R.drawable.emergency_tile);
		putMenuIconDrawable(30, R.drawable.blog_tile);
		putMenuIconDrawable(55, R.drawable.handbook_tile);
		putMenuIconDrawable(35, R.drawable.faithservice_tile);
		putMenuIconDrawable(57, R.drawable.facebook_tile);
		putMenuIconDrawable(58, R.drawable.linkedin_tile);
		putMenuIconDrawable(59, R.drawable.campusaccess_tile);
		putMenuIconDrawable(39, R.drawable.customlogo);
		putMenuIconDrawable(36, R.drawable.customlogo);
		putMenuIconDrawable(54, R.drawable.d2l_tile);
	}

	@Override
	public boolean isCoverflowSort() {
		return false;
	}

	/**
	 * Holds no data of its own and reads items from the enclosing activity on every call.
	 */
	class ListUIAdapter extends RecyclerView.Adapter<ListUIAdapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Rows are inflated without a parent; onBindViewHolder sets their layout params on
			// every bind.
			return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_ui_row, null));
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			Module module = items.get(position);
			// The module's configured primary icon is preferred; if it resolves to null, the tile
			// registered in insertMenuIcon for the module's id is loaded.
			Drawable moduleDrawable = Utils.getCustomDrawable(context, module.getPrimaryicon());
			if (moduleDrawable == null) {
				moduleDrawable = getResources().getDrawable(getMenuIconDrawable(module.getId()));
			}

			// Group chat gets a badge only while isBadgeIndicatorOn is set, but notifications
			// always get one, through the overload with the extra true argument.
			if (module.getId() == ActivityPicker.GROUP_CHAT && isBadgeIndicatorOn) {
				moduleDrawable = Utils.addBadgeCountInBitmap(context, moduleDrawable, 10, R.color.badge_color);
			}
			if ((module.getId() == ActivityPicker.NOTIFICATIONS)) {
				moduleDrawable = Utils.addBadgeCountInBitmap(context, moduleDrawable, 10, R.color.badge_color, true);
			}

			holder.ivModuleIcon.setImageDrawable(moduleDrawable);

			String displayName = module.getDisplayName();
			// Null and empty names both become empty text.
			if (TextUtils.isEmpty(displayName)) {
				displayName = "";
			}

			holder.tvModuleName.setText(displayName);
			// Params are replaced on each bind, so a recycled row that was last loses its margin.
			// With density 2.0 the last row gets a 100 px bottom margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// extra space below the last row so it is not hidden behind the bottom bar
			params.bottomMargin = position == items.size() - 1 ? (int) (50 * ApplicationController.density) : 0;
			holder.itemView.setLayoutParams(params);
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView ivModuleIcon;
			TextView tvModuleName;

			public ViewHolder(View view) {
				super(view);
				ivModuleIcon = (ImageView) view.findViewById(R.id.list_row_icon);
				tvModuleName = (TextView) view.findViewById(R.id.list_row_text);
			}
		}
	}
}
