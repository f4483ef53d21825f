package com.talredex.Mirivex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The host's part, as the start class and the tests need it: server, main looper, next screen, texts. */
public final class AppHost {
    private AppHost() {
    }

    /**
     * The stub server on the ports the app's feed URLs name, serving the given data folder; it waits
     * while another run on this machine holds the ports.
     */
    public static StubServer startServer(File data) throws Exception {
        // As in a new process: no stores made with an earlier test's application, no screens of
        // earlier tests listening for broadcasts or named as the open group screen, no push check done,
        // no file-sharing folders of an earlier test's data directory.
        ReflectionHelpers.setStaticField(GroupDB.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ApplicationController.isPushCheckDone = false;
        Constants.GroupUID = null;
        ApplicationController.messageListGroupId = ApplicationController.commentsGroupId = null;
        ApplicationController.eventsGroupId = ApplicationController.membersGroupId = null;
        for (long end = System.currentTimeMillis() + 600000; ; Thread.sleep(1000)) {
            StubServer server = new StubServer(data);
            try {
                server.start(8089, 8443, new File("target/stub-tls"));
                return server;
            } catch (java.net.BindException e) {
                server.stop();
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    public static void write(File data, String name, String text) throws Exception {
        File file = new File(data, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** What the app has posted to the stub server's feed of that name (its JSON list of posts). */
    public static String stored(String name) {
        try (InputStream in = new URL("http://localhost:8089/stored/" + name).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The showing dialog with that text, waited for (the menu below a screen may show one of its own), or null. */
    public static Dialog dialog(String text, long millis) {
        Dialog[] found = new Dialog[1];
        idleUntil(() -> (found[0] = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && texts(dialog.getWindow().getDecorView()).contains(text)).findFirst().orElse(null)) != null, millis);
        return found[0];
    }

    /** How many of the dialogs shown in this test showed the text (a dialog of another screen, or one that an earlier
     *  test's late download shows, may be among them). */
    public static long shown(String text) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> texts(dialog.getWindow().getDecorView()).contains(text)).count();
    }

    /** Runs the main looper (downloads answer on it) until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The screen that the activity starts next, created and resumed as the system would. */
    public static Activity next(Activity from, long millis) {
        Intent[] intent = new Intent[1];
        // (past intents that name no screen, such as the permission requests)
        idleUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null, millis);
        if (intent[0] != null && intent[0].getComponent() == null) intent[0] = null;
        if (intent[0] == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, intent[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews (buttons included) under the view, in tree order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The first shown view under root whose text is the given one. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A device with Play services, for the screens that stop without them. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
