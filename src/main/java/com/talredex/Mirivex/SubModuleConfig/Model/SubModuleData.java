/*
 * Carries a module's configuration between Android components as a Parcelable: a module ID, a
 * header flag, the list of sub-module entries, an optional campus list with the selected campus,
 * and counts of social and list entries. The nested SubModule holds one entry's display and feed
 * settings and parcels itself. The outer object writes its entries with writeTypedList and
 * rebuilds them through SubModule.CREATOR. Each Parcel constructor reads fields in exactly the
 * order its writeToParcel writes them, so adding or reordering a field means changing both methods
 * together.
 */
package com.talredex.Mirivex.SubModuleConfig.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Mirivex.XAthletics.Model.Campus;

import java.util.ArrayList;

public class SubModuleData implements Parcelable {
    private String moduleID;
    private boolean removeHeader = false;
    /**
     * Starts as an empty list so insertSubModules and readTypedList have a list to fill;
     * setSubModules swaps in the caller's list by reference.
     */
    private ArrayList<SubModule> subModules = new ArrayList<SubModule>();

    private boolean hasCampuses = false;
    private ArrayList<Campus> campuses = new ArrayList<Campus>();
    /**
     * Index or ID of the selected campus, parceled as a plain int; the parser fills it from the
     * CURCAMPUSID element.
     */
    private int curCampus;

    /**
     * One-slot buffer for readBooleanArray, whose array length has to match the one-element array
     * written in writeToParcel.
     */
    boolean flags[] = new boolean[1];

    /**
     * Both counts change only through appendSocialCount and appendListCount and are parceled as
     * plain ints after the campus list.
     */
    private int socialModuleCount;
    private int listModuleCount;

    public SubModuleData() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel below, reading the same fields
     * in the same order: module ID, header flag, current campus, campus flag, sub-modules,
     * campuses, then the two counts.
     */
    public SubModuleData(Parcel in) {

        setModuleID(in.readString());
        // The header flag travels as the text "true" or "false"; any other text reads back as
        // false.
        setRemoveHeader(in.readString().equalsIgnoreCase("true"));
        setCurCampus(in.readInt());
        // hasCampuses travels inside a boolean array rather than as a string, so it is unpacked
        // from slot 0 of flags.
        in.readBooleanArray(flags);
        setHasCampuses(flags[0]);

        // Fills the lists created with the fields, using each element type's CREATOR to rebuild
        // the entries.
        in.readTypedList(subModules, SubModule.CREATOR);
        in.readTypedList(campuses, Campus.CREATOR);

        socialModuleCount = in.readInt();
        listModuleCount = in.readInt();
    }

    public void setRemoveHeader(boolean removeHeader) {
        this.removeHeader = removeHeader;
    }

    public boolean isRemoveHeader() {
        return removeHeader;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setSubModules(ArrayList<SubModule> subModules) {
        this.subModules = subModules;
    }

    /**
     * Appends to whichever list is current, including one handed in through setSubModules.
     */
    public void insertSubModules(SubModule subModule) {
        this.subModules.add(subModule);
    }

    public ArrayList<SubModule> getSubModules() {
        return subModules;
    }

    public void setHasCampuses(boolean hasCampuses) {
        this.hasCampuses = hasCampuses;
    }

    public boolean hasCampuses() {
        return hasCampuses;
    }

    public void setCampusesList(ArrayList<Campus> campuses) {
        this.campuses = campuses;
    }

    public ArrayList<Campus> getCampusList() {
        return campuses;
    }

    public void setCurCampus(int curCampus) {
        this.curCampus = curCampus;
    }

    public int getCurCampus() {
        return curCampus;
    }

    public int getSocialModuleSize() {
        return socialModuleCount;
    }

    /**
     * Adds appendVal to the running count; the parser passes 1 or 0 per enabled entry, so three
     * enabled entries with group "social" leave the count at 3.
     */
    public void appendSocialCount(int appendVal) {
        socialModuleCount += appendVal;
    }

    public int getListModuleSize() {
        return listModuleCount;
    }

    public void appendListCount(int appendVal) {
        listModuleCount += appendVal;
    }


    /**
     * One sub-module entry; its Parcel constructor and writeToParcel must keep the same field
     * order, which differs from the declaration order (righticon is written before group, and
     * isExternal after autoscroll).
     */
    public static class SubModule implements Parcelable {
        private String icon;
        private String codeIdentifier;
        private String title;
        private String subModuleType;
        private int codeSegmentID;
        private boolean isEnabled;
        private String feedType;
        private String feedURL;
        private boolean isExternal;
        private String param;
        private String imagename;
        /**
         * Defaults to an empty string rather than null so group comparisons still work for entries
         * whose data had no group value.
         */
        private String group = "";
        private int subModuleID;
        private int subModuleTypeID;
        private int autoscroll = 0;
        private boolean isInitialCategory;
        private String righticon;
        private int referenceModuleId;
        private String imageURL;
        private boolean isSkipDetails;


        public SubModule() {
        }

        public SubModule(Parcel in) {
            icon = in.readString();
            codeIdentifier = in.readString();
            title = in.readString();
            subModuleType = in.readString();
            codeSegmentID = in.readInt();
            // isEnabled travels as the int 1 or 0, while isExternal, isInitialCategory and
            // isSkipDetails travel as the text "true" or "false"; each must be read back in the
            // form it was written.
            isEnabled = in.readInt() == 1;
            feedType = in.readString();
            feedURL = in.readString();
            param = in.readString();
            imagename = in.readString();
            righticon = in.readString();
            group = in.readString();
            subModuleID = in.readInt();
            subModuleTypeID = in.readInt();
            autoscroll = in.readInt();
            // Compared without case, so only "true" in any letter case gives true.
            setExternal(in.readString().equalsIgnoreCase("true"));
            setIsInitialCategory(in.readString().equalsIgnoreCase("true"));
            referenceModuleId = in.readInt();

            imageURL = in.readString();
            setSkipDetails(in.readString().equalsIgnoreCase("true"));
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public int getSubModuleTypeID() {
            return subModuleTypeID;
        }

        public void setSubModuleTypeID(int subModuleTypeID) {
            this.subModuleTypeID = subModuleTypeID;
        }

        public void setCodeIdentifier(String codeIdentifier) {
            this.codeIdentifier = codeIdentifier;
        }

        public String getCodeIdentifier() {
            return codeIdentifier;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setCodeSegmentID(int codeSegmentID) {
            this.codeSegmentID = codeSegmentID;
        }

        public int getCodeSegmentID() {
            return codeSegmentID;
        }

        public void setEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public void setSubModuleType(String subModuleType) {
            this.subModuleType = subModuleType;
        }

        public String getSubModuleType() {
            return subModuleType;
        }

        public void setFeedType(String feedType) {
            this.feedType = feedType;
        }

        public String getFeedType() {
            return feedType;
        }

        public void setFeedURL(String feedURL) {
            this.feedURL = feedURL;
        }

        public String getFeedURL() {
            return feedURL;
        }

        public boolean isExternal() {
            return isExternal;
        }

        public void setExternal(boolean isExternal) {
            this.isExternal = isExternal;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getParam() {
            return param;
        }

        public void setImageName(String imagename) {
            this.imagename = imagename;
        }

        public String getImageName() {
            return imagename;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getGroup() {
            return group;
        }

        public void setSubModuleID(int subModuleID) {
            this.subModuleID = subModuleID;
        }

        public int getSubModuleID() {
            return subModuleID;
        }

        public int getAutoscroll() {
            return autoscroll;
        }

        public void setAutoscroll(int autoscroll) {
            this.autoscroll = autoscroll;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean getIsInitialCategory() {
            return isInitialCategory;
        }

        public void setIsInitialCategory(boolean isInitialCategory) {
            this.isInitialCategory = isInitialCategory;
        }

        public String getRighticon() {
            return righticon;
        }

        public void setRighticon(String righticon) {
            this.righticon = righticon;
        }

        public int getReferenceModuleId() {
            return referenceModuleId;
        }

        public void setReferenceModuleId(int referenceModuleId) {
            this.referenceModuleId = referenceModuleId;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public boolean isSkipDetails() {
            return isSkipDetails;
        }

        public void setSkipDetails(boolean isSkipDetails) {
            this.isSkipDetails = isSkipDetails;
        }


        /**
         * Used by the outer class's readTypedList to turn each parceled entry back into a
         * SubModule.
         */
        public static final Parcelable.Creator<SubModule> CREATOR
                = new Parcelable.Creator<SubModule>() {

            public SubModule createFromParcel(Parcel in) {
                return new SubModule(in);
            }

            public SubModule[] newArray(int size) {
                return new SubModule[size];
            }
        };

        /**
         * Writes every field in the order the Parcel constructor reads them; the flags argument is
         * not used.
         */
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(icon);
            out.writeString(codeIdentifier);
            out.writeString(title);
            out.writeString(subModuleType);
            out.writeInt(codeSegmentID);
            out.writeInt((isEnabled)? 1 : 0);
            out.writeString(feedType);
            out.writeString(feedURL);
            out.writeString(param);
            out.writeString(imagename);
            out.writeString(righticon);
            out.writeString(group);
            out.writeInt(subModuleID);
            out.writeInt(subModuleTypeID);
            out.writeInt(autoscroll);
            out.writeString((isExternal())? "true" : "false");
            out.writeString((isInitialCategory)? "true" : "false");
            out.writeInt(referenceModuleId);
            out.writeString(imageURL);
            out.writeString((isSkipDetails)? "true" : "false");
        }
    }

    /**
     * Writes the outer fields in the order the Parcel constructor reads them; writeTypedList
     * writes each SubModule and Campus through its own writeToParcel.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.getModuleID());
        out.writeString((this.isRemoveHeader())? "true" : "false");
        out.writeInt(this.getCurCampus());
        // Wraps hasCampuses in a one-element array, matching the flags buffer that the constructor
        // reads it back into.
        out.writeBooleanArray(new boolean[] { hasCampuses });

        out.writeTypedList(getSubModules());
        out.writeTypedList(getCampusList());

        out.writeInt(socialModuleCount);
        out.writeInt(listModuleCount);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract to recreate single instances and arrays of them from a
     * parcel.
     */
    public static final Parcelable.Creator<SubModuleData> CREATOR = new Parcelable.Creator<SubModuleData>() {
        @Override
        public SubModuleData createFromParcel(Parcel source) {
            return new SubModuleData(source);
        }

        @Override
        public SubModuleData[] newArray(int size) {
            return new SubModuleData[size];
        }
    };
}
