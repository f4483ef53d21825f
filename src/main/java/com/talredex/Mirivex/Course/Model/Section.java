package com.talredex.Mirivex.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A SECTION of a course: a title and id, its FIELD name/value pairs in feed order, and the
 * section's own text content.
 */
public class Section implements Parcelable {

	private String title;
	private String id;
	private String content = "";
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public Section() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content == null ? "" : content.trim();
	}

	public void setValue(String key, String value) {
		values.put(key, value == null ? "" : value.trim());
	}

	/**
	 * @return the FIELD name to text pairs, in feed order
	 */
	public Map<String, String> getValues() {
		return values;
	}

	protected Section(Parcel in) {
		title = in.readString();
		id = in.readString();
		content = in.readString();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			values.put(in.readString(), in.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(id);
		dest.writeString(content);
		dest.writeInt(values.size());
		for (Map.Entry<String, String> entry : values.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Section> CREATOR = new Creator<Section>() {
		@Override
		public Section createFromParcel(Parcel in) {
			return new Section(in);
		}

		@Override
		public Section[] newArray(int size) {
			return new Section[size];
		}
	};

	@Override
	public String toString() {
		return "Section[" + title + ", " + id + ", " + values + ", " + content + "]";
	}
}
