/* Stand-in for the fused location class of this name (play-services-location, needs Google Play services): only the members the app calls. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The device's position is given by a run in the system properties fusedlocation.latitude and
 * fusedlocation.longitude; with either one unset (or not a number) there is no position and
 * getLastLocation answers null. The location settings always count as satisfied.
 */
public final class LocationServices {

    /**
     * For GoogleApiClient.Builder.addApi: the served GoogleApiClient (play-services-base) builds
     * the client below, which reports itself connected at once, so onConnected runs; the position
     * does not come through it.
     */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
                    return client(looper, callbacks);
                }
            }, new Api.ClientKey<Api.Client>());

    /** The client that GoogleApiClient connects: bound and connected at once, with nothing behind it. */
    private static Api.Client client(final Looper looper, final ConnectionCallbacks callbacks) {
        final boolean[] connected = new boolean[1];
        return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "connect":
                                connected[0] = true;
                                final BaseGmsClient.ConnectionProgressReportCallbacks report = (BaseGmsClient.ConnectionProgressReportCallbacks) args[0];
                                new Handler(looper).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        report.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                                    }
                                });
                                return null;
                            case "getRemoteService":
                                new Handler(looper).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbacks.onConnected(null);
                                    }
                                });
                                return null;
                            case "disconnect":
                                connected[0] = false;
                                return null;
                            case "isConnected":
                                return connected[0];
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                        }
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
    }

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            try {
                double latitude = Double.parseDouble(System.getProperty("fusedlocation.latitude"));
                double longitude = Double.parseDouble(System.getProperty("fusedlocation.longitude"));
                Location location = new Location("fused");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setTime(System.currentTimeMillis());
                return location;
            } catch (RuntimeException e) {
                return null;
            }
        }
    };

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
