package com.mirivex.groupchat.mvp.repository;

import com.mirivex.groupchat.mvp.data.Group;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit API of the group feeds used by DataSource. path is the feed path relative to the
 * groups base URL.
 */
public interface NetworkApi {

    @GET
    Single<Group> getUserGroups(@Url String path, @QueryMap Map<String, String> params);
}
