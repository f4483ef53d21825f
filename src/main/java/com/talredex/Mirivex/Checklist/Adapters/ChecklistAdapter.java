/*
 * Renders checklist rows and stores each row's checked state as "0" or "1" in SharedPreferences.
 * The constructor chosen sets the mode: a list of checklists (checkLists set) whose state sits in
 * the "ChecklistName" file, or the items of one list (items set) whose state sits in a file named
 * after listguid under keys of the form listguid|guid. getView picks its branch by whether
 * checkLists is null, and in item mode wires the radio image and any linked title or description
 * to onClick. onClick flips the state, writes it, and shows tvSelectAll only while isAllChecked
 * finds every item set.
 */
package com.talredex.Mirivex.Checklist.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.Checklist.Model.CheckList;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class ChecklistAdapter extends ArrayAdapter<CheckList> implements View.OnClickListener {

	/**
	 * Only one of checkLists and items is set, depending on the constructor; getView tests
	 * checkLists to choose its mode, and isAllChecked reads items only, so it belongs to item
	 * mode.
	 */
	private List<CheckList> checkLists;
	private int layout_resourceId;
	private TextView tvSelectAll;
	private List<CheckList> items;
	private String listguid;
	private SharedPreferences checkListPreferences;
	private Context context;

	public ChecklistAdapter(Context context, int resource_id, List<CheckList> checkList, TextView tvSelectAll) {
		super(context, resource_id, checkList);
		layout_resourceId = resource_id;
		this.checkLists = checkList;
		checkListPreferences = context.getSharedPreferences("ChecklistName", Context.MODE_PRIVATE);
		this.context = context;
		this.tvSelectAll = tvSelectAll;
	}

	public ChecklistAdapter(Context context, int resource_id, List<CheckList> checkList, String ListguidValue, TextView tvSelectAll) {
		super(context, resource_id, checkList);
		layout_resourceId = resource_id;
		items = checkList;
		listguid = ListguidValue;
		checkListPreferences = context.getSharedPreferences(listguid, Context.MODE_PRIVATE);
		this.tvSelectAll = tvSelectAll;
		this.context = context;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		// A recycled row may still carry another item's state, which is why each branch below sets
		// visibility, images and listeners explicitly.
		if (row == null) {
			row = LayoutInflater.from(parent.getContext()).inflate(layout_resourceId, parent, false);
		}

		TextView desc = (TextView) row.findViewById(R.id.checklist_row_desc);
		TextView title = (TextView) row.findViewById(R.id.checklist_row_title);
		ImageView radio = (ImageView) row.findViewById(R.id.checklist_row_radioTop);
		ImageView arrow = (ImageView) row.findViewById(R.id.checklist_row_arrow);
		String strDesc, strTitle;
		if (this.checkLists != null) {
			strDesc = (this.checkLists.get(position)).getCheckListDesc();
			strTitle = (this.checkLists.get(position)).getCheckListName();
			String key = (this.checkLists.get(position)).getCheckListGuid().trim();
			arrow.setVisibility(View.GONE);
			// Checklists that own items read their state under the bare guid; rows without items
			// read the listguid|guid key instead.
			String val = checkListPreferences.getString(key, "0");
			if (!(this.checkLists.get(position)).hasItems()) {
				// listguid is unset in this mode, so the key built here begins with the text null.
				String checklistNamePref = checkListPreferences.getString(buildSettingId(listguid, key), "0");
				HashMap<String, String> tag = new HashMap<String, String>();
				tag.put("guid", key);
				tag.put("value", checklistNamePref);
				radio.setTag(tag);
				radio.setBackground(null);

				if (checklistNamePref.equalsIgnoreCase("0")) {
					radio.setImageDrawable(null);
				} else if (checklistNamePref.equalsIgnoreCase("1")) {
					radio.setImageResource(R.drawable.checklist_checkbox_on);
				}
			} else {
				arrow.setVisibility(View.VISIBLE);
				if (val.equalsIgnoreCase("0")) {
					radio.setImageDrawable(null);
					radio.setBackgroundResource(R.drawable.checklist_checkbox_off);
				} else if (val.equalsIgnoreCase("1")) {
					radio.setImageResource(R.drawable.checkmark_blue);
					radio.setBackground(null);
				}
			}
		} else {
			strTitle = (this.items.get(position)).getCheckListName();
			strDesc = (this.items.get(position)).getCheckListDesc();
			String key = (items.get(position)).getCheckListGuid();
			String url = (items.get(position)).getItemLink();

			String val = checkListPreferences.getString(buildSettingId(listguid, key), "0");

			// Only rows with a link make the title and description clickable; the URL travels in
			// each view's tag to onClick.
			if (!TextUtils.isEmpty(url)) {
				arrow.setVisibility(View.VISIBLE);
				title.setTag(url);
				desc.setTag(url);
				title.setOnClickListener(this);
				desc.setOnClickListener(this);
			} else {
				arrow.setVisibility(View.GONE);
				title.setOnClickListener(null);
				desc.setOnClickListener(null);
			}

			if (val.equalsIgnoreCase("0"))
				radio.setImageDrawable(null);
			else if (val.equalsIgnoreCase("1"))
				radio.setImageResource(R.drawable.checklist_checkbox_on);

			// onClick reads guid, value and listguid back from this tag rather than from
			// preferences, so the tag carries the value just loaded.
			HashMap<String, String> tag = new HashMap<String, String>();
			tag.put("guid", key);
			tag.put("value", val);
			tag.put("listguid", listguid);
			radio.setTag(tag);
			radio.setOnClickListener(this);
			row.setTag(key);
		}

		if (strTitle.length() == 0)
			title.setVisibility(View.GONE);
		else {
			title.setVisibility(View.VISIBLE);
			title.setText(strTitle);
		}
		if (strDesc.length() == 0)
			desc.setVisibility(View.GONE);
		else {
			desc.setVisibility(View.VISIBLE);
			desc.setText(strDesc);
		}

		return row;
	}

	/**
	 * Returns true only when every item's stored value differs from "0"; a missing key counts as
	 * unchecked, and an empty list yields true. With values 1, 0, 1 the second loop stops after
	 * index 1 and returns false. The first loop only logs each value.
	 */
	public boolean isAllChecked() {
		boolean isChecked = true;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			String key = items.get(i).getCheckListGuid();
			Timber.d(" " + i + " " + checkListPreferences.getString(buildSettingId(listguid, key), "0"));
		}
		for (int i = 0; i < size && isChecked != false; i++) {
			String strkey = (items.get(i)).getCheckListGuid();
			String checklistNamePref = checkListPreferences.getString(buildSettingId(listguid, strkey), "0");
			if (checklistNamePref.equalsIgnoreCase("0")) {
				isChecked = false;
				Timber.d("false " + i);
			} else {
				isChecked = true;
			}
		}
		return isChecked;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checklist_row_radioTop) {
			String val = "0";
			ImageView selectedImageView = (ImageView) v;
			@SuppressWarnings("unchecked")
			HashMap<String, String> selectedTag = (HashMap<String, String>) selectedImageView.getTag();
			String key = selectedTag.get("guid");
			String checklistNameVal = selectedTag.get("value");
			String listguid = selectedTag.get("listguid");
			SharedPreferences.Editor settings;
			// Toggles from the tagged value: "0" becomes "1" with the checked image, and anything
			// else becomes "0"; the tag is then updated so a second tap flips back.
			if (checklistNameVal.equals("0")) {
				selectedImageView.setImageResource(R.drawable.checklist_checkbox_on);

				val = "1";
			} else {
				selectedImageView.setImageDrawable(null);

				val = "0";
			}
			selectedTag.put("value", val);
			selectedImageView.setTag(selectedTag);
			settings = checkListPreferences.edit();
			settings.putString(buildSettingId(listguid, key), val);
			// commit writes to disk before returning, and the in-memory value that isAllChecked
			// reads next is already updated.
			settings.commit();
			if (tvSelectAll != null) {
				if (isAllChecked()) {
					tvSelectAll.setVisibility(View.VISIBLE);
				} else {
					tvSelectAll.setVisibility(View.GONE);
				}
			}
		} else if (v.getId() == R.id.checklist_row_title) {
			String url = (String) v.getTag();
			processUrlClick(v.getContext(), url);
		} else if (v.getId() == R.id.checklist_row_desc) {
			String url = (String) v.getTag();
			processUrlClick(v.getContext(), url);
		}
	}

	/**
	 * Produces keys such as list1|item7, shared by getView, isAllChecked and onClick.
	 */
	private String buildSettingId(String listguid, String key) {
		return listguid + "|" + key;
	}

	private void processUrlClick(Context context, String url) {
		String fileExtension = Utils.getFileExtension(url);
		// PDFs go to Utils.downloadPdf, mp4, mp3 and m4a links go to any app that can view them,
		// and everything else opens in URLWebView; the casts require both the view's and the
		// adapter's context to be an Activity.
		if (Utils.isUrlFile( url, Utils.FileType.PDF, true)) {
			Utils.downloadPdf((Activity) context, url);
		} else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("mp3")
				|| fileExtension.equalsIgnoreCase("m4a")) {
			Intent playContent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			getContext().startActivity(playContent);
		} else {
			Intent urlWebView = new Intent(getContext(), URLWebView.class);
			urlWebView.putExtra("Link", url);
			urlWebView.putExtra("Callingfrom", "Checklist");
			urlWebView.putExtra("Title", "Details");
			((Activity) getContext()).startActivityForResult(urlWebView, 0);
		}
	}
}
