package com.mirivex.groupchat.mvp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.mvp.data.EventCustomField;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.MessageComments;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.NotificationCountResponse;
import com.mirivex.groupchat.mvp.data.Photos;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chat's local cache (SQLite): the user's groups, and per group its events, members,
 * settings, messages, comments and photos, plus the incremental-feed timestamps, the read counts
 * of messages and the notification count. Each record is kept as the JSON of its model, next to
 * the columns it is looked up and sorted by. Records whose Inactive is "1" are removed when an
 * incremental feed brings them.
 */
public class GroupDB extends SQLiteOpenHelper {

    private static final String TAG = "GroupDB";
    private static final String DATABASE_NAME = "groupchat.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_GROUPS = "user_groups";
    private static final String TABLE_EVENTS = "events";
    private static final String TABLE_EVENT_FIELDS = "event_fields";
    private static final String TABLE_MEMBERS = "members";
    private static final String TABLE_SETTINGS = "group_settings";
    private static final String TABLE_MESSAGES = "messages";
    private static final String TABLE_COMMENTS = "comments";
    private static final String TABLE_MESSAGE_COMMENTS = "message_comments";
    private static final String TABLE_PHOTOS = "photos";
    private static final String TABLE_TIMESTAMPS = "timestamps";
    private static final String TABLE_UNREAD = "unread";
    private static final String TABLE_NOTIFICATION_COUNT = "notification_count";

    private static final String TS_EVENTS = "events";
    private static final String TS_MEMBERS = "members";

    private static GroupDB instance;
    private final Gson gson = new Gson();

    private GroupDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized GroupDB getInstance() {
        if (instance == null) {
            instance = new GroupDB(ApplicationController.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_GROUPS + " (uid TEXT NOT NULL, gid TEXT NOT NULL, gi TEXT, role TEXT,"
                + " last_activity INTEGER, data TEXT, PRIMARY KEY (uid, gid))");
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (event_id TEXT PRIMARY KEY, gid TEXT, event_ts INTEGER,"
                + " created_on TEXT, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EVENT_FIELDS + " (gid TEXT NOT NULL, label TEXT NOT NULL,"
                + " PRIMARY KEY (gid, label))");
        db.execSQL("CREATE TABLE " + TABLE_MEMBERS + " (gid TEXT NOT NULL, user_id TEXT NOT NULL, is_leader INTEGER,"
                + " first_name TEXT, last_name TEXT, data TEXT, PRIMARY KEY (gid, user_id))");
        db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " (gid TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (message_id TEXT PRIMARY KEY, gid TEXT, user_id TEXT, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_COMMENTS + " (comment_id TEXT PRIMARY KEY, message_id TEXT, user_id TEXT,"
                + " is_modified TEXT, created_ts INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MESSAGE_COMMENTS + " (message_id TEXT NOT NULL, user_id TEXT NOT NULL,"
                + " data TEXT, PRIMARY KEY (message_id, user_id))");
        db.execSQL("CREATE TABLE " + TABLE_PHOTOS + " (photo_id TEXT PRIMARY KEY, gid TEXT, modified_on INTEGER,"
                + " is_new INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_TIMESTAMPS + " (gid TEXT NOT NULL, type TEXT NOT NULL, ts TEXT,"
                + " PRIMARY KEY (gid, type))");
        db.execSQL("CREATE TABLE " + TABLE_UNREAD + " (id TEXT NOT NULL, is_dm INTEGER NOT NULL, count INTEGER,"
                + " PRIMARY KEY (id, is_dm))");
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION_COUNT + " (_id INTEGER PRIMARY KEY, data TEXT, ts TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Everything here can be fetched again, so an upgrade starts from empty tables.
        for (String table : new String[]{TABLE_GROUPS, TABLE_EVENTS, TABLE_EVENT_FIELDS, TABLE_MEMBERS, TABLE_SETTINGS,
                TABLE_MESSAGES, TABLE_COMMENTS, TABLE_MESSAGE_COMMENTS, TABLE_PHOTOS, TABLE_TIMESTAMPS, TABLE_UNREAD,
                TABLE_NOTIFICATION_COUNT}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // ---------------------------------------------------------------- groups

    /**
     * Adds or replaces the group gid of user uid.
     */
    public void addGroup(String uid, GroupMember group) {
        if (group == null || group.getGroupId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", arg(uid));
        values.put("gid", group.getGroupId());
        values.put("gi", group.getGroupIdentifier());
        values.put("role", group.getRoleLabel());
        values.put("last_activity", group.getLastActivityOn());
        putJson(getWritableDatabase(), TABLE_GROUPS, values, group);
    }

    public boolean isGroupsAvailable(String uid) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_GROUPS, "uid=?", new String[]{arg(uid)}) > 0;
    }

    /**
     * The groups of user uid, the most recently active first.
     */
    public List<GroupMember> getAllGroups(String uid) {
        return readList(TABLE_GROUPS, "uid=?", new String[]{arg(uid)}, "last_activity DESC", GroupMember.class);
    }

    /**
     * The groups of user uid in which the user has the role roleLabel (e.g. "Leader").
     */
    public List<GroupMember> getGroups(String uid, String roleLabel) {
        return readList(TABLE_GROUPS, "uid=? AND role=? COLLATE NOCASE", new String[]{arg(uid), arg(roleLabel)},
                "last_activity DESC", GroupMember.class);
    }

    /**
     * The group of user uid with the group identifier (group code) gi, or null.
     */
    public GroupMember getGroupMemberByGI(String groupIdentifier, String uid) {
        List<GroupMember> groups = readList(TABLE_GROUPS, "uid=? AND gi=? COLLATE NOCASE",
                new String[]{arg(uid), arg(groupIdentifier)}, null, GroupMember.class);
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * Removes the group gid from the groups of uid, with the group's cached data.
     */
    public void deleteGroup(String uid, String gid) {
        String[] gidArg = new String[]{arg(gid)};
        inTransaction(db -> {
            db.delete(TABLE_GROUPS, "uid=? AND gid=?", new String[]{arg(uid), arg(gid)});
            db.delete(TABLE_EVENTS, "gid=?", gidArg);
            db.delete(TABLE_MEMBERS, "gid=?", gidArg);
            db.delete(TABLE_SETTINGS, "gid=?", gidArg);
            db.delete(TABLE_MESSAGES, "gid=?", gidArg);
            db.delete(TABLE_PHOTOS, "gid=?", gidArg);
            db.delete(TABLE_TIMESTAMPS, "gid=?", gidArg);
        });
    }

    /**
     * Empties the cache of data fetched from the server (groups, events, members, settings,
     * messages, comments, photos and the feed timestamps), so everything is loaded afresh.
     */
    public void clearGroupCache() {
        inTransaction(db -> {
            for (String table : new String[]{TABLE_GROUPS, TABLE_EVENTS, TABLE_MEMBERS, TABLE_SETTINGS, TABLE_MESSAGES,
                    TABLE_COMMENTS, TABLE_MESSAGE_COMMENTS, TABLE_PHOTOS, TABLE_TIMESTAMPS}) {
                db.delete(table, null, null);
            }
        });
    }

    // ---------------------------------------------------------------- read counts

    /**
     * The count stored for id (a parent message id when isDirectMessage, else a group id), or
     * defValue when none is stored. For a direct message thread it is the number of its messages
     * already read.
     */
    public static int getUnreadCount(String id, int defValue, boolean isDirectMessage) {
        if (id == null) {
            return defValue;
        }
        Cursor cursor = getInstance().getReadableDatabase().query(TABLE_UNREAD, new String[]{"count"},
                "id=? AND is_dm=?", new String[]{id, isDirectMessage ? "1" : "0"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : defValue;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores value as the count of id. A value of 0 or less adds one to the stored count instead
     * (a message the user sent, which counts as read).
     */
    public static synchronized void incrementUnreadCount(String id, int value, boolean isDirectMessage) {
        if (id == null) {
            return;
        }
        int count = value > 0 ? value : getUnreadCount(id, 0, isDirectMessage) + 1;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("is_dm", isDirectMessage ? 1 : 0);
        values.put("count", count);
        getInstance().getWritableDatabase().insertWithOnConflict(TABLE_UNREAD, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------- events

    public void addEvents(List<GroupEvents.Event> events) {
        if (events == null) {
            return;
        }
        inTransaction(db -> {
            for (GroupEvents.Event event : events) {
                if (event == null || event.getEventId() == null) {
                    continue;
                }
                if ("1".equals(event.getInactive())) {
                    db.delete(TABLE_EVENTS, "event_id=?", new String[]{event.getEventId()});
                } else {
                    putEvent(db, event);
                }
            }
        });
    }

    /**
     * Replaces the stored copy of an event that was edited.
     */
    public void updateEvents(GroupEvents.Event event) {
        if (event == null || event.getEventId() == null) {
            return;
        }
        putEvent(getWritableDatabase(), event);
    }

    private void putEvent(SQLiteDatabase db, GroupEvents.Event event) {
        ContentValues values = new ContentValues();
        values.put("event_id", event.getEventId());
        values.put("gid", event.getGroupId());
        values.put("event_ts", event.getEventTimeStamp());
        values.put("created_on", event.getCreatedOn());
        putJson(db, TABLE_EVENTS, values, event);
    }

    /**
     * The events of group gid, the earliest first.
     */
    public List<GroupEvents.Event> getEvents(String gid) {
        return readList(TABLE_EVENTS, "gid=?", new String[]{arg(gid)}, "event_ts ASC", GroupEvents.Event.class);
    }

    public int getAllEventsCount(String gid) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_EVENTS, "gid=?", new String[]{arg(gid)});
    }

    /**
     * When the first stored event of group gid was created ("yyyy-MM-dd HH:mm:ss"), or null when
     * none is stored.
     */
    public String getFirstEventTime(String gid) {
        return DatabaseUtils.stringForQuery(getReadableDatabase(),
                "SELECT MIN(created_on) FROM " + TABLE_EVENTS + " WHERE gid=?", new String[]{arg(gid)});
    }

    /**
     * The time stamp of the earliest stored event of group gid, or 0 when none is stored. Earlier
     * events are fetched from there.
     */
    public long getOldestEventTimestamp(String gid) {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT IFNULL(MIN(event_ts), 0) FROM " + TABLE_EVENTS + " WHERE gid=?", new String[]{arg(gid)});
    }

    public void addEventTimestamp(String gid, String timestamp) {
        putTimestamp(gid, TS_EVENTS, timestamp);
    }

    /**
     * The server time of the last events reply of group gid, "0" when there was none.
     */
    public String getEventTimestamp(String gid) {
        return getTimestamp(gid, TS_EVENTS);
    }

    // ---------------------------------------------------------------- event custom fields

    /**
     * Adds the labels of fields to the custom field labels saved for group gid.
     */
    public void addEventFields(String gid, List<EventCustomField> fields) {
        if (fields == null) {
            return;
        }
        inTransaction(db -> {
            for (EventCustomField field : fields) {
                if (field == null || TextUtils.isEmpty(field.getLabel())) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("gid", arg(gid));
                values.put("label", field.getLabel());
                db.insertWithOnConflict(TABLE_EVENT_FIELDS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        });
    }

    /**
     * The custom field labels saved for group gid, in the order they were saved (labels only, no
     * values).
     */
    public List<EventCustomField> getEventFields(String gid) {
        List<EventCustomField> fields = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_EVENT_FIELDS, new String[]{"label"}, "gid=?",
                new String[]{arg(gid)}, null, null, "rowid ASC");
        try {
            while (cursor.moveToNext()) {
                EventCustomField field = new EventCustomField();
                field.setLabel(cursor.getString(0));
                fields.add(field);
            }
        } finally {
            cursor.close();
        }
        return fields;
    }

    public void deleteEventField(String gid, EventCustomField field) {
        if (field == null || field.getLabel() == null) {
            return;
        }
        getWritableDatabase().delete(TABLE_EVENT_FIELDS, "gid=? AND label=?", new String[]{arg(gid), field.getLabel()});
    }

    // ---------------------------------------------------------------- members

    public void addMembers(String gid, List<Members> members) {
        if (members == null) {
            return;
        }
        inTransaction(db -> {
            for (Members member : members) {
                if (member == null || member.getUserId() == null) {
                    continue;
                }
                if ("1".equals(member.getInactive())) {
                    db.delete(TABLE_MEMBERS, "gid=? AND user_id=?", new String[]{arg(gid), member.getUserId()});
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("gid", arg(gid));
                values.put("user_id", member.getUserId());
                values.put("is_leader", member.getIsLeader());
                values.put("first_name", member.getFirstName());
                values.put("last_name", member.getLastName());
                putJson(db, TABLE_MEMBERS, values, member);
            }
        });
    }

    /**
     * The members of group gid, leaders first, then by name. The list may be changed by the
     * caller.
     */
    public List<Members> getMembers(String gid) {
        return readList(TABLE_MEMBERS, "gid=?", new String[]{arg(gid)},
                "is_leader DESC, first_name COLLATE NOCASE, last_name COLLATE NOCASE", Members.class);
    }

    public void addMemberTimestamp(String gid, String timestamp) {
        putTimestamp(gid, TS_MEMBERS, timestamp);
    }

    /**
     * The server time of the last members reply of group gid, "0" when there was none.
     */
    public String getMemberTimestamp(String gid) {
        return getTimestamp(gid, TS_MEMBERS);
    }

    // ---------------------------------------------------------------- group settings

    public void addGroupSettings(GroupConfig config) {
        if (config == null || config.getGroupId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("gid", config.getGroupId());
        putJson(getWritableDatabase(), TABLE_SETTINGS, values, config);
    }

    /**
     * The settings stored for group gid, or null.
     */
    public GroupConfig getGroupSettings(String gid) {
        List<GroupConfig> configs = readList(TABLE_SETTINGS, "gid=?", new String[]{arg(gid)}, null, GroupConfig.class);
        return configs.isEmpty() ? null : configs.get(0);
    }

    // ---------------------------------------------------------------- messages and comments

    public void addMessages(List<Messages> messages) {
        if (messages == null) {
            return;
        }
        inTransaction(db -> {
            for (Messages message : messages) {
                if (message == null || message.getMessageId() == null) {
                    continue;
                }
                if ("1".equals(message.getInactive())) {
                    deleteMessage(db, message.getMessageId());
                } else {
                    putMessage(db, message);
                }
            }
        });
    }

    private void putMessage(SQLiteDatabase db, Messages message) {
        ContentValues values = new ContentValues();
        values.put("message_id", message.getMessageId());
        values.put("gid", message.getGroupId());
        values.put("user_id", message.getUserId());
        putJson(db, TABLE_MESSAGES, values, message);
    }

    /**
     * Removes a message, with its comments and answers.
     */
    public void deleteMessage(Messages message) {
        if (message == null || message.getMessageId() == null) {
            return;
        }
        inTransaction(db -> deleteMessage(db, message.getMessageId()));
    }

    private void deleteMessage(SQLiteDatabase db, String messageId) {
        String[] idArg = new String[]{messageId};
        db.delete(TABLE_MESSAGES, "message_id=?", idArg);
        db.delete(TABLE_COMMENTS, "message_id=?", idArg);
        db.delete(TABLE_MESSAGE_COMMENTS, "message_id=?", idArg);
    }

    /**
     * Puts a user's current name and photo into the cached messages the user wrote.
     */
    public synchronized void updateUserNameInMsgCache(String uid, String firstName, String lastName, String mPhoto) {
        if (uid == null) {
            return;
        }
        List<Messages> messages = readList(TABLE_MESSAGES, "user_id=?", new String[]{uid}, null, Messages.class);
        if (messages.isEmpty()) {
            return;
        }
        inTransaction(db -> {
            for (Messages message : messages) {
                if (firstName != null) {
                    message.setFirstName(firstName);
                }
                if (lastName != null) {
                    message.setLastName(lastName);
                }
                if (mPhoto != null) {
                    message.setmPhoto(mPhoto);
                }
                putMessage(db, message);
            }
        });
    }

    public void addComments(List<Comments> comments) {
        if (comments == null) {
            return;
        }
        inTransaction(db -> {
            for (Comments comment : comments) {
                if (comment == null || comment.getMessageCommentId() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("comment_id", comment.getMessageCommentId());
                values.put("message_id", comment.getMessageId());
                values.put("user_id", comment.getUserId());
                values.put("is_modified", comment.getIsModified());
                values.put("created_ts", comment.getCreatedOnTimeStamp());
                putJson(db, TABLE_COMMENTS, values, comment);
            }
        });
    }

    /**
     * All comments of message msid as a leader sees them, removed ones included, the oldest first.
     */
    public List<Comments> getLeaderComments(String msid) {
        return readList(TABLE_COMMENTS, "message_id=?", new String[]{arg(msid)}, "created_ts ASC", Comments.class);
    }

    /**
     * The comments of message msid as a member sees them: without removed ones (IsModified "2"),
     * the oldest first.
     */
    public List<Comments> getMemberComments(String msid) {
        return readList(TABLE_COMMENTS, "message_id=? AND IFNULL(is_modified, '') != '2'", new String[]{arg(msid)},
                "created_ts ASC", Comments.class);
    }

    /**
     * Stores answers to polls and questions, one per message and user.
     */
    public void addMessageComments(List<MessageComments> messageComments) {
        if (messageComments == null) {
            return;
        }
        inTransaction(db -> {
            for (MessageComments comment : messageComments) {
                if (comment == null || comment.getMessageId() == null || comment.getUserId() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("message_id", comment.getMessageId());
                values.put("user_id", comment.getUserId());
                putJson(db, TABLE_MESSAGE_COMMENTS, values, comment);
            }
        });
    }

    // ---------------------------------------------------------------- photos

    /**
     * Adds or replaces photos. A photo not stored before is marked new when its group already had
     * photos, so the first load of a group marks nothing.
     */
    public synchronized void addPhotos(List<Photos> photos) {
        if (photos == null) {
            return;
        }
        inTransaction(db -> {
            List<String> groupsWithPhotos = new ArrayList<>();
            for (Photos photo : photos) {
                if (photo != null && photo.getGroupId() != null && !groupsWithPhotos.contains(photo.getGroupId())
                        && DatabaseUtils.queryNumEntries(db, TABLE_PHOTOS, "gid=?", new String[]{photo.getGroupId()}) > 0) {
                    groupsWithPhotos.add(photo.getGroupId());
                }
            }
            for (Photos photo : photos) {
                if (photo == null || photo.getPhotoId() == null) {
                    continue;
                }
                String[] idArg = new String[]{photo.getPhotoId()};
                if ("1".equals(photo.getInactive())) {
                    db.delete(TABLE_PHOTOS, "photo_id=?", idArg);
                    continue;
                }
                boolean isNew;
                Cursor cursor = db.query(TABLE_PHOTOS, new String[]{"is_new"}, "photo_id=?", idArg, null, null, null);
                try {
                    isNew = cursor.moveToFirst() ? cursor.getInt(0) == 1 : groupsWithPhotos.contains(photo.getGroupId());
                } finally {
                    cursor.close();
                }
                ContentValues values = new ContentValues();
                values.put("photo_id", photo.getPhotoId());
                values.put("gid", photo.getGroupId());
                values.put("modified_on", photo.getModifiedOn());
                values.put("is_new", isNew ? 1 : 0);
                putJson(db, TABLE_PHOTOS, values, photo);
            }
        });
    }

    /**
     * The photos of group gid, the latest first.
     */
    public ArrayList<Photos> getPhotos(String gid) {
        ArrayList<Photos> photos = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_PHOTOS, new String[]{"data", "is_new"}, "gid=?",
                new String[]{arg(gid)}, null, null, "modified_on DESC");
        try {
            while (cursor.moveToNext()) {
                Photos photo = fromJson(cursor.getString(0), Photos.class);
                if (photo != null) {
                    photo.setNewImage(cursor.getInt(1) == 1);
                    photos.add(photo);
                }
            }
        } finally {
            cursor.close();
        }
        return photos;
    }

    /**
     * Marks every photo as seen.
     */
    public void updateAllPhotos() {
        ContentValues values = new ContentValues();
        values.put("is_new", 0);
        getWritableDatabase().update(TABLE_PHOTOS, values, null, null);
    }

    // ---------------------------------------------------------------- notification count

    /**
     * Stores the latest notification count reply. The timestamp counted from is kept.
     */
    public synchronized void addNotificationCount(NotificationCountResponse response) {
        if (response == null) {
            return;
        }
        putNotificationCount(gson.toJson(response), getNotificationCountTimestamp());
    }

    /**
     * The latest notification count reply, or null.
     */
    public NotificationCountResponse getNotificationCountData() {
        List<NotificationCountResponse> data = readList(TABLE_NOTIFICATION_COUNT, "_id=1", null, null,
                NotificationCountResponse.class);
        return data.isEmpty() ? null : data.get(0);
    }

    /**
     * The number of new posts of the latest reply, 0 when unknown.
     */
    public int getNotificationCount() {
        NotificationCountResponse data = getNotificationCountData();
        if (data == null || TextUtils.isEmpty(data.getPostcount())) {
            return 0;
        }
        try {
            return Integer.parseInt(data.getPostcount().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The server time the notification count is counted from, "0" when none is stored.
     */
    public String getNotificationCountTimestamp() {
        return readTimestamp(TABLE_NOTIFICATION_COUNT, "_id=1", null);
    }

    /**
     * Counts new posts from timestamp on (the notifications have been seen), so the stored count
     * drops to 0.
     */
    public synchronized void updateNotificationCountTimestamp(long timestamp) {
        NotificationCountResponse data = getNotificationCountData();
        JsonObject json = data != null ? gson.toJsonTree(data).getAsJsonObject() : new JsonObject();
        json.addProperty("postcount", "0");
        putNotificationCount(json.toString(), String.valueOf(timestamp));
    }

    private void putNotificationCount(String data, String timestamp) {
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("data", data);
        values.put("ts", timestamp);
        getWritableDatabase().insertWithOnConflict(TABLE_NOTIFICATION_COUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------- helpers

    private void putTimestamp(String gid, String type, String timestamp) {
        ContentValues values = new ContentValues();
        values.put("gid", arg(gid));
        values.put("type", type);
        values.put("ts", timestamp);
        getWritableDatabase().insertWithOnConflict(TABLE_TIMESTAMPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String getTimestamp(String gid, String type) {
        return readTimestamp(TABLE_TIMESTAMPS, "gid=? AND type=?", new String[]{arg(gid), type});
    }

    /**
     * The "ts" column of the first matching row of table, "0" when there is none or it is empty.
     */
    private String readTimestamp(String table, String selection, String[] selectionArgs) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"ts"}, selection, selectionArgs,
                null, null, null);
        try {
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
            return "0";
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores record as the JSON "data" of a row of table, next to values, replacing a row with the same key.
     */
    private void putJson(SQLiteDatabase db, String table, ContentValues values, Object record) {
        values.put("data", gson.toJson(record));
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private interface Work {
        void run(SQLiteDatabase db);
    }

    /**
     * Runs work in one transaction of the writable database.
     */
    private void inTransaction(Work work) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            work.run(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads the "data" column of the matching rows of table as objects of type.
     */
    private <T> List<T> readList(String table, String selection, String[] selectionArgs, String orderBy, Class<T> type) {
        List<T> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"data"}, selection, selectionArgs,
                null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T item = fromJson(cursor.getString(0), type);
                if (item != null) {
                    list.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Log.e(TAG, "Unreadable " + type.getSimpleName() + " record", e);
            return null;
        }
    }

    /**
     * SQLite takes no null arguments; a missing id matches nothing stored.
     */
    private static String arg(String value) {
        return value == null ? "" : value;
    }
}
