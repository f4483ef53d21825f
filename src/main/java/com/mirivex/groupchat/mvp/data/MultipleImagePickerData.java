package com.mirivex.groupchat.mvp.data;

/**
 * One image of the multiple image picker: its file path and whether it is selected.
 */
public class MultipleImagePickerData {

    public String sdcardPath;
    public boolean isSeleted;
}
