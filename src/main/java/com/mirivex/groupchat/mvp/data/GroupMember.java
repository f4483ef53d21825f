/*
 * Holds a record of 32 values (Strings, ints, one long and two nested Parcelables) and moves it
 * between Android components through Parcel. Android rebuilds an instance through CREATOR, which
 * calls the reading constructor. That constructor must consume values in exactly the order, and
 * with the same read/write types, that writeToParcel emits them. The getters and setters read and
 * replace fields directly, with no checks or conversions.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field below is parcelled, so a new field needs a matching write and read at the same
 * position in both Parcel methods, or the value is lost on each round trip.
 */
public class GroupMember implements Parcelable{

    /**
     * Declaration order does not set the Parcel layout; only the order of calls in the reading
     * constructor and in writeToParcel does.
     */
    private String GroupIdentifier;
    private String GroupId;
    private String Name;
    private String Icon;
    private String Type;
    private String IsUpdateRole;
    private String IsRoleChangedBy;
    private String IsStudentGroup;
    private String IsDirectRepliesOn;
    private String IsGroupApproved;
    private String Faculty;
    /**
     * PhotoCount is a String and is separate from the int PhotosCount further down. Each has its
     * own slot in the Parcel, and setting one never changes the other.
     */
    private String PhotoCount;
    private int UnreadCount;
    private String RoleLabel;
    private String RolePendingText;
    /**
     * Parcelled with writeLong/readLong, which use 8 bytes. Changing this field to an int in only
     * one of the two methods would shift every later value.
     */
    private long LastActivityOn;
    private String Inactive;
    private String Wallpaper;
    /**
     * The field has the same simple name as its type, which is why the accessors spell out the
     * type with its package.
     */
    private LeaderInfo LeaderInfo;
    private int MessagesCount;
    private String EventCustomFieldLabels;
    private String GroupType;
    private int EasyMemberStatus;
    private String MemberPendingText;
    private String IsDirectMessagingOn;
    private int PhotosCount;
    private int EventsCount;
    private int MembersCount;

    private int rc;
    private String rm;
    private MessageResponses message_responses;
    /**
     * An int that is parcelled like the rest, so its value survives a round trip through Parcel
     * along with the data.
     */
    private int selected;

    /**
     * Android finds this static field by the name CREATOR when it unparcels a GroupMember, so the
     * field name must stay as it is.
     */
    public static Parcelable.Creator<GroupMember> CREATOR = new Parcelable.Creator<GroupMember>(){

        @Override
        public GroupMember[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the Parcel machinery
            // fills it afterwards.
            return new GroupMember[size];
        }

        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }};

    /**
     * Reads in the same order writeToParcel writes. Any mismatch misaligns every later value. For
     * example, swapping the EventsCount and PhotosCount reads would silently swap those two
     * counts, because both are ints.
     */
    public GroupMember(Parcel source){

        this.GroupIdentifier = source.readString();
        this.GroupId = source.readString();
        this.Name = source.readString();
        this.Icon = source.readString();
        this.Type = source.readString();
        this.IsUpdateRole = source.readString();
        this.IsRoleChangedBy = source.readString();
        this.IsStudentGroup = source.readString();
        this.IsDirectRepliesOn = source.readString();
        this.IsGroupApproved = source.readString();
        this.Faculty = source.readString();
        this.PhotoCount = source.readString();
        this.UnreadCount = source.readInt();
        this.RoleLabel = source.readString();
        this.RolePendingText = source.readString();
        // Must stay a readLong to match writeLong. Reading it as an int would consume only half
        // the value and corrupt everything after it.
        this.LastActivityOn = source.readLong();
        this.Inactive = source.readString();
        // These three ints follow Inactive directly in the stream, not in declaration order,
        // matching writeToParcel.
        this.EventsCount = source.readInt();
        this.PhotosCount = source.readInt();
        this.MembersCount = source.readInt();

        this.MessagesCount = source.readInt();
        this.rc = source.readInt();
        this.rm = source.readString();
        this.selected = source.readInt();
        this.EventCustomFieldLabels = source.readString();
        this.Wallpaper = source.readString();
        // Resolves the nested class with GroupMember's class loader. If writeParcelable was given
        // null, this returns null.
        this.LeaderInfo = source.readParcelable(getClass().getClassLoader());
        this.GroupType = source.readString();
        this.EasyMemberStatus = source.readInt();
        this.MemberPendingText = source.readString();
        this.IsDirectMessagingOn = source.readString();
        // Last value in the stream because writeToParcel writes it last. A new field can be
        // appended after it in both methods.
        this.message_responses = source.readParcelable(getClass().getClassLoader());


    }


    /**
     * Leaves every String and nested object null and every number zero until a setter assigns
     * them.
     */
    public GroupMember() {

    }

    /**
     * Passes flags on to the two nested writeParcelable calls, so they see the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(GroupIdentifier);
        dest.writeString(GroupId);
        dest.writeString(Name);
        dest.writeString(Icon);
        dest.writeString(Type);
        dest.writeString(IsUpdateRole);
        dest.writeString(IsRoleChangedBy);
        dest.writeString(IsStudentGroup);
        dest.writeString(IsDirectRepliesOn);
        dest.writeString(IsGroupApproved);
        dest.writeString(Faculty);
        dest.writeString(PhotoCount);
        dest.writeInt(UnreadCount);
        dest.writeString(RoleLabel);
        dest.writeString(RolePendingText);
        // The only long in the stream. Its readLong counterpart sits at the same position in the
        // reading constructor.
        dest.writeLong(LastActivityOn);
        dest.writeString(Inactive);
        dest.writeInt(EventsCount);
        dest.writeInt(PhotosCount);
        dest.writeInt(MembersCount);

        dest.writeInt(MessagesCount);
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeInt(selected);
        dest.writeString(EventCustomFieldLabels);
        dest.writeString(Wallpaper);
        // Writes the nested object's class name and then its contents. A null field is written as
        // a null marker and reads back as null.
        dest.writeParcelable(LeaderInfo,flags);
        dest.writeString(GroupType);
        dest.writeInt(EasyMemberStatus);
        dest.writeString(MemberPendingText);
        dest.writeString(IsDirectMessagingOn);
        dest.writeParcelable(message_responses, flags);


    }

    public String getGroupIdentifier() {
        return GroupIdentifier;
    }

    public void setGroupIdentifier(String groupIdentifier) {
        GroupIdentifier = groupIdentifier;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getIsUpdateRole() {
        return IsUpdateRole;
    }

    public void setIsUpdateRole(String isUpdateRole) {
        IsUpdateRole = isUpdateRole;
    }

    public String getIsRoleChangedBy() {
        return IsRoleChangedBy;
    }

    public void setIsRoleChangedBy(String isRoleChangedBy) {
        IsRoleChangedBy = isRoleChangedBy;
    }

    public String getIsStudentGroup() {
        return IsStudentGroup;
    }

    public void setIsStudentGroup(String isStudentGroup) {
        IsStudentGroup = isStudentGroup;
    }

    public String getIsDirectRepliesOn() {
        return IsDirectRepliesOn;
    }

    public void setIsDirectRepliesOn(String isDirectRepliesOn) {
        IsDirectRepliesOn = isDirectRepliesOn;
    }

    public String getIsGroupApproved() {
        return IsGroupApproved;
    }

    public void setIsGroupApproved(String isGroupApproved) {
        IsGroupApproved = isGroupApproved;
    }

    public String getFaculty() {
        return Faculty;
    }

    public void setFaculty(String faculty) {
        Faculty = faculty;
    }

    /**
     * Returns the String PhotoCount, not the int returned by getPhotosCount.
     */
    public String getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(String photoCount) {
        PhotoCount = photoCount;
    }

    public int getUnreadCount() {
        return UnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        UnreadCount = unreadCount;
    }

    public String getRoleLabel() {
        return RoleLabel;
    }

    public void setRoleLabel(String roleLabel) {
        RoleLabel = roleLabel;
    }

    public String getRolePendingText() {
        return RolePendingText;
    }

    public void setRolePendingText(String rolePendingText) {
        RolePendingText = rolePendingText;
    }

    public long getLastActivityOn() {
        return LastActivityOn;
    }

    public void setLastActivityOn(long lastActivityOn) {
        LastActivityOn = lastActivityOn;
    }


    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String inactive) {
        Inactive = inactive;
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

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }


    public String getWallpaper() {
        return Wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        Wallpaper = wallpaper;
    }

    public String getEventCustomFieldLabels() {
        return EventCustomFieldLabels;
    }

    public void setEventCustomFieldLabels(String eventCustomFieldLabels) {
        EventCustomFieldLabels = eventCustomFieldLabels;
    }

    public com.mirivex.groupchat.mvp.data.LeaderInfo getLeaderInfo() {
        return LeaderInfo;
    }

    /**
     * Stores the passed reference itself, so later changes to that LeaderInfo object are visible
     * through this record.
     */
    public void setLeaderInfo(com.mirivex.groupchat.mvp.data.LeaderInfo leaderInfo) {
        LeaderInfo = leaderInfo;
    }

    /**
     * Zero declares that no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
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

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    public int getEasyMemberStatus() {
        return EasyMemberStatus;
    }

    public void setEasyMemberStatus(int easyMemberStatus) {
        EasyMemberStatus = easyMemberStatus;
    }

    public String getMemberPendingText() {
        return MemberPendingText;
    }

    public void setMemberPendingText(String memberPendingText) {
        MemberPendingText = memberPendingText;
    }

    public String getIsDirectMessagingOn() {
        return IsDirectMessagingOn;
    }

    public void setIsDirectMessagingOn(String isDirectMessagingOn) {
        IsDirectMessagingOn = isDirectMessagingOn;
    }

    public MessageResponses getMessage_responses() {
        return message_responses;
    }

    public void setMessage_responses(MessageResponses message_responses) {
        this.message_responses = message_responses;
    }
}
