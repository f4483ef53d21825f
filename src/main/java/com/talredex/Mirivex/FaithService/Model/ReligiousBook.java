/*
 * Holds a list of book entries that Gson maps from the JSON key "religiousbooks", each a nested
 * Book with its own SerializedName keys, and lets the whole list travel between Android components
 * as a Parcelable. The outer class parcels the list with writeTypedList and rebuilds it through
 * Book.CREATOR. Each Book writes and reads its own two ints and five strings in a fixed order.
 * Book has a public no-arg constructor, while the outer class declares only the Parcel
 * constructor.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReligiousBook  implements Parcelable {

    /**
     * Public and filled directly from JSON. Only the Parcel constructor assigns it a list; no
     * constructor here starts it empty.
     */
    @SerializedName("religiousbooks")
    public List<Book> religiousbooks;

    /**
     * The platform uses createFromParcel to rebuild a ReligiousBook and newArray to allocate
     * arrays of it.
     */
    public static final Parcelable.Creator<ReligiousBook> CREATOR = new Parcelable.Creator<ReligiousBook>()
    {
        @Override
        public ReligiousBook[] newArray(int size)
        {
            return new ReligiousBook[size];
        }
        @Override
        public ReligiousBook createFromParcel(Parcel source)
        {
            return new ReligiousBook(source);
        }    };

    /**
     * Allocates the list before readTypedList, which fills the list passed in and uses
     * Book.CREATOR for each element.
     */
    public ReligiousBook (Parcel in) {
        religiousbooks = new ArrayList<Book>();
        in.readTypedList(religiousbooks, Book.CREATOR);
    }
    /**
     * Writes the count followed by each Book's writeToParcel output, while flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(getReligiousbooks());

    }

    public  List<Book> getReligiousbooks()
    {
        return religiousbooks;
    }
    /**
     * Takes any List and stores that same reference, so later changes to the caller's list show
     * through getReligiousbooks.
     */
    public void setReligiousbooks(List<Book> religiousbooks)
    {
        this.religiousbooks = religiousbooks;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Static nested, so Book.CREATOR and Gson can create a Book without an enclosing ReligiousBook
     * instance.
     */
    public static class Book implements Parcelable {


        @SerializedName("ReligiousBookId")
        private int ReligiousBookId;
        @SerializedName("iServGuid")
        private String iServGuid;
        @SerializedName("Title")
        private String title;
        /**
         * Holds the book's body text from the JSON key "Text".
         */
        @SerializedName("Text")
        private String ReligiousBookText;
        @SerializedName("Image")
        private String imageurl;
        @SerializedName("Sort")
        private int sort;
        /**
         * Kept as a raw string from the JSON key "Type". No code here checks its value.
         */
        @SerializedName("Type")
        private String Type;


        public static final Parcelable.Creator<Book> CREATOR = new Parcelable.Creator<Book>()
        {
            @Override
            public Book[] newArray(int size)
            {
                return new Book[size];
            }
            @Override
            public Book createFromParcel(Parcel source)
            {
                return new Book(source);
            }    };



        public Book () {

        }

        /**
         * Reads an int, three strings, an int and then a string, matching writeToParcel slot for
         * slot. The two ints sit at positions one and six, so reordering either side misreads
         * every later field.
         */
        public Book(Parcel in) {
            setReligiousBookId(in.readInt());
            setiServGuid(in.readString());
            setTitle(in.readString());
            setReligiousBookText(in.readString());
            setImageurl(in.readString());
            setSort(in.readInt());
            setType(in.readString());

        }

        public int describeContents() {
            return 0;
        }

        /**
         * Writes the same seven values in the constructor's order, while flags is unused.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(getReligiousBookId());
            dest.writeString(getiServGuid());
            dest.writeString(getTitle());
            dest.writeString(getReligiousBookText());
            dest.writeString(getImageurl());
            dest.writeInt(getSort());
            dest.writeString(getType());

        }

        public void setReligiousBookId(int ReligiousBookId)
        {
            this.ReligiousBookId = ReligiousBookId;
        }
        public int getReligiousBookId()
        {
            return ReligiousBookId;
        }
        public void setiServGuid(String iServGuid)
        {
            this.iServGuid = iServGuid;
        }
        public String getiServGuid()
        {
            return iServGuid;
        }
        public void setTitle(String title)
        {
            this.title = title;
        }
        public String getTitle()
        {
            return title;
        }
        public void setReligiousBookText(String ReligiousBookText)
        {
            this.ReligiousBookText = ReligiousBookText;
        }
        public String getReligiousBookText()
        {
            return ReligiousBookText;
        }
        public void setImageurl(String imageurl)
        {
            this.imageurl = imageurl;
        }
        public String getImageurl()
        {
            return imageurl;
        }
        public void setSort(int sort)
        {
            this.sort = sort;
        }
        public int getSort()
        {
            return sort;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            this.Type = type;
        }
    }
}
