/*
 * Shows a mixed list of section headers, group events, footer texts and a subscribe-and-share row
 * in a RecyclerView. getItemViewType maps each ListItem's class to one of four int codes.
 * onCreateViewHolder inflates the layout and holder for that code, and onBindViewHolder casts both
 * the item and the holder back by the same code, so the three switches must stay in step. An event
 * row parses the event time text into month, day and weekday labels. When details are on, it also
 * shows a result badge and either a status label or the venue lines, and it finishes with a
 * highlight. Taps on the subscribe row go to the listener given at construction.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.listeners.OnEventFooterItemClickListener;
import com.mirivex.groupchat.mvp.data.FooterItem;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.HeaderItem;
import com.mirivex.groupchat.mvp.data.ListItem;
import com.mirivex.groupchat.mvp.data.SubscribeItem;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * RecyclerView adapter for group events, with header, footer and subscribe rows.
 */
public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on when holders are created and
     * bound; they must stay distinct because RecyclerView pools holders by this code.
     */
    private final int HEADER = 1;
    private final int ITEM = 2;
    private final int FOOTER = 3;
    private final int SUBSCRIBE = 4;
    /**
     * Kept as the same list object the caller passed in, so the row count and contents follow that
     * list.
     */
    private List<ListItem> mListItems;
    /**
     * May be null; the subscribe and share taps check for null before calling it.
     */
    private final OnEventFooterItemClickListener onEventFooterItemClickListener;
    /**
     * When false, event rows keep the title, month and day but hide the weekday/time, venue and
     * on-site lines, and the result and status logic is skipped.
     */
    private boolean showDetails = true;


    /**
     * This is constructor of EventsAdapter
     * @param groupEvents events as {@link List}
     * @param onEventFooterItemClickListener {@link OnEventFooterItemClickListener}
     */
    public EventsAdapter(List<ListItem> groupEvents, OnEventFooterItemClickListener onEventFooterItemClickListener) {
        this.mListItems = groupEvents;
        this.onEventFooterItemClickListener = onEventFooterItemClickListener;
        showDetails = true;
    }

    /**
     * Lets the caller turn off the detail parts of event rows; the two-argument form always leaves
     * them on.
     */
    public EventsAdapter(List<ListItem> groupEvents, OnEventFooterItemClickListener onEventFooterItemClickListener, boolean showDetails) {
        this.mListItems = groupEvents;
        this.onEventFooterItemClickListener = onEventFooterItemClickListener;
        this.showDetails = showDetails;
    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get the data model

        Context context = holder.itemView.getContext();
        // Switches on the holder's own view type, so each cast below matches the holder that
        // onCreateViewHolder built for this code.
        switch (holder.getItemViewType()) {
            case ITEM:
                // event view binding
                GroupEvents.Event event = (GroupEvents.Event) mListItems.get(position);
                ViewHolder viewHolder ;
                viewHolder = (ViewHolder) holder;
                // The arrow image is replaced only on very high resolution screens; elsewhere the
                // layout's drawable is kept, and in both cases it is tinted gray next.
                if (ApplicationController.isXXHighResolution) {
                    viewHolder.ivArrow.setImageResource(R.drawable.arrow);
                }
                viewHolder.ivArrow.setColorFilter(context.getResources().getColor(R.color.group_textview_gray));
                viewHolder.tvTitle.setText(event.getTitle());

                // Date
                SimpleDateFormat dateStrFromPHP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // Starts as the current time, so if parsing throws ParseException the row shows
                // today's month, day and weekday instead.
                Date parsedDate = new Date();
                try {
                    // Expects text in year-month-day hours:minutes:seconds form with a 24-hour
                    // clock; the month, day and weekday formatters below all read from this one
                    // Date.
                    parsedDate = dateStrFromPHP.parse(event.getDisplayEventTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat sdfMMM = new SimpleDateFormat("MMM", Locale.US);
                // Three-letter US month name in capitals, such as MAR; the day below is two digits
                // with a leading zero, so day 5 shows as 05.
                viewHolder.tvMonth.setText(sdfMMM.format(parsedDate).toUpperCase(Locale.US));

                SimpleDateFormat sdfDate = new SimpleDateFormat("dd", Locale.US);
                viewHolder.tvDate.setText(sdfDate.format(parsedDate));

                // Time
                SimpleDateFormat sdfTime;
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                // Only the exact string "1" marks an all-day event, which shows just the weekday;
                // any other value adds the clock time, reading like "Sunday, 6:30 PM".
                if (event.getIsAllDay() != null && event.getIsAllDay().equals("1")) {
                    sdfTime = new SimpleDateFormat("EEEE", Locale.US);
                } else {
                    sdfTime = new SimpleDateFormat("EEEE, h:mm aa", Locale.US);
                }

                viewHolder.tvTime.setText(sdfTime.format(parsedDate));

                // Result
                if (showDetails) {
                    // When the integer resource afe equals 1, the results box is hidden whatever
                    // the event result.
                    if (viewHolder.layoutResults.getContext().getResources().getInteger(R.integer.afe) == 1) {
                        viewHolder.layoutResults.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(event.getEventResult()) || event.getEventResult().equalsIgnoreCase("0")) {
                        // An empty result or "0" makes the box INVISIBLE rather than GONE, so it
                        // still takes its space in the row.
                        viewHolder.layoutResults.setVisibility(View.INVISIBLE);
                    } else {
                        // Result codes: "1" win, "2" loss and "3" tie each show a letter and
                        // either an "us - opponent" score or a word when either score is empty;
                        // "4" is a placing. For example, result "1" with scores 3 and 1 shows W
                        // and "3 - 1" on the win color.
                        viewHolder.layoutResults.setVisibility(View.VISIBLE);
                        if (event.getEventResult().equalsIgnoreCase("1")) {
                            viewHolder.tvResult.setText("W");
                            if (!TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent())) {
                                viewHolder.tvScore.setText(event.getScoreUs() + " - " + event.getScoreOpponent());
                            } else {
                                viewHolder.tvScore.setText("Win");
                            }

                            ImageUtils.setBackGround(viewHolder.layoutResults.getContext(), viewHolder.layoutResults, R.color.win, R.color.win, 7);
                        } else if (event.getEventResult().equalsIgnoreCase("2")) {
                            viewHolder.tvResult.setText("L");
                            if (!TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent())) {
                                viewHolder.tvScore.setText(event.getScoreUs() + " - " + event.getScoreOpponent());
                            } else {
                                viewHolder.tvScore.setText("Loss");
                            }
                            ImageUtils.setBackGround(viewHolder.layoutResults.getContext(), viewHolder.layoutResults, R.color.loss, R.color.loss, 7);
                        } else if (event.getEventResult().equalsIgnoreCase("3")) {
                            viewHolder.tvResult.setText("T");
                            if (!TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent())) {
                                viewHolder.tvScore.setText(event.getScoreUs() + " - " + event.getScoreOpponent());
                            } else {
                                viewHolder.tvScore.setText("Tie");
                            }
                            ImageUtils.setBackGround(viewHolder.layoutResults.getContext(), viewHolder.layoutResults, R.color.tie, R.color.tie, 7); // tie
                        } else if (event.getEventResult().equalsIgnoreCase("4")) {
                            // For a placing, tvResult shows the place value, or is cleared when none is given.
                            viewHolder.tvScore.setText("Place");
                            if (!TextUtils.isEmpty(event.getPlace())) {
                                viewHolder.tvResult.setText(event.getPlace());
                            } else {
                                viewHolder.tvResult.setText("");
                            }
                            ImageUtils.setBackGround(viewHolder.layoutResults.getContext(), viewHolder.layoutResults, R.color.postponed, R.color.postponed, 7);
                        }
                    }

                    // An empty status or "0" means the event goes ahead: the status label is
                    // hidden and the venue and on-site lines are shown when they have text. "1",
                    // "2" and "3" instead show a colored Cancelled, Delayed or Postponed label and
                    // hide both lines.
                    if (TextUtils.isEmpty(event.getEventStatus()) || event.getEventStatus().equalsIgnoreCase("0")) {
                        viewHolder.tvStatus.setVisibility(View.GONE);
                        viewHolder.tvVenue.setVisibility(View.VISIBLE);
                        viewHolder.tvOnsite.setVisibility(View.VISIBLE);
                        if (event.getLocation() != null && !event.getLocation().isEmpty()) {
                            viewHolder.tvVenue.setText("@ " + event.getLocation());
                            viewHolder.tvVenue.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvVenue.setVisibility(View.GONE);
                        }

                        // Joins on-site location and details with ", " only when both are present:
                        // "Court 2" and "bring water" give "Court 2, bring water", while details
                        // alone give just "bring water".
                        String data = "";
                        if (event.getOnSiteLocation() != null && !event.getOnSiteLocation().isEmpty()) {
                            data = data + event.getOnSiteLocation();
                        }
                        if (event.getEventDetails() != null && !event.getEventDetails().isEmpty()) {
                            if (data.length() != 0) {
                                data = data + ", " + event.getEventDetails();
                            } else {
                                data = data + event.getEventDetails();
                            }
                        }

                        // An empty joined text hides the line, so no blank gap is left in the row.
                        if (!data.isEmpty()) {
                            viewHolder.tvOnsite.setText(data);
                            viewHolder.tvOnsite.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvOnsite.setVisibility(View.GONE);
                        }
                    } else if (event.getEventStatus().equalsIgnoreCase("1")) {
                        // Event Cancelled
                        viewHolder.tvStatus.setVisibility(View.VISIBLE);
                        viewHolder.tvVenue.setVisibility(View.GONE);
                        viewHolder.tvOnsite.setVisibility(View.GONE);
                        ImageUtils.setBackGround(viewHolder.tvStatus.getContext(), viewHolder.tvStatus, R.color.cancelled, R.color.cancelled, 5);
                        viewHolder.tvStatus.setText("Cancelled");
                    } else if (event.getEventStatus().equalsIgnoreCase("2")) {
                        // Event Delayed
                        viewHolder.tvStatus.setVisibility(View.VISIBLE);
                        viewHolder.tvVenue.setVisibility(View.GONE);
                        viewHolder.tvOnsite.setVisibility(View.GONE);
                        ImageUtils.setBackGround(viewHolder.tvStatus.getContext(), viewHolder.tvStatus, R.color.delayed, R.color.delayed, 5);
                        viewHolder.tvStatus.setText("Delayed");
                    } else if (event.getEventStatus().equalsIgnoreCase("3")) {
                        // Event Postponed
                        viewHolder.tvStatus.setVisibility(View.VISIBLE);
                        viewHolder.tvVenue.setVisibility(View.GONE);
                        viewHolder.tvOnsite.setVisibility(View.GONE);
                        ImageUtils.setBackGround(viewHolder.tvStatus.getContext(), viewHolder.tvStatus, R.color.postponed, R.color.postponed, 5);
                        viewHolder.tvStatus.setText("Postponed");
                    }
                } else {
                    viewHolder.tvTime.setVisibility(View.GONE);
                    viewHolder.tvVenue.setVisibility(View.GONE);
                    viewHolder.tvOnsite.setVisibility(View.GONE);
                }
                // The background is only touched when the list has more than one row. New events,
                // judged by DateTimeUtils.isNewEvent from group id, creation time and event time,
                // get the highlight color. All other rows are set transparent unless they are
                // all-day events that are not yet over, which also clears a highlight left on a
                // recycled holder.
                if (getItemCount() > 1) {
                    if (DateTimeUtils.isNewEvent(event.getGroupId(), event.getCreatedOn(), event.getDisplayEventTime())) {
                        viewHolder.layoutEventItem.setBackgroundColor(ContextCompat.getColor(context, R.color.hilite_comment));
                    } else if ("1".equalsIgnoreCase(event.getIsAllDay())) {
                        // The literal is the receiver of equalsIgnoreCase, so a null all-day flag
                        // simply fails the test; an all-day event stays highlighted until
                        // DateTimeUtils.isAllDayEventOver reports it over.
                        if (!DateTimeUtils.isAllDayEventOver(event.getDisplayEventTime())) {
                            viewHolder.layoutEventItem.setBackgroundColor(ContextCompat.getColor(context, R.color.hilite_comment));
                        } else {
                            viewHolder.layoutEventItem.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } else {
                        viewHolder.layoutEventItem.setBackgroundColor(Color.TRANSPARENT);
                    }
                }


                break;
            case HEADER:
                // Header, footer and subscribe rows copy their item's text into a single text
                // view.
                HeaderItem headerItem = (HeaderItem) mListItems.get(position);
                HeaderViewHolder headerViewHolder;
                headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.tvHeader.setText(headerItem.getHeader());
                break;
            case FOOTER:
                FooterItem footerItem = (FooterItem) mListItems.get(position);
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.tvFooter.setText(footerItem.getFooter());
                break;
            case SUBSCRIBE:
                // subscribe view binding
                SubscribeItem subscribeItem = (SubscribeItem) mListItems.get(position);
                SubscribeViewHolder subscribeViewHolder;
                subscribeViewHolder = (SubscribeViewHolder) holder;
                subscribeViewHolder.tvSubscribe.setText(subscribeItem.getSubscribe());

                // Click listeners are set on every bind, replacing those from any earlier bind of
                // this holder; both taps go to the same listener object.
                subscribeViewHolder.tvSubscribe.setOnClickListener(v -> {
                    if (onEventFooterItemClickListener != null) {
                        onEventFooterItemClickListener.onSubscribeClick();
                    }
                });

                subscribeViewHolder.tvShare.setOnClickListener(v -> {
                    if (onEventFooterItemClickListener != null) {
                        onEventFooterItemClickListener.onShareClick();
                    }
                });

                break;
            default:
                // getItemViewType returns only the four codes above, so the current mapping does
                // not reach this branch.
                HeaderViewHolder defaultViewHolder = (HeaderViewHolder) holder;
                defaultViewHolder.tvHeader.setText("None");
                break;

        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;
        // Each code inflates its own layout with attachToRoot false, since RecyclerView attaches
        // the row view itself.
        switch (viewType) {
            case HEADER:
                // Inflate a view from XML.
                final View headerView = layoutInflater.inflate(R.layout.header_item, parent, false);
                // Create the ViewHolder
                viewHolder = new HeaderViewHolder(headerView);
                break;
            case ITEM:
                // Inflate a view from XML.
                final View itemView = layoutInflater.inflate(R.layout.groupchat_events_row, parent, false);
                // Create the ViewHolder

                viewHolder = new ViewHolder(itemView);
                break;
            case FOOTER:
                // Inflate a view from XML.
                final View footerView = layoutInflater.inflate(R.layout.footer_item, parent, false);
                // Create the ViewHolder
                viewHolder = new FooterViewHolder(footerView);
                break;
            case SUBSCRIBE:
                // Inflate a view from XML.
                final View subscribeView = layoutInflater.inflate(R.layout.subscribe_item, parent, false);
                // Create the ViewHolder
                viewHolder = new SubscribeViewHolder(subscribeView);
                break;
            // Any other code falls back to the event row layout, the same fallback getItemViewType
            // uses.
            default:
                // Inflate a view from XML.
                final View defaultView = layoutInflater.inflate(R.layout.groupchat_events_row, parent, false);
                // Create the ViewHolder
                viewHolder = new ViewHolder(defaultView);
                break;
        }
        return viewHolder;
    }


    /**
     * Checks the item class in order: header, event, subscribe, footer. Any other class is
     * reported as ITEM, so onBindViewHolder treats it as an event.
     */
    @Override
    public int getItemViewType(int position) {

        // Return a view type depending on the item class
        if (mListItems.get(position) instanceof HeaderItem) {
            return HEADER;
        } else if (mListItems.get(position) instanceof GroupEvents.Event) {
            return ITEM;
        } else if (mListItems.get(position) instanceof SubscribeItem) {
            return SUBSCRIBE;
        } else if (mListItems.get(position) instanceof FooterItem) {
            return FOOTER;
        } else return ITEM;
    }


    /**
     * Looks up each event row view once when the holder is created, so every later bind reuses
     * these references instead of searching the view tree.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivArrow;
        private TextView tvMonth, tvDate, tvTitle, tvTime, tvVenue, tvOnsite, tvStatus, tvResult, tvScore;
        private LinearLayout layoutResults, layoutEventItem;

        public ViewHolder(View itemView) {
            super(itemView);

            ivArrow = itemView.findViewById(R.id.iv_arrow);
            tvMonth = itemView.findViewById(R.id.tv_month);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvVenue = itemView.findViewById(R.id.tv_venue);
            tvOnsite = itemView.findViewById(R.id.tv_onsite);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvResult = itemView.findViewById(R.id.tv_result);
            tvScore = itemView.findViewById(R.id.tv_score);
            layoutResults = itemView.findViewById(R.id.layout_results);
            layoutEventItem = itemView.findViewById(R.id.layout_event_item);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            tvHeader = itemView.findViewById(R.id.tv_header);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView tvFooter;

        public FooterViewHolder(View itemView) {
            super(itemView);

            tvFooter = itemView.findViewById(R.id.tv_footer);
        }
    }

    class SubscribeViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSubscribe, tvShare;

        public SubscribeViewHolder(View itemView) {
            super(itemView);

            tvSubscribe = itemView.findViewById(R.id.tv_subscribe_events);
            tvShare = itemView.findViewById(R.id.tv_share);

            // When the boolean resource checkPermissions is false, the subscribe text is forced
            // visible; when true, it keeps the visibility set in subscribe_item.
            boolean showDisboard = itemView.getContext().getResources().getBoolean(R.bool.checkPermissions);
            if (!showDisboard) {
                tvSubscribe.setVisibility(View.VISIBLE);
            }
        }
    }
}
