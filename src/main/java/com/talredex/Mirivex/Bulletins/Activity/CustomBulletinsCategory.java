/*
 * Lists bulletin categories fetched as JSON and opens Bulletins for the chosen category. onCreate
 * reads the module and submodule IDs and starts retreiveFeed. DownloadOrRetrieveTask reports back
 * through onGsonReceived, which on status 200 stores the CategoryModel and calls setList. setList
 * binds the list; when showSingleCourses is set and there is exactly one category, it opens that
 * category directly and closes this screen. CategoryModel is both the response root and each list
 * item, linked through its Categories list.
 */
package com.talredex.Mirivex.Bulletins.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomBulletinsCategory extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

	CategoryModel categories;
	int mid, smid;
	private boolean showSingleItem = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// getExtras() must not be null. getInt returns 0 for a missing ID, and retreiveFeed then
		// leaves that ID out of the request.
		mid = getIntent().getExtras().getInt("ModuleID");
		smid = getIntent().getExtras().getInt("SubModuleID");
		retreiveFeed();
		progressBar.setVisibility(View.VISIBLE);
		// The assignment inside the condition both stores the flag and picks the screen title.
		if(showSingleItem = getResources().getBoolean(R.bool.showSingleCourses)){
				setActivityTitle(R.string.bulletinsheading);
		}else{
				setActivityTitle(R.string.bulletincategoriesheading);
		}
	}

	@Override
	protected void retreiveFeed() {
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("format","json"));
		if(this.mid > 0){
			params.add(new BasicNameValuePair("mid",String.valueOf(this.mid)));
		}
		if(this.smid > 0){
			params.add(new BasicNameValuePair("smid",String.valueOf(this.smid)));
		}
		String url = Utils.buildFeedUrl(context, R.string.bulletinscategory, params);
		// The module ID is part of the cache key, so each module's categories are cached apart.
		new DownloadOrRetrieveTask(context, "bulletins_category_" + this.mid, null, "bulletins_category", url, new CategoryModel(), CategoryModel.class, true, this).execute();
	}

	@Override
	protected void setList() {
		CustomAdapter arry = new CustomAdapter(categories.getCategories(), R.layout.links_links_row);
		listView.setAdapter(arry);
		// Single-category shortcut: a row view is built through the adapter, the transition
		// animation is suppressed, the category is opened, and this screen finishes so Back skips
		// it.
		if(showSingleItem	&& listView.getCount()==1) {
			listView.setVisibility(View.GONE);
			View v = listView.getAdapter().getView(0, null, null);
			CustomBulletinsCategory.this.overridePendingTransition(0, 0);
			onListClicked(0, v);
			finish();
		}else{
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
			setListPositon();
		}

	}
	@Override
	protected void onListItemClick(ListView l, View v, int position,
                                   long id) {
		onListClicked(position,v);
	}

	private void onListClicked(int position, View v) {
		Intent nav = new Intent(CustomBulletinsCategory.this, Bulletins.class);
		// getCategories() must not be null. Each tap passes the category's feed ID, its name as
		// the title, and the parent module ID, with isInitialCategory set to false.
		nav.putExtra("feedId", categories.getCategories().get(position).getFeedId());
		nav.putExtra("Title", categories.getCategories().get(position).getName());
		nav.putExtra("isInitialCategory", false);
		nav.putExtra("ModuleID", mid);
		// The submodule ID arrives as a string and is parsed only when non-empty; non-numeric text
		// throws NumberFormatException.
		if(!TextUtils.isEmpty(categories.getCategories().get(position).getSubModuleId()))
			nav.putExtra("SubModuleID", Integer.parseInt(categories.getCategories().get(position).getSubModuleId()));
		startActivity(nav);
		ApplicationController.sendTrackerEvent("Category Selected", getActivityTitle().toString(), categories.getCategories().get(position).getFeedId(), 0);
	}

	/**
	 * Field names match the JSON keys, so the JSON can be mapped onto them by name; the same type
	 * holds both the root and its nested Categories.
	 */
	private static class CategoryModel {
		String FeedId;
		String InstanceId;
		String CampusId;
		String SubModuleId;
		String ModuleId;
		String Name;
		String Email;
		List<CategoryModel> Categories;

		public String getFeedId() {
			return FeedId;
		}

		public void setFeedId(String feedId) {
			FeedId = feedId;
		}

		public String getInstanceId() {
			return InstanceId;
		}

		public void setInstanceId(String instanceId) {
			InstanceId = instanceId;
		}

		public String getCampusId() {
			return CampusId;
		}

		public void setCampusId(String campusId) {
			CampusId = campusId;
		}

		public String getSubModuleId() {
			return SubModuleId;
		}

		public void setSubModuleId(String subModuleId) {
			SubModuleId = subModuleId;
		}

		public String getModuleId() {
			return ModuleId;
		}

		public void setModuleId(String moduleId) {
			ModuleId = moduleId;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getEmail() {
			return Email;
		}

		public void setEmail(String email) {
			Email = email;
		}

		public List<CategoryModel> getCategories() {
			return Categories;
		}

		public void setCategories(List<CategoryModel> categories) {
			Categories = categories;
		}

	}

	class CustomAdapter extends ArrayAdapter<CategoryModel> {

		private final int resourceID;

		CustomAdapter(List<CategoryModel> array, int resourceId) {
			super(CustomBulletinsCategory.this.context, resourceId, array);

			this.resourceID = resourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tempView = convertView;
			// A recycled row is reused; otherwise the layout is inflated with no parent.
			if (tempView == null) {
				LayoutInflater inflator = (LayoutInflater) CustomBulletinsCategory.this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tempView = inflator.inflate(this.resourceID, null);
			}

			TextView name = ( TextView ) tempView.findViewById(R.id.links_row_title);
			name.setText(getItem(position).getName());
			// The row returned is whatever getCustomRow makes of the filled-in view.
			return CustomBulletinsCategory.this.getCustomRow(CustomBulletinsCategory.this.context, tempView);
		}
	}

    @Override
	public void onFeedRetrevied(int resultCode) {
	}

	@Override
	public void onGsonReceived(Object item, int resultCode) {
		// Any other status leaves categories unset and the list unbuilt; the progress bar is
		// hidden in both cases.
		if(resultCode == 200){
			categories = (CategoryModel) item;
			setList();
		}
		progressBar.setVisibility(View.GONE);
	}
}
