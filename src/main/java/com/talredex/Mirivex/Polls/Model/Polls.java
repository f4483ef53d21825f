/*
 * Wraps an ordered list of Poll objects for passing as a Parcel. Its parceled form is only that
 * typed list, and each element is written and rebuilt through Poll's own writeToParcel and
 * CREATOR.
 */
package com.talredex.Mirivex.Polls.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Polls implements Parcelable {
	private ArrayList<Poll> questions;
	
	public Polls() {
		questions = new ArrayList<Poll>();
	}

    public Polls(Parcel in) {
        // The list must exist before readTypedList can fill it.
        questions = new ArrayList<Poll>();

        in.readTypedList(questions, Poll.CREATOR);
    }

	public void setQuestions(ArrayList<Poll> questions) {
		this.questions = questions;
	}
	
	/**
	 * Appends one poll; insertion order is kept when the list is parceled.
	 */
	public void insertQuestions(Poll poll) {
		questions.add(poll);
	}
	
	public ArrayList<Poll> getQuestions() {
		return questions;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(getQuestions());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Polls> CREATOR = new Creator<Polls>() {
        @Override
        public Polls createFromParcel(Parcel source) {
            return new Polls(source);
        }

        @Override
        public Polls[] newArray(int size) {
            return new Polls[size];
        }
    };
}
