package com.mirivex.groupchat.network;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.talredex.Mirivex.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit for the group feeds: base URL baseGroupsFeedUrl + groupsfeedVersion + "/", Gson
 * replies and RxJava2 calls.
 */
public class RetrofitInstance {

    private Retrofit api;

    public RetrofitInstance(Context context) {
        api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.baseGroupsFeedUrl) + context.getString(R.string.groupsfeedVersion) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getApi() {
        return api;
    }
}
