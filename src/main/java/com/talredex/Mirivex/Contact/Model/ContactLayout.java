/*
 * Holds the layout of a contact form: text color, a required-field note and prefix, and ordered
 * lists of input fields and text lines. Field and Line are nested as their own types. All three
 * types implement Parcelable so a layout can pass between Android components. Each constructor
 * that takes a Parcel must read values in exactly the order its writeToParcel writes them.
 * ContactLayoutParser builds instances element by element through the add and set methods.
 */
package com.talredex.Mirivex.Contact.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactLayout implements Parcelable {
    private String textcolor;
    private String reqNote;
    private String reqPrefix;
    private ArrayList<ContactLayout.Field> fields;
    private ArrayList<ContactLayout.Line> lines;

    /**
     * A fresh layout starts with empty strings and empty lists, so callers can add to it without
     * null checks.
     */
    public ContactLayout() {
        this.textcolor = "";
        this.reqNote = "";
        this.reqPrefix = "";
        this.fields = new ArrayList<ContactLayout.Field>();
        this.lines = new ArrayList<ContactLayout.Line>();
    }

    public ContactLayout(Parcel in) {
        // readTypedList fills an existing list, so both lists must exist before the reads below.
        fields = new ArrayList<Field>();
        lines = new ArrayList<Line>();

        // Order here is text color, note, prefix, fields, lines; it must match writeToParcel.
        setTextColor(in.readString());
        setReqNote(in.readString());
        setReqPrefix(in.readString());

        in.readTypedList(fields, Field.CREATOR);
        in.readTypedList(lines, Line.CREATOR);
    }

    public void setTextColor(String color) {
        this.textcolor = color;
    }

    public String getTextColor() {
        return textcolor;
    }

    public void setReqNote(String reqNote) {
        this.reqNote = reqNote;
    }

    public String getReqNote() {
        return reqNote;
    }

    public void setReqPrefix(String reqPrefix) {
        this.reqPrefix = reqPrefix;
    }

    public String getReqPrefix() {
        return reqPrefix;
    }

    public void addField(Field field) {
        fields.add(field);
    }

    public void addLine(Line line) {
        lines.add(line);
    }

    /**
     * Replaces the list reference; later addField calls append to the list passed here.
     */
    public void setFields(ArrayList<Field> fields) {
        this.fields = fields;
    }

    /**
     * Returns the live list, so changes made by the caller change this layout.
     */
    public ArrayList<Field> getFields() {
        return fields;
    }

    public void setLines(ArrayList<Line> lines) {
        this.lines = lines;
    }

    public ArrayList<Line> getLines() {
        return lines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(getTextColor());
        dest.writeString(getReqNote());
        dest.writeString(getReqPrefix());

        // writeTypedList calls each element's writeToParcel, so Field and Line decide their own
        // parcel layout.
        dest.writeTypedList(getFields());
        dest.writeTypedList(getLines());
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<ContactLayout> CREATOR = new Parcelable.Creator<ContactLayout>() {
        @Override
        public ContactLayout[] newArray(int size) {
            return new ContactLayout[size];
        }

        @Override
        public ContactLayout createFromParcel(Parcel in) {
            return new ContactLayout(in);
        }
    };

    /**
     * One text line of the form with display text, a link and a link type, all strings that stay
     * null when not set.
     */
    public static class Line implements Parcelable {
        private String display;
        private String link;
        private String linktype;

        public Line() {
        }

        /**
         * Reads display, link and link type in the same order writeToParcel writes them.
         */
        public Line(Parcel p) {
            setDisplay(p.readString());
            setLink(p.readString());
            setLinkType(p.readString());
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getDisplay() {
            return display;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }

        public void setLinkType(String linkType) {
            this.linktype = linkType;
        }

        public String getLinkType() {
            return linktype;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getDisplay());
            dest.writeString(getLink());
            dest.writeString(getLinkType());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {

            @Override
            public Line[] newArray(int size) {
                return new Line[size];
            }

            @Override
            public Line createFromParcel(Parcel source) {
                return new Line(source);
            }
        };
    }

    /**
     * One input field: title, hint, field name, numeric type and required value, plus an optional
     * list of item strings and the group it belongs to.
     */
    public static class Field implements Parcelable {
        private final static String TRUE = "true";
        private String title;
        private String hint;
        private String fieldname;
        private int type;
        private int required;
        private ArrayList<String> items;
        /**
         * Set only through setCheckItems and kept apart from items, so an empty item list does not
         * by itself change hasItems.
         */
        private boolean hasFieldItems;
        private String groupName;

        public Field() {
            items = new ArrayList<String>();
            hasFieldItems = false;

        }

        public Field(Parcel p) {
            // readStringList fills an existing list, so items must be created first.
            items = new ArrayList<String>();

            // Read order is title, hint, type, field name, required, item flag, items, group name;
            // it must match writeToParcel.
            setTitle(p.readString());
            setPlaceHolder(p.readString());
            setType(p.readInt());
            setFieldname(p.readString());
            setRequired(p.readInt());
            // The flag travels as the text "true" or "false"; "true" in any case reads back as
            // true, anything else as false.
            setCheckItems(p.readString().equalsIgnoreCase(TRUE) ? true : false);
            p.readStringList(items);
            setGroupName(p.readString());
        }

        public void setGroupName(String name) {
            groupName = name;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getFieldname() {
            return fieldname;
        }

        public void setFieldname(String name) {
            fieldname = name;
        }

        public void setPlaceHolder(String hint) {
            this.hint = hint;
        }

        public String getPlaceHolder() {
            return hint;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public int getRequired() {
            return required;
        }

        public void setCheckItems(boolean hasItems) {
            this.hasFieldItems = hasItems;
        }

        /**
         * Adds one option without touching the item flag; the parser sets that flag itself before
         * each add.
         */
        public void addToItems(String title) {
            items.add(title);
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        public ArrayList<String> getItems() {
            return items;
        }

        public boolean hasItems() {
            return hasFieldItems;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getTitle());
            dest.writeString(getPlaceHolder());
            dest.writeInt(getType());
            dest.writeString(getFieldname());
            dest.writeInt(getRequired());
            dest.writeString(hasItems() ? TRUE : "false");
            dest.writeStringList(items);
            dest.writeString(getGroupName());
        }

        public static final Parcelable.Creator<Field> CREATOR = new Parcelable.Creator<Field>() {

            @Override
            public Field[] newArray(int size) {
                return new Field[size];
            }

            @Override
            public Field createFromParcel(Parcel source) {
                return new Field(source);
            }
        };

    }
}
