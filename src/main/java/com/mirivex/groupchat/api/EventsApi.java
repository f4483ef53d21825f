package com.mirivex.groupchat.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit API of the events report. The body is streamed, so a large PDF is not held in memory.
 */
public interface EventsApi {

    @Streaming
    @GET
    Observable<ResponseBody> share(@Url String url, @QueryMap Map<String, String> params);
}
