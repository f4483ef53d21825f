/*
 * Fetches group data through a Retrofit service and reports it as RxJava Singles. The constructor
 * builds one OkHttpClient and one NetworkApi per instance and takes the shared GroupDB.
 * getUserGroups stores the returned leaders and members in that database and signals success only
 * by whether the database holds groups. updateUserRoleOrJoinRequest instead hands the raw response
 * back and turns its rc code into success or failure.
 */
package com.mirivex.groupchat.mvp.repository;

import android.content.res.Resources;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mirivex.groupchat.exceptions.DataNotFoundException;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataSource {

    private NetworkApi mNetworkApi;
    private GroupDB database;

    public DataSource() {

        this.database = GroupDB.getInstance();

        // All three timeouts are two minutes; header, logging and offline-cache interceptors run
        // as application interceptors in the order added, while the cache interceptor is a network
        // interceptor and so only runs when a request actually reaches the network.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(2, TimeUnit.MINUTES)
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .addInterceptor(InterceptorProviders.provideHeaderInterceptor())
                .addInterceptor(InterceptorProviders.provideHttpLoggingInterceptor())
                .addInterceptor(InterceptorProviders.provideOfflineCacheInterceptor())
                .addNetworkInterceptor(InterceptorProviders.provideCacheInterceptor())
                .cache(InterceptorProviders.provideCache())
                .build();


        Resources mRes = ApplicationController.getContext().getResources();
        // The base URL joins two string resources and appends '/', which Retrofit requires at the
        // end of a base URL or it throws while building.
        mNetworkApi = new Retrofit.Builder()
                .baseUrl(mRes.getString(R.string.baseGroupsFeedUrl) + mRes.getString(R.string.groupsfeedVersion) + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NetworkApi.class);

    }


    /**
     * On success callers get an empty placeholder Group, not the server's data; the groups
     * themselves must be read from GroupDB under Constants.GroupUID.
     */
    public Single<?> getUserGroups(final String path, final Map<String, String> params) {

        return Single.create(new SingleOnSubscribe<Group>() {

            @Override
            public void subscribe(final SingleEmitter<Group> emitter) throws Exception {


                mNetworkApi.getUserGroups(path, params).subscribe(new Consumer<Group>() {
                    @Override
                    public void accept(Group groupResponse) throws Exception {
                        if (groupResponse != null) {
                            // Only an rc of 0 stores anything; any other rc, or a null response,
                            // goes straight to the database check below.
                            if (groupResponse.getRc() == 0) {

                                if (groupResponse.getLeaders() != null && !groupResponse.getLeaders().isEmpty()) {
                                    for (GroupMember groupMember: groupResponse.getLeaders()){
                                        // Leaders are stored only when inactive is "0"; an
                                        // inactive leader is never stored.
                                        if (groupMember.getInactive().equalsIgnoreCase("0"))
                                            database.addGroup(Constants.GroupUID,groupMember);
                                    }
                                }

                                if (groupResponse.getMembers() != null && !groupResponse.getMembers().isEmpty()) {
                                    for (GroupMember groupMember: groupResponse.getMembers()){
                                        // Members are stored when inactive is "0", or when
                                        // inactive is "1" and getEasyMemberStatus() is 1; a member
                                        // with inactive "1" and status 0 is skipped.
                                        if (groupMember.getInactive().equalsIgnoreCase("0"))
                                            database.addGroup(Constants.GroupUID,groupMember);
                                        else if (groupMember.getInactive().equalsIgnoreCase("1") && groupMember.getEasyMemberStatus() == 1)
                                            database.addGroup(Constants.GroupUID,groupMember);
                                    }
                                }

                            }
                        }

                        // Success depends on what the database already holds, so groups saved by
                        // an earlier call still yield success even when this response stored
                        // nothing or had a non-zero rc.
                        if (database.isGroupsAvailable(Constants.GroupUID))
                            emitter.onSuccess(new Group());
                        else
                            emitter.onError(new DataNotFoundException("No data found"));

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failures pass through unchanged, so the view receives the
                        // original exception.
                        emitter.onError(throwable);
                    }
                });

            }
        });

    }

    /**
     * Sends the request through the same getUserGroups API call with the caller's path and params;
     * rc 0 emits the actual response, rc 1 fails with the server's getRm() message, and any other
     * rc or a null response fails with a generic message.
     */
    public Single<?> updateUserRoleOrJoinRequest(final String path, final Map<String, String> params) {


        return Single.create(new SingleOnSubscribe<Group>() {

            @Override
            public void subscribe(final SingleEmitter<Group> emitter) throws Exception {


                mNetworkApi.getUserGroups(path, params).subscribe(new Consumer<Group>() {
                    @Override
                    public void accept(Group groupResponse) throws Exception {

                        if (groupResponse != null && groupResponse.getRc() == 0)
                            emitter.onSuccess(groupResponse);
                        else if (groupResponse != null && groupResponse.getRc() == 1)
                            emitter.onError(new Exception(groupResponse.getRm()));
                        else
                            emitter.onError(new Exception("Something went wrong."));

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitter.onError(throwable);
                    }
                });

            }
        });


    }


}
