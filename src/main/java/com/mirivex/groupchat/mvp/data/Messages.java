/*
 * Models one message record with dozens of mostly String fields plus counters, timestamps and
 * nested comment, photo and multiple-choice reply objects, and moves it across Android Parcels.
 * The Parcel constructor and writeToParcel form a pair: the constructor reads each field in the
 * exact order and type that writeToParcel writes it, and CREATOR is what the platform calls to
 * rebuild an instance. The getters and setters only read and assign fields, and none converts,
 * validates or derives one field from another. Related values, such as the String and long
 * creation times or the photo list and its counts, stay in step only if callers keep them so.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Messages implements Parcelable {
    /**
     * Most fields, including most of the Is-prefixed ones, are Strings stored as given. Nothing
     * here parses them, and each is null until it is set or read from a Parcel.
     */
    private String MessageId;
    private String GroupId;
    private String UserId;
    private String msgAdmin;

    private String APNSProcessed;
    private String IsReleased;

    private String Message;
    private String Title;

    private String IsDirectMessage;
    private String ScheduleTime;
    private String IsScheduleOn;
    /**
     * IsCommentsOn is the one Is-prefixed flag held as an int, so it is parcelled with
     * writeInt/readInt while its String neighbours use writeString/readString. Changing its type
     * means changing both calls together.
     */
    private int IsCommentsOn;

    private String Location;
    private String Address;
    private String TimeZone;

    /**
     * Coordinates are kept as Strings, so any numeric use needs parsing by the caller, which has
     * to allow for null or non-numeric text.
     */
    private String Latitude;
    private String Longitude;

    private String ParentMessageId;
    private String Question;
    private String Photo;
    /**
     * mPhoto2x is reachable through two accessor pairs, getmPhoto2x/setmPhoto2x and
     * getPhoto2x/setPhoto2x, so a write through either pair is seen by both.
     */
    private String mPhoto;
    private String mPhoto2x;
    private String MessageAttachmentType;

    /**
     * The five option slots and CorrectOption are plain Strings, and nothing here checks that
     * CorrectOption matches one of the five.
     */
    private String Option1;
    private String Option2;
    private String Option3;
    private String Option4;
    private String Option5;
    private String CorrectOption;

    private String ConfigId;
    private String CampusId;

    private String CategoryId;
    private String iServGuid;
    private String CodeSegmentId;
    private String CodeIndentifier;
    private String ItemGuid;
    private String GCMProcessed;

    private String CompletedOn;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;

    private String RootMessageId;
    private String ReplyToMessageId;
    private String MapType;
    private String FirstName;
    private String LastName;

    private String CreatedTime;
    private String attachmentTypeLabel;
    private int directMessageCount;
    /**
     * CreatedOn is text while CreatedOnTimeStamp is a long. Each setter changes only its own
     * field, so the two agree only if the caller sets both.
     */
    private long CreatedOnTimeStamp;
    /**
     * SortMessageId and MsgSortingTimeStamp are only stored and parcelled; no method here orders
     * messages by them.
     */
    private String SortMessageId;
    private int UnRead;
    private String ReplaceMessageId;

    /**
     * PhotoCount, PhotosCount and the size of PhotoList are three separate values, and none of
     * them is computed from another here.
     */
    private int PhotoCount;

    private long MsgSortingTimeStamp;

    private String IsMarkedImportant;
    private String EmojiId;

    private String TotalLikes;
    private String Attachment;
    private String IsModified;
    private String AliasMessage;

    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;

    /**
     * The two comment lists hold different element types. grpmsgcommentstotal is stored on its own
     * and is not the size of grpmsgcomments.
     */
    private List<MessageComments> comments;
    private List<Comments> grpmsgcomments;
    private int grpmsgcommentstotal;

    private List<Photos> PhotoList;
    /**
     * This nested Parcelable is written with writeParcelable, which stores its class name, so
     * reading it back needs a class loader that can see McqReplies. A null value is written and
     * read back as null.
     */
    private McqReplies mcqreplies;

    /**
     * Leaves every String, list and nested field null and every number 0. CREATOR uses the Parcel
     * constructor instead of this one.
     */
    public Messages() {
    }

    /**
     * Rebuilds a message by reading the Parcel in writeToParcel's exact order and types. Because
     * the Parcel holds no field names, adding a String write after MessageId without the matching
     * read would put that value into GroupId and shift every later field by one, giving wrong
     * values or a failed read.
     */
    public Messages(Parcel source) {
        MessageId = source.readString();
        GroupId = source.readString();
        UserId = source.readString();
        APNSProcessed = source.readString();
        IsReleased = source.readString();
        Message = source.readString();
        Title = source.readString();
        IsDirectMessage = source.readString();
        ScheduleTime = source.readString();
        IsScheduleOn = source.readString();
        // This int read mirrors writeInt in writeToParcel; reading it as a String instead would
        // misalign the rest of the stream.
        IsCommentsOn = source.readInt();
        Location = source.readString();
        Address = source.readString();
        TimeZone = source.readString();
        Latitude = source.readString();
        Longitude = source.readString();
        ParentMessageId = source.readString();
        Question = source.readString();
        Photo = source.readString();
        MessageAttachmentType = source.readString();
        Option1 = source.readString();
        Option2 = source.readString();
        Option3 = source.readString();
        Option4 = source.readString();
        Option5 = source.readString();
        CorrectOption = source.readString();
        ConfigId = source.readString();
        CampusId = source.readString();
        CategoryId = source.readString();
        iServGuid = source.readString();
        CodeSegmentId = source.readString();
        CodeIndentifier = source.readString();
        ItemGuid = source.readString();
        GCMProcessed = source.readString();
        CompletedOn = source.readString();
        CreatedOn = source.readString();
        ModifiedOn = source.readString();
        Inactive = source.readString();
        RootMessageId = source.readString();
        ReplyToMessageId = source.readString();
        MapType = source.readString();
        FirstName = source.readString();
        LastName = source.readString();
        mPhoto = source.readString();
        mPhoto2x = source.readString();
        CreatedTime = source.readString();
        // msgAdmin is declared near the top of the class but travels after CreatedTime, because
        // parcel order follows these two methods and not the order of declaration.
        msgAdmin = source.readString();
        attachmentTypeLabel = source.readString();
        directMessageCount = source.readInt();
        // CreatedOnTimeStamp and MsgSortingTimeStamp are the only longs, and each readLong has to
        // line up with a writeLong at the same position.
        CreatedOnTimeStamp = source.readLong();
        SortMessageId = source.readString();
        UnRead = source.readInt();
        ReplaceMessageId = source.readString();
        grpmsgcommentstotal = source.readInt();
        PhotoCount = source.readInt();
        MsgSortingTimeStamp = source.readLong();
        // Each typed list is rebuilt with its element type's CREATOR, so MessageComments, Comments
        // and Photos must each read back exactly what they wrote. A list written as null comes
        // back as null rather than empty.
        comments = source.createTypedArrayList(MessageComments.CREATOR);
        grpmsgcomments = source.createTypedArrayList(Comments.CREATOR);
        PhotoList = source.createTypedArrayList(Photos.CREATOR);
        // readParcelable uses the stored class name to find the McqReplies creator through this
        // class loader.
        mcqreplies = source.readParcelable(McqReplies.class.getClassLoader());
        IsMarkedImportant = source.readString();

        // The four counters follow IsMarkedImportant both here and in writeToParcel. They are
        // separate from the same-named counters of MessagesList.
        EventsCount = source.readInt();
        PhotosCount = source.readInt();
        MembersCount = source.readInt();
        MessagesCount = source.readInt();
        EmojiId = source.readString();
        TotalLikes = source.readString();
        Attachment = source.readString();
        IsModified = source.readString();
        // AliasMessage is the last value in the stream, matching the last write in writeToParcel.
        // Fields appended after it on both sides leave every earlier position unchanged.
        AliasMessage = source.readString();

    }

    /**
     * Writes every field in a fixed order that the Parcel constructor replays. flags is passed
     * only to the nested writeParcelable call; the typed lists are written without it.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageId);
        dest.writeString(GroupId);
        dest.writeString(UserId);
        dest.writeString(APNSProcessed);
        dest.writeString(IsReleased);

        dest.writeString(Message);
        dest.writeString(Title);
        dest.writeString(IsDirectMessage);
        dest.writeString(ScheduleTime);
        dest.writeString(IsScheduleOn);
        dest.writeInt(IsCommentsOn);
        dest.writeString(Location);
        dest.writeString(Address);
        dest.writeString(TimeZone);
        dest.writeString(Latitude);
        dest.writeString(Longitude);
        dest.writeString(ParentMessageId);
        dest.writeString(Question);
        dest.writeString(Photo);
        dest.writeString(MessageAttachmentType);
        dest.writeString(Option1);
        dest.writeString(Option2);
        dest.writeString(Option3);
        dest.writeString(Option4);
        dest.writeString(Option5);
        dest.writeString(CorrectOption);
        dest.writeString(ConfigId);
        dest.writeString(CampusId);
        dest.writeString(CategoryId);
        dest.writeString(iServGuid);
        dest.writeString(CodeSegmentId);
        dest.writeString(CodeIndentifier);
        dest.writeString(ItemGuid);
        dest.writeString(GCMProcessed);
        dest.writeString(CompletedOn);
        dest.writeString(CreatedOn);
        dest.writeString(ModifiedOn);
        dest.writeString(Inactive);
        dest.writeString(RootMessageId);
        dest.writeString(ReplyToMessageId);
        dest.writeString(MapType);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(mPhoto);
        dest.writeString(mPhoto2x);
        dest.writeString(CreatedTime);
        dest.writeString(msgAdmin);
        dest.writeString(attachmentTypeLabel);
        dest.writeInt(directMessageCount);
        dest.writeLong(CreatedOnTimeStamp);
        dest.writeString(SortMessageId);
        dest.writeInt(UnRead);
        dest.writeString(ReplaceMessageId);
        dest.writeInt(grpmsgcommentstotal);
        dest.writeInt(PhotoCount);
        dest.writeLong(MsgSortingTimeStamp);
        // writeTypedList writes the size, or -1 for a null list, and then each element without a
        // class name, which is why the reader must name the CREATOR for each list.
        dest.writeTypedList(comments);
        dest.writeTypedList(grpmsgcomments);
        dest.writeTypedList(PhotoList);
        // Unlike the lists, writeParcelable stores the McqReplies class name before its contents,
        // which lets the reader use readParcelable with a class loader.
        dest.writeParcelable(mcqreplies, flags);
        dest.writeString(IsMarkedImportant);

        dest.writeInt(EventsCount);
        dest.writeInt(PhotosCount);
        dest.writeInt(MembersCount);
        dest.writeInt(MessagesCount);
        dest.writeString(EmojiId);
        dest.writeString(TotalLikes);
        dest.writeString(Attachment);
        dest.writeString(IsModified);
        dest.writeString(AliasMessage);

    }

    /**
     * Returns 0, declaring no special contents such as file descriptors for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform reads this public static field to rebuild Messages from a Parcel. newArray
     * returns an array of nulls of the requested size.
     */
    public static Parcelable.Creator<Messages> CREATOR = new Parcelable.Creator<Messages>() {
        public Messages createFromParcel(Parcel source) {
            return new Messages(source);
        }

        public Messages[] newArray(int size) {
            return new Messages[size];
        }

    };

    /**
     * Returns the held list itself, not a copy, so edits made by the caller change this message
     * and what it later parcels.
     */
    public List<Comments> getGrpmsgcomments() {
        return grpmsgcomments;
    }

    /**
     * Stores the given reference without copying, so later edits to the caller's list show up
     * here.
     */
    public void setGrpmsgcomments(List<Comments> grpmsgcomments) {
        this.grpmsgcomments = grpmsgcomments;
    }

    public List<Photos> getPhotoList() {
        return PhotoList;
    }

    public void setPhotoList(List<Photos> photoList) {
        PhotoList = photoList;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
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

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIsDirectMessage() {
        return IsDirectMessage;
    }

    public void setIsDirectMessage(String isDirectMessage) {
        IsDirectMessage = isDirectMessage;
    }

    public String getScheduleTime() {
        return ScheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        ScheduleTime = scheduleTime;
    }

    public String getIsScheduleOn() {
        return IsScheduleOn;
    }

    public void setIsScheduleOn(String isScheduleOn) {
        IsScheduleOn = isScheduleOn;
    }

    /**
     * Returns the int flag as stored; the setter enforces no range.
     */
    public int getIsCommentsOn() {
        return IsCommentsOn;
    }

    public void setIsCommentsOn(int isCommentsOn) {
        IsCommentsOn = isCommentsOn;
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

    public String getParentMessageId() {
        return ParentMessageId;
    }

    public void setParentMessageId(String parentMessageId) {
        ParentMessageId = parentMessageId;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(String timeZone) {
        TimeZone = timeZone;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getMessageAttachmentType() {
        return MessageAttachmentType;
    }

    public void setMessageAttachmentType(String messageAttachmentType) {
        MessageAttachmentType = messageAttachmentType;
    }

    public String getOption1() {
        return Option1;
    }

    public void setOption1(String option1) {
        Option1 = option1;
    }

    public String getOption2() {
        return Option2;
    }

    public void setOption2(String option2) {
        Option2 = option2;
    }

    public String getOption3() {
        return Option3;
    }

    public void setOption3(String option3) {
        Option3 = option3;
    }

    public String getOption4() {
        return Option4;
    }

    public void setOption4(String option4) {
        Option4 = option4;
    }

    public String getOption5() {
        return Option5;
    }

    public void setOption5(String option5) {
        Option5 = option5;
    }

    public String getCorrectOption() {
        return CorrectOption;
    }

    public void setCorrectOption(String correctOption) {
        CorrectOption = correctOption;
    }

    public String getConfigId() {
        return ConfigId;
    }

    public void setConfigId(String configId) {
        ConfigId = configId;
    }

    public String getCampusId() {
        return CampusId;
    }

    public void setCampusId(String campusId) {
        CampusId = campusId;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getiServGuid() {
        return iServGuid;
    }

    public void setiServGuid(String iServGuid) {
        this.iServGuid = iServGuid;
    }

    public String getCodeSegmentId() {
        return CodeSegmentId;
    }

    public void setCodeSegmentId(String codeSegmentId) {
        CodeSegmentId = codeSegmentId;
    }

    public String getCodeIndentifier() {
        return CodeIndentifier;
    }

    public void setCodeIndentifier(String codeIndentifier) {
        CodeIndentifier = codeIndentifier;
    }

    public String getItemGuid() {
        return ItemGuid;
    }

    public void setItemGuid(String itemGuid) {
        ItemGuid = itemGuid;
    }

    public String getGCMProcessed() {
        return GCMProcessed;
    }

    public void setGCMProcessed(String GCMProcessed) {
        this.GCMProcessed = GCMProcessed;
    }

    public String getCompletedOn() {
        return CompletedOn;
    }

    public void setCompletedOn(String completedOn) {
        CompletedOn = completedOn;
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

    public String getRootMessageId() {
        return RootMessageId;
    }

    public void setRootMessageId(String rootMessageId) {
        RootMessageId = rootMessageId;
    }

    public String getReplyToMessageId() {
        return ReplyToMessageId;
    }

    public void setReplyToMessageId(String replyToMessageId) {
        ReplyToMessageId = replyToMessageId;
    }

    public String getMapType() {
        return MapType;
    }

    public void setMapType(String mapType) {
        MapType = mapType;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    /**
     * getmPhoto/setmPhoto keep the field's lowercase m prefix and are the only accessors for
     * mPhoto, while Photo has its own separate pair.
     */
    public String getmPhoto() {
        return mPhoto;
    }

    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    /**
     * Reads the same field as getPhoto2x.
     */
    public String getmPhoto2x() {
        return mPhoto2x;
    }

    public void setmPhoto2x(String mPhoto2x) {
        this.mPhoto2x = mPhoto2x;
    }

    public String getMsgAdmin() {
        return msgAdmin;
    }

    public void setMsgAdmin(String msgAdmin) {
        this.msgAdmin = msgAdmin;
    }

    public String getAttachmentTypeLabel() {
        return attachmentTypeLabel;
    }

    public void setAttachmentTypeLabel(String attachmentTypeLabel) {
        this.attachmentTypeLabel = attachmentTypeLabel;
    }

    public int getDirectMessageCount() {
        return directMessageCount;
    }

    public void setDirectMessageCount(int directMessageCount) {
        this.directMessageCount = directMessageCount;
    }

    /**
     * Returns the long creation value, which is 0 if it was never set.
     */
    public long getCreatedOnTimeStamp() {
        return CreatedOnTimeStamp;
    }

    public void setCreatedOnTimeStamp(long createdOnTimeStamp) {
        CreatedOnTimeStamp = createdOnTimeStamp;
    }

    public String getSortMessageId() {
        return SortMessageId;
    }

    public void setSortMessageId(String sortMessageId) {
        SortMessageId = sortMessageId;
    }

    /**
     * UnRead is an int stored as given, and it is 0 when never set.
     */
    public int getUnRead() {
        return UnRead;
    }

    public void setUnRead(int unRead) {
        UnRead = unRead;
    }
    public String getReplaceMessageId() {
        return ReplaceMessageId;
    }

    public void setReplaceMessageId(String replaceMessageId) {
        ReplaceMessageId = replaceMessageId;
    }

    /**
     * Kept apart from grpmsgcomments: a total of 12 alongside a list of 3 entries is stored
     * exactly as given.
     */
    public int getGrpmsgcommentstotal() {
        return grpmsgcommentstotal;
    }

    public void setGrpmsgcommentstotal(int grpmsgcommentstotal) {
        this.grpmsgcommentstotal = grpmsgcommentstotal;
    }

    public int getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(int photoCount) {
        PhotoCount = photoCount;
    }

    /**
     * Reads the same field as getmPhoto2x, so the two getters always return the same value.
     */
    public String getPhoto2x() {
        return mPhoto2x;
    }

    public void setPhoto2x(String photo2x) {
        mPhoto2x = photo2x;
    }

    public long getMsgSortingTimeStamp() {
        return MsgSortingTimeStamp;
    }

    public void setMsgSortingTimeStamp(long msgSortingTimeStamp) {
        MsgSortingTimeStamp = msgSortingTimeStamp;
    }

    /**
     * Returns the stored list reference, or null if neither a setter nor a Parcel supplied one.
     */
    public List<MessageComments> getComments() {
        return comments;
    }

    public void setComments(List<MessageComments> comments) {
        this.comments = comments;
    }

    /**
     * Null unless it was set or read from a Parcel that carried one.
     */
    public McqReplies getMcqreplies() {
        return mcqreplies;
    }

    public void setMcqreplies(McqReplies mcqreplies) {
        this.mcqreplies = mcqreplies;
    }

    public String getIsMarkedImportant() {
        return IsMarkedImportant;
    }

    public void setIsMarkedImportant(String isMarkedImportant) {
        IsMarkedImportant = isMarkedImportant;
    }
    /**
     * Each count accessor here only reads or writes its own field; none is summed or bounded.
     */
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

    public String getEmojiId() {
        return EmojiId;
    }

    public void setEmojiId(String emojiId) {
        EmojiId = emojiId;
    }

    /**
     * TotalLikes is text, so any arithmetic on it needs parsing first. The setter accepts any
     * string, including null.
     */
    public String getTotalLikes() {
        return TotalLikes;
    }

    public void setTotalLikes(String totalLikes) {
        TotalLikes = totalLikes;
    }

    public String getAttachment() {
        return Attachment;
    }

    public void setAttachment(String attachment) {
        Attachment = attachment;
    }

    public String getIsModified() {
        return IsModified;
    }

    public void setIsModified(String isModified) {
        IsModified = isModified;
    }

    public String getAliasMessage() {
        return AliasMessage;
    }

    /**
     * A plain assignment; like every setter here, it does not touch any other field.
     */
    public void setAliasMessage(String aliasMessage) {
        AliasMessage = aliasMessage;
    }

}
