/*
 * Shows the emergency screen as two lists: a header list of enabled submodules whose group is
 * "main" and a lower list of the other enabled submodules. When setList receives submodule data,
 * the "emergency_sub1" entry is kept out of the rows, and its id and param are used to fetch more
 * link submodules through DownloadOrRetrieveTask. The fetched links are appended to the shared
 * listItems before the lower list is shown. A tap on any row goes through itemClickListener, which
 * builds an Intent chosen by the submodule's code identifier. The running download is kept so
 * onDestroy can cancel it.
 */
package com.talredex.Mirivex.Emergency.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Parser.SubModuleParser;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class EmergencyLanding extends AbstractFramedSubModule implements OnFeedRetreivedListener {

  /**
   * Group value that splits rows between the header list (equal) and the lower list (not equal).
   */
  private final String GROUP_CALL = "main";
  private EmergencyAdapter headerAdapter, listAdapter;
  private RecyclerView rv_header, rv_list;
  private TextView resources;
  /**
   * Lower-list rows, shared with the download callback, which appends to it; once non-null and
   * non-empty, later setList calls return early.
   */
  private List<SubModuleData.SubModule> listItems;
  private DownloadOrRetrieveTask downloadTask = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentPane(R.layout.activity_emergency);
    // Assumes the intent has extras; a missing "ModuleID" reads as 0.
    int moduleId = getIntent().getExtras().getInt("ModuleID");
    this.title = getIntent().getStringExtra("Title");
    this.param = getIntent().getStringExtra("Param");

    // Param wins over ModuleID; e.g. Param null and ModuleID 26 gives param "26" and moduleID 26,
    // while a non-numeric Param makes parseInt throw NumberFormatException.
    if (this.param == null || this.param.equals("")) {
      this.param = "" + moduleId;
    }
    this.moduleID = Integer.parseInt(param);

    if (TextUtils.isEmpty(title)) {
      // The heading resource is parsed as HTML and flattened to plain text by String.valueOf.
      setActivityTitle(String.valueOf(Html.fromHtml(getResources().getString(R.string.emergencyheading), 0)));
    } else {
      setActivityTitle(title);
    }

    resources = findViewById(R.id.tv_emergency_resources_label);
    rv_header = findViewById(R.id.rv_emergency_header);
    rv_list = findViewById(R.id.rv_emergency_list);

    // Both adapters start with a null list, so getItemCount is 0 until setList supplies items;
    // true selects the header row style.
    headerAdapter = new EmergencyAdapter(null, true);
    rv_header.setLayoutManager(new LinearLayoutManager(this));
    rv_header.setAdapter(headerAdapter);

    listAdapter = new EmergencyAdapter(null, false);
    rv_list.setLayoutManager(new LinearLayoutManager(this));
    rv_list.setAdapter(listAdapter);


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (downloadTask != null) {
      downloadTask.cancel(true);
    }
  }

  @Override
  protected void setList(SubModuleData subModuleData) {
    if (listItems != null && !listItems.isEmpty())
      return;

    int emergencysmid = 0;
    String emergencyParam = null;
    listItems = new ArrayList();
    for (SubModuleData.SubModule subModule : subModuleData.getSubModules()) {
      // With exactly one submodule that is not "emergency_911", the screen opens that item at
      // once, finishes with no transition animation and adds no row, leaving listItems empty.
      if (subModuleData.getSubModules().size() == 1 && !subModule.getCodeIdentifier().equalsIgnoreCase("emergency_911")) {
        itemClickListener(subModule, 0);
        finish();
        overridePendingTransition(0, 0);
        continue;
      }
      // Disabled submodules appear in neither list; if several are "emergency_sub1", the last
      // one's id and param are kept.
      if (subModule.isEnabled() && !subModule.getGroup().equals(GROUP_CALL)) {
        if (subModule.getCodeIdentifier().equalsIgnoreCase("emergency_sub1")) {
          emergencysmid = subModule.getSubModuleID();
          emergencyParam = subModule.getParam();
        } else {
          listItems.add(subModule);
        }
      }
    }

    // A non-zero id defers showing the lower list until the download callback; otherwise the
    // collected rows are shown now.
    if (emergencysmid != 0) {
      getEmergencyLinks(emergencysmid, emergencyParam);
    } else {
      listAdapter.setItems(listItems);
      listAdapter.notifyDataSetChanged();
    }

    // Built in a second pass over the same data, so the header rows appear without waiting for the
    // link download.
    List<SubModuleData.SubModule> callListItems = new ArrayList();

    for (SubModuleData.SubModule subModule : subModuleData.getSubModules()) {
      if (subModule.isEnabled() && subModule.getGroup().equals(GROUP_CALL)) {
        callListItems.add(subModule);
      }
    }
    headerAdapter.setItems(callListItems);
    headerAdapter.notifyDataSetChanged();

  }

  @Override
  protected String getDefaultParam() {
    return "26";
  }

  @Override
  protected String getDefaultTitle() {
    return "Emergency";
  }

  /**
   * Branches are tried in order and most use substring matches, so an identifier containing
   * "directcall" takes the first branch even if it also contains a later token.
   */
  private void itemClickListener(SubModuleData.SubModule subModule, int position) {
    Intent itemIntent;
    if (subModule.getCodeIdentifier().contains("directcall")) {
      itemIntent = new Intent(context, ActivityDirectCall.class);
      itemIntent.putExtra("ModuleID", moduleID);
    }
    else if (subModule.getCodeIdentifier().contains("emergency_directory")) {
      itemIntent = new Intent(context, EmergencyDirectory.class);
      itemIntent.putExtra("Title", subModule.getTitle());
      itemIntent.putExtra("stype", subModule.getSubModuleTypeID());
      itemIntent.putExtra("ModuleID", moduleID);
    }
    else if (subModule.getCodeIdentifier().contains("emergency_sms")) {
      String smsurl = subModule.getFeedURL();
      // Reading the parsed config needs configFeedParser to hold parsed data, or this call throws.
      configFeedParser.getParsedData().getIsd();
      Uri smsdata = null;
      if(!TextUtils.isEmpty(smsurl)) {
        // Adds the "sms:" scheme only when it is absent, e.g. "12345" becomes "sms:12345".
        smsurl = smsurl.contains("sms:") ? smsurl : "sms:"+smsurl;
        smsdata = Uri.parse(smsurl);
      }
      itemIntent = new Intent(Intent.ACTION_VIEW);
      // With no feed URL the intent targets a messaging app by MIME type instead of a recipient
      // URI; either way the body is the param plus a trailing space.
      if (smsdata == null) itemIntent.setType("vnd.android-dir/mms-sms");
      else itemIntent.setData(smsdata);
      itemIntent.putExtra("sms_body", subModule.getParam() + " ");

    }
    else if(subModule.getCodeIdentifier().equals("emergency_sub1") || subModule.getCodeIdentifier().contains("emergency_references")){
      itemIntent = new Intent(context, EmergencyLinks.class);
      // An empty param sends no ModuleID extra; a non-numeric one makes parseInt throw.
      if(!TextUtils.isEmpty(subModule.getParam()))
        itemIntent.putExtra("ModuleID", Integer.parseInt(subModule.getParam()));
      itemIntent.putExtra("Title", subModule.getTitle());
    }
    else if(subModule.getCodeIdentifier().equalsIgnoreCase("emergency_link_safety")) {
      itemIntent = parseItemClick(subModule);
      itemIntent.putExtra("Title", subModule.getTitle());
    }
    else {
      itemIntent = parseItemClick(subModule);
    }

    // Every branch gets the submodule id as "smid", is started with request code 0 and then logs a
    // tracker event with the submodule title.
    itemIntent.putExtra("smid", subModule.getSubModuleID());
    startActivityForResult(itemIntent, 0);
    ApplicationController.sendTrackerEvent("Emergency", "Selected Emergency Module", subModule.getTitle(), 0);

  }

  /**
   * Fetches link submodules for param, falling back to "33" when it is empty. smid is sent only
   * when it is positive. The cache key carries moduleID and, when sent, smid, e.g.
   * "submodule_links_26_7".
   */
  private void getEmergencyLinks(int smid, String param) {
    // Shown here and hidden at the start of the callback whatever the response code.
    progressBar.setVisibility(View.VISIBLE);
    final SubModuleParser cnfParser = new SubModuleParser();
    ArrayList<NameValuePair> urlparams = new ArrayList<>();
    param = TextUtils.isEmpty(param) ? "33" : param;
    urlparams.add(new BasicNameValuePair("m", param));
    if (smid > 0) {
      urlparams.add(new BasicNameValuePair("smid", String.valueOf(smid)));
    }
    String cnfUrl = Utils.buildFeedUrl(context, R.string.subModuleConfigFeed, urlparams);
    // On HTTP_OK the fetched submodules are appended after the locally collected rows; any
    // exception while reading the parsed data is printed and the local rows are shown alone, as
    // with any other response code.
    downloadTask = new DownloadOrRetrieveTask(this, "submodule_links_" + moduleID + (smid > 0 ? "_" + smid : ""), null, cnfUrl, cnfParser, false, responseCode -> {
      progressBar.setVisibility(View.GONE);

      if (responseCode == HttpURLConnection.HTTP_OK) {
        try {
          if (!cnfParser.getSubModuleData().getSubModules().isEmpty()) {
            for (SubModuleData.SubModule subModule : cnfParser.getSubModuleData().getSubModules()) {
              listItems.add(subModule);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      listAdapter.setItems(listItems);
      listAdapter.notifyDataSetChanged();
    });
    downloadTask.execute();
  }

  /**
   * One adapter class serves both lists; headerLayout, fixed at construction, picks the row layout
   * and how each row is decorated.
   */
  private class EmergencyAdapter extends RecyclerView.Adapter<EmergencyAdapter.ItemView> {

    private List<SubModuleData.SubModule> modules;
    private final boolean headerLayout;

    EmergencyAdapter(List<SubModuleData.SubModule> modules, boolean headerLayout) {
      this.modules = modules;
      this.headerLayout = headerLayout;
    }

    @NonNull
    @Override
    public ItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ItemView item;
      if (headerLayout) {
        item = new ItemView(LayoutInflater.from(context).inflate(R.layout.common_normal_row, parent, false));
      } else {
        item = new ItemView(LayoutInflater.from(context).inflate(R.layout.common_normal_rows, parent, false));
      }

      decorateView(item);
      return item;
    }

    /**
     * Runs once per created holder, not per bind; it also sets the activity-wide resources label,
     * so the label follows whichever adapter most recently created a holder.
     */
    private void decorateView(ItemView itemView) {
      if (headerLayout) {
        itemView.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        // Null-checked because the header row layout may not contain the call icon view.
        if(itemView.call_icon != null)
          itemView.call_icon.setImageResource(R.drawable.call_icon);
        itemView.iv_arrow.setVisibility(View.GONE);
        // 8dp is converted to pixels and set on all four icon margins; the cast requires the
        // icon's parent to be a LinearLayout.
        int margin = Utils.dipConverter(context, 8);

        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) itemView.iv_mod_icon.getLayoutParams();
        iconParams.leftMargin = margin;
        iconParams.topMargin = margin;
        iconParams.rightMargin = margin;
        iconParams.bottomMargin = margin;
        itemView.iv_mod_icon.setLayoutParams(iconParams);

        resources.setVisibility(View.GONE);
      } else  {
        resources.setVisibility(View.VISIBLE);
        itemView.iv_arrow.setImageResource(R.drawable.arrow_forward);
        itemView.call_icon.setVisibility(View.GONE);
        itemView.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        itemView.iv_mod_icon.setVisibility(View.GONE);
        itemView.tv_title.setTypeface(null, Typeface.NORMAL);
        itemView.divider.setVisibility(View.GONE);
      }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemView holder, int position) {

      holder.tv_title.setText(modules.get(position).getTitle());
      final SubModuleData.SubModule subModule = modules.get(position);

      if (headerLayout) {
        ImageUtils.displayImage(holder.iv_mod_icon, modules.get(position).getIcon(), 0, 0, R.drawable.groupchat_circle_white);
        // -1 means no custom color, so the layout's text color stays.
        int color = ThemeManager.getCustomColor(subModule.getCodeIdentifier());
        if (color != -1) {
          holder.tv_title.setTextColor(color);
        }
        // With 3 rows, positions 0 and 1 show a divider and 2 hides it; both states are set
        // because holders are recycled.
        if (position == (modules.size() - 1)) holder.divider.setVisibility(View.GONE);
        else holder.divider.setVisibility(View.VISIBLE);

        if(holder.call_icon != null) Glide.with(context).load(modules.get(position).getRighticon())
            .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.call_icon);
      }
      // The submodule and position are captured at bind time.
      holder.itemView.setOnClickListener(v -> itemClickListener(subModule, position));
    }

    @Override
    public int getItemCount() {
      return modules == null ? 0 : modules.size();
    }

    /**
     * Only replaces the list reference; callers must call notifyDataSetChanged afterwards.
     */
    public void setItems(List<SubModuleData.SubModule> data) {
      modules = data;
    }

    private class ItemView extends RecyclerView.ViewHolder {
      private TextView tv_title;
      private ImageView iv_mod_icon;
      private ImageView call_icon;
      private ImageView iv_arrow;
      private View divider;

      private ItemView(View itemView) {
        super(itemView);
        call_icon = itemView.findViewById(R.id.emergency_call_icon);
        iv_arrow = itemView.findViewById(R.id.common_normalrow_arrow);
        iv_mod_icon = itemView.findViewById(R.id.common_normalrow_icon);
        tv_title = itemView.findViewById(R.id.common_normalrow_Entry);
        divider = itemView.findViewById(R.id.divider);

        // Both icons start visible; decorateView then hides whichever ones the row style does not
        // use.
        iv_mod_icon.setVisibility(View.VISIBLE);
        if(call_icon != null) call_icon.setVisibility(View.VISIBLE);
      }
    }
  }
}
