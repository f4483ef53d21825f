package com.talredex.Mirivex.tipline;

import static com.talredex.Mirivex.Call.DirectCallTest.dialled;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.shows;
import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The tip line (85): report categories, a report anonymous or with contact details, an attachment, the emergency prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TiplineTest {
    static final String THANKS = "You have successfully submitted your information.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The categories screen opened from the main menu, on a category feed (null: none) with the emergency prompt or not. */
    private Activity tipline(String prompt) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("<ISD>+1</ISD>", LauncherTest.module(85, "Tip Line", 1, 1)));
        if (prompt != null)
            AppHost.write(data, "tipline_safe_category_feed.json", "{\"categories\":[{\"categoryId\":1,\"title\":\"Bullying\","
                    + "\"IsRequired\":\"0\"},{\"categoryId\":2,\"title\":\"Safety\",\"IsRequired\":\"1\"}],\"PromptEmergency\":\""
                    + prompt + "\",\"phones\":[{\"name\":\"Campus Police\",\"phone\":\"555-123-4567\"}]}");
        server = AppHost.startServer(data);
        Activity home = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        tap(home, "Tip Line");
        Activity tipline = AppHost.next(home, 5000);
        assertEquals(TiplineLanding.class, tipline.getClass());
        return tipline;
    }

    private Activity report(String category) throws Exception {
        Activity tipline = tipline("0");
        tap(tipline, category);
        Activity report = AppHost.next(tipline, 5000);
        assertEquals(Activity_TipLine_Report.class, report.getClass());
        return report;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void submit(Activity report) {
        report.findViewById(R.id.tv_tipline_submit).performClick();
    }

    @Test
    public void theCategoriesWithTintedArrowsAndAnAnonymousReportStoredAndThanked() throws Exception {
        Activity tipline = tipline("0");
        shows(tipline, "Safety");
        TextView row = (TextView) AppHost.find(tipline.getWindow().getDecorView(), "Bullying");
        assertNotNull(row.getCompoundDrawables()[2].getColorFilter());

        tap(tipline, "Bullying");
        Activity report = AppHost.next(tipline, 5000);
        shows(report, "Remain anonymous");
        type(report, R.id.et_tipline_description, "Someone took my bike");
        submit(report);
        assertNotNull(AppHost.dialog(THANKS, 8000));
        String stored = AppHost.stored("tipline_contact_post_feed");
        assertTrue(stored, stored.contains("\"emailtype\":\"Public\",\"issuecategory\":\"1\""));
        assertTrue(stored, stored.contains("\"comments\":\"Someone took my bike\""));
    }

    @Test
    public void aCategoryThatRequiresContactDetailsRefusesAnEmptyField() throws Exception {
        Activity report = report("Safety");
        shows(report, "Contact Information");
        assertEquals(View.GONE, report.findViewById(R.id.chk_anonymouos).getVisibility());
        type(report, R.id.et_tipline_description, "Broken light on the path");
        submit(report);
        assertNotNull(AppHost.dialog("Please enter First Name", 2000));

        type(report, R.id.tipline_user_firstname, "Ann");
        type(report, R.id.tipline_user_lastname, "Lee");
        type(report, R.id.tipline_user_phone, "5551234567");
        type(report, R.id.tipline_user_email, "ann@example.edu");
        submit(report);
        assertNotNull(AppHost.dialog(THANKS, 8000));
        String stored = AppHost.stored("tipline_contact_post_feed");
        assertTrue(stored, stored.contains("\"emailtype\":\"Private\",\"issuecategory\":\"2\",\"firstname\":\"Ann\",\"lastname\":\"Lee\","
                + "\"phone\":\"(555) 123-4567\",\"email\":\"ann@example.edu\""));
    }

    /** The picker (camera, library) the report started for its result, past the report's own start and permission requests. */
    private static Intent picker(Activity report) {
        Intent intent;
        do intent = shadowOf(report).getNextStartedActivityForResult().intent; while (intent.getComponent() != null || intent.getPackage() != null);
        return intent;
    }

    /** Picks a file in the library dialog of the photo or video row. */
    private static void attach(Activity report, int row, File file) {
        report.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_library).performClick();
        Intent pick = picker(report);
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aVideoOver8MBIsRefusedAndALibraryPhotoGoesWithTheReport() throws Exception {
        Activity report = report("Bullying");
        File video = folder.newFile("big.mp4");
        try (RandomAccessFile big = new RandomAccessFile(video, "rw")) {
            big.setLength(9L * 1024 * 1024);
        }
        attach(report, R.id.tv_tipline_video, video);
        assertNotNull(AppHost.dialog("File size more than 8MB not supported", 2000));

        File photo = folder.newFile("shot.jpg");
        Files.write(photo.toPath(), "JPEG-BYTES".getBytes(StandardCharsets.UTF_8));
        attach(report, R.id.tv_tipline_photo, photo);
        assertEquals(View.VISIBLE, report.findViewById(R.id.image_attachment).getVisibility());
        type(report, R.id.et_tipline_description, "Locker 12=broken");
        submit(report);
        assertNotNull(AppHost.dialog(THANKS, 8000));
        String stored = AppHost.stored("tipline_contact_post_feed");
        assertTrue(stored, stored.contains("\"photo\":\"JPEG-BYTES\""));
        assertTrue(stored, stored.contains("\"comments\":\"Locker 12=broken\""));
    }

    /** A library video whose reading breaks off is not attached. */
    @Test
    public void aVideoThatBreaksOffIsNotAttached() throws Exception {
        Activity report = report("Bullying");
        Uri video = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aclip.mp4");
        shadowOf(report.getContentResolver()).registerInputStream(video, new InputStream() {
            int sent;

            public int read() throws IOException {
                if (sent++ < 100) return 1;
                throw new IOException("connection lost");
            }
        });
        report.findViewById(R.id.tv_tipline_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_library).performClick();
        shadowOf(report).receiveResult(picker(report), Activity.RESULT_OK, new Intent().setData(video));
        assertEquals("Failed to select video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedVideoLeavesAnEarlierLibraryPhotoInPlace() throws Exception {
        Activity report = report("Bullying");
        File photo = folder.newFile("shot.jpg");
        Files.write(photo.toPath(), "JPEG-BYTES".getBytes(StandardCharsets.UTF_8));
        attach(report, R.id.tv_tipline_photo, photo);
        File video = folder.newFile("big.mp4");
        try (RandomAccessFile big = new RandomAccessFile(video, "rw")) {
            big.setLength(9L * 1024 * 1024);
        }
        attach(report, R.id.tv_tipline_video, video);
        assertNotNull(AppHost.dialog("File size more than 8MB not supported", 2000));
        assertTrue(photo.exists());
    }

    @Test
    public void aCameraPhotoGoesWithTheReport() throws Exception {
        Activity report = report("Bullying");
        shadowOf(report.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(report.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(report.getPackageManager()).addIntentFilterForActivity(camera, capture);
        report.findViewById(R.id.tv_tipline_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_camera).performClick();
        Intent shoot = picker(report);
        assertNotNull(shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File[] shots = report.getExternalCacheDir().listFiles((dir, name) -> name.endsWith("__tipLine.jpg"));
        Files.write(shots[0].toPath(), "CAMERA-BYTES".getBytes(StandardCharsets.UTF_8));
        shadowOf(report).receiveResult(shoot, Activity.RESULT_OK, null);

        type(report, R.id.et_tipline_description, "Car blocking the exit");
        submit(report);
        assertNotNull(AppHost.dialog(THANKS, 8000));
        assertTrue(AppHost.stored("tipline_contact_post_feed").contains("\"photo\":\"CAMERA-BYTES\""));
    }

    @Test
    public void anEmptyDescriptionIsRefusedAndARefusedSubmitAsksToRetry() throws Exception {
        Activity report = report("Bullying");
        submit(report);
        assertEquals("Please provide description first", ShadowToast.getTextOfLatestToast());
        type(report, R.id.et_tipline_description, "   ");
        submit(report);
        assertTrue(AppHost.idleUntil(() -> "Request failed, Please try again".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void theEmergencyPromptOffersTheDialerAndTheNumbers() throws Exception {
        Activity tipline = tipline("1");
        tap(tipline, "Bullying");
        Activity report = AppHost.next(tipline, 5000);
        Dialog prompt = AppHost.dialog("Call 911", 2000);
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.findViewById(R.id.tv_call).performClick();
        assertEquals("tel:911", dialled(report, 2000));

        tap(report, "Campus Police");
        assertEquals("tel:+15551234567", dialled(report, 2000));
    }

    @Test
    public void noCategoryFeedShowsNoData() throws Exception {
        shows(tipline(null), "No Data");
    }
}
