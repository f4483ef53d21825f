package com.mirivex.groupchat.mvp.repository;

import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * The OkHttp pieces of DataSource's client. Replies are kept in a disk cache: while online every
 * request goes to the network (max-age 0), while offline a stored reply up to a week old is used.
 */
public class InterceptorProviders {

    private static final String CACHE_DIR = "groupchat-http-cache";
    private static final long CACHE_SIZE = 10 * 1024 * 1024; // 10 MB

    /**
     * Asks for JSON, which every group feed returns.
     */
    public static Interceptor provideHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .header("Accept", "application/json")
                        .build();
                return chain.proceed(request);
            }
        };
    }

    /**
     * Logs each request with its status code and duration.
     */
    public static Interceptor provideHttpLoggingInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                long start = System.nanoTime();
                Timber.d("--> %s %s", request.method(), request.url());
                Response response = chain.proceed(request);
                long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                Timber.d("<-- %d %s (%dms)", response.code(), request.url(), tookMs);
                return response;
            }
        };
    }

    /**
     * Without a connection the request may be answered from the cache with a reply up to 7 days
     * old.
     */
    public static Interceptor provideOfflineCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!Constants.isInternetAvailable()) {
                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxStale(7, TimeUnit.DAYS)
                            .build();
                    request = request.newBuilder()
                            .removeHeader("Pragma")
                            .cacheControl(cacheControl)
                            .build();
                }
                return chain.proceed(request);
            }
        };
    }

    /**
     * A network interceptor: marks each network reply as storable but immediately stale, so it is
     * only reused by the offline interceptor.
     */
    public static Interceptor provideCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(0, TimeUnit.SECONDS)
                        .build();
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", cacheControl.toString())
                        .build();
            }
        };
    }

    public static Cache provideCache() {
        return new Cache(new File(ApplicationController.getContext().getCacheDir(), CACHE_DIR), CACHE_SIZE);
    }
}
