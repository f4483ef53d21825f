/*
 * Carries one row of score-table data as a Serializable bean with plain accessors; nothing here
 * applies a row to produce a score or checks that its ranges are ordered.
 */
package com.talredex.Mirivex.calculator.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the derived one and breaks
 * reading instances serialized before the change.
 */
public class ScoreData implements Serializable {
    String Gender;
    /**
     * AgeLow and AgeHigh, like low and high below, are stored as given; no check keeps the low
     * bound at or under the high one, and whether a bound is inclusive is left to the caller.
     */
    double AgeLow;
    double AgeHigh;
    String Event;
    double low;
    double high;
    double Score;
    String Risk;
    /**
     * isPassed is an int while isMinimum is a String, so callers compare them in different ways;
     * both come back exactly as set.
     */
    int isPassed;
    String isMinimum;
    double correction;
    int GroupId;
    double WalkTime;

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public double getAgeLow() {
        return AgeLow;
    }

    public void setAgeLow(double ageLow) {
        AgeLow = ageLow;
    }

    public double getAgeHigh() {
        return AgeHigh;
    }

    public void setAgeHigh(double ageHigh) {
        AgeHigh = ageHigh;
    }

    public double getScore() {
        return Score;
    }

    public void setScore(double score) {
        Score = score;
    }


    public String getEvent() {
        return Event;
    }

    public void setEvent(String event) {
        Event = event;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public String getRisk() {
        return Risk;
    }

    public void setRisk(String risk) {
        Risk = risk;
    }

    public int getIsPassed() {
        return isPassed;
    }

    public void setIsPassed(int isPassed) {
        this.isPassed = isPassed;
    }

    public String getIsMinimum() {
        return isMinimum;
    }

    public void setIsMinimum(String isMinimum) {
        this.isMinimum = isMinimum;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public double getCorrection() {
        return correction;
    }

    public void setCorrection(double correction) {
        this.correction = correction;
    }

    public double getWalkTime() {
        return WalkTime;
    }

    public void setWalkTime(double walkTime) {
        WalkTime = walkTime;
    }
}
