/*
 * Lists link submodules in one RecyclerView, reusing the emergency layout with its header list
 * gone and its resources label invisible. setList keeps the received data, hands its submodule
 * list to the adapter and hides the progress bar. A tap looks up the clicked submodule by its
 * current adapter position. If isPdf says the feed URL is a PDF, it is downloaded through
 * Utils.downloadPdf; otherwise the Intent from parseItemClick is started. A tracker event is sent
 * after either path.
 */
package com.talredex.Mirivex.Emergency.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

public class EmergencyLinks extends AbstractFramedSubModule {

  private EmergencyLinksAdapter listAdapter;
  private String subtitle;
  private RecyclerView rv_list;
  private SubModuleData subModuleData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentPane(R.layout.activity_emergency);

    // The default title is set first, then replaced by the "Title" extra.
    setActivityTitle(getDefaultTitle());
    subtitle = getIntent().getStringExtra("Title");
    setActivityTitle(subtitle);

    findViewById(R.id.rv_emergency_header).setVisibility(View.GONE);
    // INVISIBLE keeps the label's space in the layout, unlike GONE.
    findViewById(R.id.tv_emergency_resources_label).setVisibility(View.INVISIBLE);

    rv_list =findViewById(R.id.rv_emergency_list);

    listAdapter = new EmergencyLinksAdapter(null);
    rv_list.setLayoutManager(new LinearLayoutManager(this));
    // Separators come from this decoration, since decorateView hides each row's own divider.
    rv_list.addItemDecoration(new DividerItemDecoration(context,RecyclerView.VERTICAL));
    rv_list.setAdapter(listAdapter);
  }

  @Override
  protected void setList(SubModuleData subModuleData) {
    // Kept for the click handler, which indexes this same list rather than the adapter's copy of
    // the reference.
    this.subModuleData = subModuleData;
    listAdapter.setItems(subModuleData.getSubModules());
    listAdapter.notifyDataSetChanged();
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected String getDefaultParam() {
    // Same fallback param that EmergencyLanding uses when fetching links.
    return "33";
  }

  @Override
  protected String getDefaultTitle() {
    return "Emergency";
  }

  private class EmergencyLinksAdapter extends RecyclerView.Adapter<EmergencyLinksAdapter.ItemView> {

    private List<SubModuleData.SubModule> modules;
    private boolean headerLayout;

    EmergencyLinksAdapter(List<SubModuleData.SubModule> modules) {
      this.modules = modules;
    }

    @NonNull
    @Override
    public ItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ItemView item = new ItemView(LayoutInflater.from(context).inflate(R.layout.common_normal_row, parent, false));
      decorateView(item);
      return item;
    }

    private void decorateView(ItemView itemView) {
      itemView.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
      // Utils.dipConverter is called with 20dp here.
      Utils.dipConverter(context, 20);

      itemView.iv_mod_icon.setVisibility(View.GONE);
      itemView.tv_title.setTypeface(null, Typeface.NORMAL);
      itemView.divider.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemView holder, int position) {

      SubModuleData.SubModule subModule = modules.get(position);
      holder.tv_title.setText(subModule.getTitle());
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent itemIntent;
          // Read at click time, so the index reflects the holder's current place rather than the
          // position captured at bind.
          int position = holder.getAdapterPosition();
          SubModuleData.SubModule selectedSubModule = subModuleData.getSubModules().get(position);
          // PDF links are downloaded without starting an activity; all others open the
          // parseItemClick intent with request code 0.
          if(!isPdf(selectedSubModule.getFeedURL(), true)) {
            itemIntent = parseItemClick(selectedSubModule);
            startActivityForResult(itemIntent, 0);
          } else {
            Utils.downloadPdf(context, selectedSubModule.getFeedURL());
          }

          ApplicationController.sendTrackerEvent("Emergency", "Selected Emergency Link", selectedSubModule.getTitle(),0);
        }
      });
    }

    @Override
    public int getItemCount() {
      // Zero rows until setList supplies a list.
      return modules == null ? 0 : modules.size();
    }

    /**
     * Only replaces the reference; setList follows it with notifyDataSetChanged.
     */
    public void setItems(List<SubModuleData.SubModule> data) {
      modules = data;
    }

    private class ItemView extends RecyclerView.ViewHolder {
      private TextView tv_title;
      private ImageView iv_mod_icon;
      private ImageView iv_arrow;
      private View divider;

      private ItemView(View itemView) {
        super(itemView);
        iv_arrow = itemView.findViewById(R.id.common_normalrow_arrow);
        iv_mod_icon = itemView.findViewById(R.id.common_normalrow_icon);
        tv_title = itemView.findViewById(R.id.common_normalrow_Entry);
        divider = itemView.findViewById(R.id.divider);

        // Shown here, then hidden for every row by decorateView.
        iv_mod_icon.setVisibility(View.VISIBLE);
      }
    }
  }
}
