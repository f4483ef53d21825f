package com.mirivex.groupchat.api;

import com.mirivex.groupchat.ui.activities.photo.model.FileAttachment;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Retrofit API of the photos tab. pullFilesFeed lists the files posted in a group (params i, uid,
 * gid).
 */
public interface PhotosApi {

    @GET("group_files_feed")
    Observable<FileAttachment> pullFilesFeed(@QueryMap Map<String, String> params);
}
