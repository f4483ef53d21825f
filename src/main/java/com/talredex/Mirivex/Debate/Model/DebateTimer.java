/*
 * Holds a countdown parsed from JSON by Gson under the key "countdown", with "datetime",
 * "labelText" and "completedText" inside, and passes it between Android components as a
 * Parcelable. DebateTimer parcels only its nested CountDown, which writes its three strings in a
 * fixed order that its Parcel constructor reads back in the same order.
 */
package com.talredex.Mirivex.Debate.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DebateTimer implements Parcelable {

	   @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        // The flags argument is ignored and 0 is passed instead; writeParcelable also records
	        // the class, so the reader can find CountDown.CREATOR.
	        dest.writeParcelable(getCountDownobject(), 0);
	    }

	    public static final Parcelable.Creator<DebateTimer> CREATOR
	        = new Parcelable.Creator<DebateTimer>() {
	    public DebateTimer createFromParcel(Parcel in) {
	        return new DebateTimer(in);
	    }

	    public DebateTimer[] newArray(int size) {
	        return new DebateTimer[size];
	    }
	};

	public DebateTimer(Parcel source) {
		// Uses this class's loader to resolve CountDown, which is nested in the same class; this
		// single read must match the single writeParcelable in writeToParcel.
		this.setCountDownobject((CountDown) source.readParcelable(DebateTimer.class.getClassLoader()));
	}

	public DebateTimer(){

	}
	@SerializedName("countdown")
	private CountDown countDownobject;

	

	public void setCountDownobject(CountDown countDownobject) {
		this.countDownobject = countDownobject;
	}

	public CountDown getCountDownobject() {
		return countDownobject;
	}


	public static class CountDown implements Parcelable {

		/**
		 * The read order must match writeToParcel: timestamp, then label, then completed text;
		 * changing the order on only one side swaps the fields.
		 */
		public CountDown(Parcel source) {
			this.setTimeStamp(source.readString());
			this.setLabelText(source.readString());
			this.setCompletedText(source.readString());
		}
		@SerializedName("datetime")
		private String timeStamp = "";

		@SerializedName("labelText")
		private String labelText = "";

		@SerializedName("completedText")
		private String completedText = "";

		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public void setCompletedText(String countDownText) {
			this.completedText = countDownText;
		}

		public String getCompletedText() {
			return completedText;
		}

		public void setLabelText(String labelText) {
			this.labelText = labelText;
		}

		public String getLabelText() {
			return labelText;
		}
		@Override
        public int describeContents() {
            return 0;
        }

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			 // Written in exactly the order the Parcel constructor reads them back.
			 dest.writeString(this.getTimeStamp());
			 dest.writeString(this.getLabelText());
			 dest.writeString(this.getCompletedText());
			
		}

		 public static final Parcelable.Creator<CountDown> CREATOR
	        = new Parcelable.Creator<DebateTimer.CountDown>() {
	    public CountDown createFromParcel(Parcel in) {
	        return new CountDown(in);
	    }

	    public CountDown[] newArray(int size) {
	        return new CountDown[size];
	    }
	};


	}
	
}
