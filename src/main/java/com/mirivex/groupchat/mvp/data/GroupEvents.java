/*
 * Carries a group's list of events together with a few counters and a server timestamp, and lets
 * the whole bundle travel between Android components as a Parcel. GroupEvents writes its nested
 * Event objects first, handing each one to Event.writeToParcel, and then writes its own scalar
 * fields. The Parcel constructors read the same values back in the same order, so the write and
 * read sequences in both classes make up one fixed layout that must change together. The static
 * CREATOR objects are what the platform calls to rebuild single instances and arrays. Everything
 * else is plain getters and setters, with no validation and no derived values.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupEvents implements Parcelable {
    /**
     * The field starts as an empty list rather than null, so the Parcel constructor can pass it
     * straight to readTypedList, which fills the list it is given in place. The field is
     * package-private, so code in the same package can reach it without going through the
     * accessors.
     */
    ArrayList<Event> events = new ArrayList<>();
    private int rc;
    private String rm;
    /**
     * The four counts are stored separately from the events list. No code here derives them from
     * the list or keeps them in step, so getEventsCount() can return 10 while getEvents().size()
     * returns 3.
     */
    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;
    /**
     * The platform uses this when unmarshalling. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of the requested size with every slot
     * null.
     */
    public static final Creator<GroupEvents> CREATOR = new Creator<GroupEvents>() {
        @Override
        public GroupEvents[] newArray(int size) {
            return new GroupEvents[size];
        }

        @Override
        public GroupEvents createFromParcel(Parcel source) {
            return new GroupEvents(source);
        }
    };
    /**
     * This is declared after CREATOR but is still an ordinary instance field. Declaration order
     * has no effect on the parcel layout; only the order of the write and read calls fixes it.
     */
    private long server_timestamp;

    /**
     * This constructor leaves events empty, every int and the long at 0, and rm null. Callers fill
     * the object through the setters.
     */
    public GroupEvents() {
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them: the list, rc, rm, the four
     * counts, then the timestamp. A parcel carries no field names, so any mismatch shifts every
     * later read onto the wrong value.
     */
    public GroupEvents(Parcel source) {
        // Each element is rebuilt through Event.CREATOR, so each one goes through the Event Parcel
        // constructor further down.
        source.readTypedList(events, Event.CREATOR);
        rc = source.readInt();
        rm = source.readString();
        EventsCount = source.readInt();
        PhotosCount = source.readInt();
        MembersCount = source.readInt();
        MessagesCount = source.readInt();
        server_timestamp = source.readLong();
    }

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes to it also change what
     * writeToParcel will send.
     */
    public List<Event> getEvents() {
        return events;
    }

    /**
     * Replaces the reference outright, so the previous list is no longer held. A later
     * writeToParcel sends whichever list was set last.
     */
    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }


    @Override
    public int describeContents() {
        // Reports no special contents, such as file descriptors, for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then calls writeToParcel on each Event. The
        // whole nested Event layout therefore sits in the parcel ahead of rc.
        dest.writeTypedList(events);
        // The scalars follow the list in the same order the Parcel constructor reads them back. A
        // new field needs its write and its read added at matching positions.
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeInt(EventsCount);
        dest.writeInt(PhotosCount);
        dest.writeInt(MembersCount);
        dest.writeInt(MessagesCount);
        // The timestamp is the final value written for the container, so it is also the last value
        // the Parcel constructor reads.
        dest.writeLong(server_timestamp);

    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRm() {
        return rm;
    }

    public void setRm(String rm) {
        this.rm = rm;
    }

    public int getEventsCount() {
        return EventsCount;
    }

    public void setEventsCount(int eventsCount) {
        EventsCount = eventsCount;
    }

    public int getPhotosCount() {
        return PhotosCount;
    }

    public void setPhotosCount(int photosCount) {
        PhotosCount = photosCount;
    }

    public int getMembersCount() {
        return MembersCount;
    }

    public void setMembersCount(int membersCount) {
        MembersCount = membersCount;
    }

    public int getMessagesCount() {
        return MessagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        MessagesCount = messagesCount;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    /**
     * A Parcelable event record. Apart from WeatherForecast and EventTimeStamp, every field is a
     * String, including ones that hold flags, times, coordinates and scores. Callers have to parse
     * or compare the text themselves, because this class does neither.
     */
    public static class Event implements Parcelable, ListItem {
        /**
         * Used by the outer class's readTypedList to rebuild each element of the events list.
         * newArray only allocates null slots.
         */
        public final static Creator<Event> CREATOR = new Creator<Event>() {
            @Override
            public Event[] newArray(int size) {
                return new Event[size];
            }

            @Override
            public Event createFromParcel(Parcel source) {
                return new Event(source);
            }
        };
        private String EventId;
        private String ConfigId;
        private String GroupId;
        private String UserId;
        private String Title;
        private String EventTime;
        private String EventEndTime;
        private String Location;
        private String Address;
        private String EventDetails;
        private String IsForecastOn;
        /**
         * This is the only field that is neither a String nor a primitive. It travels as a nested
         * Parcelable and may be null.
         */
        private WeatherForecast WeatherForecast;
        private String Latitude;
        private String Longitude;
        private String IsReminderSet;
        private String ReminderTime;
        private String IsAttendanceSet;
        private String TimeZone;
        private String Reoccurring;
        private String CreatedOn;
        private String ModifiedOn;
        private String Inactive;
        private String APNSProcessed;
        private String IsReleased;
        private String GCMProcessed;
        private String IsProcessed;
        private String CompletedOn;
        private String CustomFieldData;
        private String CSTEventTime;
        private String CSTEventEndTime;
        private String MapType;
        private String Label1;
        private String Value1;
        private String Label2;
        private String Value2;
        private String IsEmailProcessed;
        private String IsAllDay;
        private String UntilDateTime;
        private String CSTUntilDateTime;
        private String DisplayEventTime;
        private String DisplayEventEndTime;
        private String ReminderTimeLabel;
        private String Attendance;
        private String Comments;
        private String OnSiteLocation;
        private String IsNew;
        private String IsIcalEvent;
        private String IcalFeedId;
        private String IcalUID;
        private String IsIcalEventUpdated;
        /**
         * A primitive long, so it defaults to 0 when never set. Unlike the String fields, it can
         * never come back null after unmarshalling.
         */
        private long EventTimeStamp;
        private String EventStatus;
        private String EventResult;
        private String Place;
        private String ScoreUs;
        private String ScoreOpponent;
        private String EventResultOn;

        /**
         * Leaves every String and the WeatherForecast null and EventTimeStamp at 0.
         */
        public Event() {
        }

        /**
         * Reads 57 values in the order writeToParcel emits them: 55 strings, one Parcelable in
         * twelfth position and one long in fifty-first. Adding a field means inserting its read
         * and its write at the same position; otherwise every value after it lands in the wrong
         * field.
         */
        public Event(Parcel source) {
            EventId = source.readString();
            ConfigId = source.readString();
            GroupId = source.readString();
            UserId = source.readString();
            Title = source.readString();
            EventTime = source.readString();
            EventEndTime = source.readString();
            Location = source.readString();
            Address = source.readString();
            EventDetails = source.readString();
            IsForecastOn = source.readString();
            // readParcelable needs a class loader to resolve the concrete class and its CREATOR,
            // and the loader that loaded WeatherForecast serves for that. A null written by
            // writeParcelable comes back as null here.
            WeatherForecast = source.readParcelable(com.mirivex.groupchat.mvp.data.WeatherForecast.class.getClassLoader());
            Latitude = source.readString();
            Longitude = source.readString();
            IsReminderSet = source.readString();
            ReminderTime = source.readString();
            IsAttendanceSet = source.readString();
            TimeZone = source.readString();
            Reoccurring = source.readString();
            CreatedOn = source.readString();
            ModifiedOn = source.readString();
            Inactive = source.readString();
            APNSProcessed = source.readString();
            IsReleased = source.readString();
            GCMProcessed = source.readString();
            IsProcessed = source.readString();
            CompletedOn = source.readString();
            CustomFieldData = source.readString();
            CSTEventTime = source.readString();
            CSTEventEndTime = source.readString();
            MapType = source.readString();
            Label1 = source.readString();
            Value1 = source.readString();
            Label2 = source.readString();
            Value2 = source.readString();
            IsEmailProcessed = source.readString();
            IsAllDay = source.readString();
            UntilDateTime = source.readString();
            CSTUntilDateTime = source.readString();
            DisplayEventTime = source.readString();
            DisplayEventEndTime = source.readString();
            ReminderTimeLabel = source.readString();
            Attendance = source.readString();
            Comments = source.readString();
            OnSiteLocation = source.readString();
            IsNew = source.readString();
            IsIcalEvent = source.readString();
            IcalFeedId = source.readString();
            IcalUID = source.readString();
            IsIcalEventUpdated = source.readString();
            // This must be readLong to match writeLong on the write side. Reading it as a string
            // would consume the wrong bytes and misalign the six strings that follow it.
            EventTimeStamp = source.readLong();
            EventStatus = source.readString();
            EventResult = source.readString();
            Place = source.readString();
            ScoreUs = source.readString();
            ScoreOpponent = source.readString();
            EventResultOn = source.readString();
        }

        public String getEventId() {
            return EventId;
        }

        public void setEventId(String eventId) {
            EventId = eventId;
        }

        public String getConfigId() {
            return ConfigId;
        }

        public void setConfigId(String configId) {
            ConfigId = configId;
        }

        public String getGroupId() {
            return GroupId;
        }

        public void setGroupId(String groupId) {
            GroupId = groupId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getEventTime() {
            return EventTime;
        }

        public void setEventTime(String eventTime) {
            EventTime = eventTime;
        }

        public String getEventEndTime() {
            return EventEndTime;
        }

        public void setEventEndTime(String eventEndTime) {
            EventEndTime = eventEndTime;
        }

        public String getReminderTime() {
            return ReminderTime;
        }

        public void setReminderTime(String reminderTime) {
            ReminderTime = reminderTime;
        }

        public String getIsReminderSet() {
            return IsReminderSet;
        }

        public void setIsReminderSet(String isReminderSet) {
            IsReminderSet = isReminderSet;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String location) {
            Location = location;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getEventDetails() {
            return EventDetails;
        }

        public void setEventDetails(String eventDetails) {
            EventDetails = eventDetails;
        }

        /**
         * The flag is kept as text and is independent of whether a WeatherForecast object is
         * present. Nothing in this class ties the two together.
         */
        public String getIsForecastOn() {
            return IsForecastOn;
        }

        public void setIsForecastOn(String isForecastOn) {
            IsForecastOn = isForecastOn;
        }

        /**
         * Returns the nested forecast object itself. It may be null when none was set or none was
         * parceled.
         */
        public WeatherForecast getWeatherForecast() {
            return WeatherForecast;
        }

        public void setWeatherForecast(WeatherForecast weatherForecast) {
            WeatherForecast = weatherForecast;
        }

        /**
         * Coordinates are stored as strings. No numeric parsing or range check happens here, so
         * malformed text is stored and parceled unchanged.
         */
        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String latitude) {
            Latitude = latitude;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String longitude) {
            Longitude = longitude;
        }

        public String getIsAttendanceSet() {
            return IsAttendanceSet;
        }

        public void setIsAttendanceSet(String isAttendanceSet) {
            IsAttendanceSet = isAttendanceSet;
        }

        public String getTimeZone() {
            return TimeZone;
        }

        public void setTimeZone(String timeZone) {
            TimeZone = timeZone;
        }

        public String getReoccurring() {
            return Reoccurring;
        }

        public void setReoccurring(String reoccurring) {
            Reoccurring = reoccurring;
        }

        public String getCreatedOn() {
            return CreatedOn;
        }

        public void setCreatedOn(String createdOn) {
            CreatedOn = createdOn;
        }

        public String getModifiedOn() {
            return ModifiedOn;
        }

        public void setModifiedOn(String modifiedOn) {
            ModifiedOn = modifiedOn;
        }

        public String getInactive() {
            return Inactive;
        }

        public void setInactive(String inactive) {
            Inactive = inactive;
        }

        public String getAPNSProcessed() {
            return APNSProcessed;
        }

        public void setAPNSProcessed(String APNSProcessed) {
            this.APNSProcessed = APNSProcessed;
        }

        public String getIsReleased() {
            return IsReleased;
        }

        public void setIsReleased(String isReleased) {
            IsReleased = isReleased;
        }

        public String getGCMProcessed() {
            return GCMProcessed;
        }

        public void setGCMProcessed(String GCMProcessed) {
            this.GCMProcessed = GCMProcessed;
        }

        public String getIsProcessed() {
            return IsProcessed;
        }

        public void setIsProcessed(String isProcessed) {
            IsProcessed = isProcessed;
        }

        public String getCompletedOn() {
            return CompletedOn;
        }

        public void setCompletedOn(String completedOn) {
            CompletedOn = completedOn;
        }

        public String getCustomFieldData() {
            return CustomFieldData;
        }

        public void setCustomFieldData(String customFieldData) {
            CustomFieldData = customFieldData;
        }

        /**
         * The CST time strings are kept separately from EventTime and EventEndTime. This class
         * performs no conversion between them, so setting one leaves the others as they were.
         */
        public String getCSTEventTime() {
            return CSTEventTime;
        }

        public void setCSTEventTime(String CSTEventTime) {
            this.CSTEventTime = CSTEventTime;
        }

        public String getCSTEventEndTime() {
            return CSTEventEndTime;
        }

        public void setCSTEventEndTime(String CSTEventEndTime) {
            this.CSTEventEndTime = CSTEventEndTime;
        }

        public String getMapType() {
            return MapType;
        }

        public void setMapType(String mapType) {
            MapType = mapType;
        }

        public String getLabel1() {
            return Label1;
        }

        public void setLabel1(String label1) {
            Label1 = label1;
        }

        public String getValue1() {
            return Value1;
        }

        public void setValue1(String value1) {
            Value1 = value1;
        }

        public String getLabel2() {
            return Label2;
        }

        public void setLabel2(String label2) {
            Label2 = label2;
        }

        public String getValue2() {
            return Value2;
        }

        public void setValue2(String value2) {
            Value2 = value2;
        }

        public String getIsEmailProcessed() {
            return IsEmailProcessed;
        }

        public void setIsEmailProcessed(String isEmailProcessed) {
            IsEmailProcessed = isEmailProcessed;
        }

        public String getIsAllDay() {
            return IsAllDay;
        }

        public void setIsAllDay(String isAllDay) {
            IsAllDay = isAllDay;
        }

        public String getUntilDateTime() {
            return UntilDateTime;
        }

        public void setUntilDateTime(String untilDateTime) {
            UntilDateTime = untilDateTime;
        }

        public String getCSTUntilDateTime() {
            return CSTUntilDateTime;
        }

        public void setCSTUntilDateTime(String CSTUntilDateTime) {
            this.CSTUntilDateTime = CSTUntilDateTime;
        }

        /**
         * The display time strings are stored as given. Nothing here formats them from EventTime
         * or updates them when the raw time changes.
         */
        public String getDisplayEventTime() {
            return DisplayEventTime;
        }

        public void setDisplayEventTime(String displayEventTime) {
            DisplayEventTime = displayEventTime;
        }

        public String getDisplayEventEndTime() {
            return DisplayEventEndTime;
        }

        public void setDisplayEventEndTime(String displayEventEndTime) {
            DisplayEventEndTime = displayEventEndTime;
        }

        public String getReminderTimeLabel() {
            return ReminderTimeLabel;
        }

        public void setReminderTimeLabel(String reminderTimeLabel) {
            ReminderTimeLabel = reminderTimeLabel;
        }

        public String getAttendance() {
            return Attendance;
        }

        public void setAttendance(String attendance) {
            Attendance = attendance;
        }

        public String getComments() {
            return Comments;
        }

        public void setComments(String comments) {
            Comments = comments;
        }

        public String getOnSiteLocation() {
            return OnSiteLocation;
        }

        public void setOnSiteLocation(String onSiteLocation) {
            OnSiteLocation = onSiteLocation;
        }

        public String getIsNew() {
            return IsNew;
        }

        public void setIsNew(String isNew) {
            IsNew = isNew;
        }

        public String getIsIcalEvent() {
            return IsIcalEvent;
        }

        public void setIsIcalEvent(String isIcalEvent) {
            IsIcalEvent = isIcalEvent;
        }

        public String getIcalFeedId() {
            return IcalFeedId;
        }

        public void setIcalFeedId(String icalFeedId) {
            IcalFeedId = icalFeedId;
        }

        public String getIcalUID() {
            return IcalUID;
        }

        public void setIcalUID(String icalUID) {
            IcalUID = icalUID;
        }

        public String getIsIcalEventUpdated() {
            return IsIcalEventUpdated;
        }

        public void setIsIcalEventUpdated(String isIcalEventUpdated) {
            IsIcalEventUpdated = isIcalEventUpdated;
        }

        /**
         * This long is unrelated in code to the EventTime string. Setting either one does not
         * update the other.
         */
        public long getEventTimeStamp() {
            return EventTimeStamp;
        }

        public void setEventTimeStamp(long eventTimeStamp) {
            EventTimeStamp = eventTimeStamp;
        }

        public String getEventStatus() {
            return EventStatus;
        }

        public void setEventStatus(String eventStatus) {
            EventStatus = eventStatus;
        }

        public String getEventResult() {
            return EventResult;
        }

        public void setEventResult(String eventResult) {
            EventResult = eventResult;
        }

        public String getPlace() {
            return Place;
        }

        public void setPlace(String place) {
            Place = place;
        }

        public String getScoreUs() {
            return ScoreUs;
        }

        public void setScoreUs(String scoreUs) {
            ScoreUs = scoreUs;
        }

        public String getScoreOpponent() {
            return ScoreOpponent;
        }

        public void setScoreOpponent(String scoreOpponent) {
            ScoreOpponent = scoreOpponent;
        }

        public String getEventResultOn() {
            return EventResultOn;
        }

        public void setEventResultOn(String eventResultOn) {
            EventResultOn = eventResultOn;
        }

        @Override
        public int describeContents() {
            // Returns 0 for this record, with no special contents flagged.
            return 0;
        }

        /**
         * The order here defines the layout the Parcel constructor reads back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each writeString call here pairs one to one with a readString in the Parcel
            // constructor. Null strings are written as a null marker and read back as null.
            dest.writeString(EventId);
            dest.writeString(ConfigId);
            dest.writeString(GroupId);
            dest.writeString(UserId);
            dest.writeString(Title);
            dest.writeString(EventTime);
            dest.writeString(EventEndTime);
            dest.writeString(Location);
            dest.writeString(Address);
            dest.writeString(EventDetails);
            dest.writeString(IsForecastOn);
            // The nested object is written with flags 0 rather than the incoming flags.
            // writeParcelable records the object's class first so the reader can find its CREATOR,
            // and a null value is written as a null marker.
            dest.writeParcelable(WeatherForecast, 0);
            dest.writeString(Latitude);
            dest.writeString(Longitude);
            dest.writeString(IsReminderSet);
            dest.writeString(ReminderTime);
            dest.writeString(IsAttendanceSet);
            dest.writeString(TimeZone);
            dest.writeString(Reoccurring);
            dest.writeString(CreatedOn);
            dest.writeString(ModifiedOn);
            dest.writeString(Inactive);
            dest.writeString(APNSProcessed);
            dest.writeString(IsReleased);
            dest.writeString(GCMProcessed);
            dest.writeString(IsProcessed);
            dest.writeString(CompletedOn);
            dest.writeString(CustomFieldData);
            dest.writeString(CSTEventTime);
            dest.writeString(CSTEventEndTime);
            dest.writeString(MapType);
            dest.writeString(Label1);
            dest.writeString(Value1);
            dest.writeString(Label2);
            dest.writeString(Value2);
            dest.writeString(IsEmailProcessed);
            dest.writeString(IsAllDay);
            dest.writeString(UntilDateTime);
            dest.writeString(CSTUntilDateTime);
            dest.writeString(DisplayEventTime);
            dest.writeString(DisplayEventEndTime);
            dest.writeString(ReminderTimeLabel);
            dest.writeString(Attendance);
            dest.writeString(Comments);
            dest.writeString(OnSiteLocation);
            dest.writeString(IsNew);
            dest.writeString(IsIcalEvent);
            dest.writeString(IcalFeedId);
            dest.writeString(IcalUID);
            dest.writeString(IsIcalEventUpdated);
            // This is the only long in the layout. It sits after IsIcalEventUpdated and before
            // EventStatus, matching the readLong in the constructor.
            dest.writeLong(EventTimeStamp);
            dest.writeString(EventStatus);
            dest.writeString(EventResult);
            dest.writeString(Place);
            dest.writeString(ScoreUs);
            dest.writeString(ScoreOpponent);
            // This is the last value of each Event. The outer writeTypedList then continues with
            // the next element, or with rc once all events are written.
            dest.writeString(EventResultOn);
        }
    }


}
