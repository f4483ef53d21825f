/*
 * Holds one calculator record (gender, age, body composition, run time, push-ups, sit-ups, a total
 * score, a date and flags) as a Serializable bean whose accessors only store and return values,
 * with no checks or derived fields.
 */
package com.talredex.Mirivex.calculator.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or renaming a field changes it, and serialized copies of the older shape no longer
 * load.
 */
public class MyScore implements Serializable {
    /**
     * Fields have package access, so other classes in this package can read or write them directly
     * and bypass the setters.
     */
    int id;
    String Gender;
    double age;
    double bodyComp;
    double runTime;
    double pushUps;
    double sitUps;
    /**
     * totalScore is only what setTotalScore last stored; nothing here adds the event values into
     * it.
     */
    double totalScore;
    String dated;
    /**
     * The four Ex flags and walkEnabled start false, and id and GroupId start at 0, until a setter
     * runs.
     */
    boolean ExBodyComp;
    boolean ExRunTime;
    boolean ExPushUps;
    boolean ExSitups;
    boolean walkEnabled;
    int GroupId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public double getAge() {
        return age;
    }

    public void setAge(double age) {
        this.age = age;
    }

    public double getBodyComp() {
        return bodyComp;
    }

    public void setBodyComp(double bodyComp) {
        this.bodyComp = bodyComp;
    }

    public double getRunTime() {
        return runTime;
    }

    public void setRunTime(double runTime) {
        this.runTime = runTime;
    }

    public double getPushUps() {
        return pushUps;
    }

    public void setPushUps(double pushUps) {
        this.pushUps = pushUps;
    }

    public double getSitUps() {
        return sitUps;
    }

    public void setSitUps(double sitUps) {
        this.sitUps = sitUps;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public String getDated() {
        return dated;
    }

    public void setDated(String dated) {
        this.dated = dated;
    }


    public boolean isExBodyComp() {
        return ExBodyComp;
    }

    public void setExBodyComp(boolean exBodyComp) {
        ExBodyComp = exBodyComp;
    }

    public boolean isExRunTime() {
        return ExRunTime;
    }

    public void setExRunTime(boolean exRunTime) {
        ExRunTime = exRunTime;
    }

    public boolean isExPushUps() {
        return ExPushUps;
    }

    public void setExPushUps(boolean exPushUps) {
        ExPushUps = exPushUps;
    }

    public boolean isExSitups() {
        return ExSitups;
    }

    public void setExSitups(boolean exSitups) {
        ExSitups = exSitups;
    }

    public boolean isWalkEnabled() {
        return walkEnabled;
    }

    public void setWalkEnabled(boolean walkEnabled) {
        this.walkEnabled = walkEnabled;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }
}
