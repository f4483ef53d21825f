package com.talredex.Mirivex.Calendar;

import com.talredex.Mirivex.Calendar.Model.CalendarEvent;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Model.EventMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks of RetrieveEvent: events with the feed's metadata and categories, a failed download,
 * or a feed without events.
 */
public interface CalendarFeedRetreivedListener {

	void onDataRetreived(EventMetadata metadata, List<CalendarEvent> events, ArrayList<Category> categories);

	void onError(String errorMsg);

	void onFeedEmpty();
}
