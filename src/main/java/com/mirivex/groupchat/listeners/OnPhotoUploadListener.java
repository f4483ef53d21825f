package com.mirivex.groupchat.listeners;

/**
 * Receives the server reply of a photo or file upload made by PhotoUploader. The reply is the raw
 * response body, or an empty/"error" string when the upload failed.
 */
public interface OnPhotoUploadListener {

    void onPhotoUpload(String response);
}
