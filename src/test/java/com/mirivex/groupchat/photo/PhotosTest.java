package com.mirivex.groupchat.photo;

import static com.talredex.Mirivex.SubModuleConfig.SubModuleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirivex.groupchat.message.MessagesTest;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.ui.activities.photo.PendingPhotosActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Photos tab of a group: its photos and the viewer, photos added from the library or the camera, a leader's review. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    /** Ann (1) leads Chess Club (7, photos approved by themselves) and Go Club (8, a leader approves them); Bo (2) is a member of both. */
    static final String DATA = "{\"users\":[{\"UserId\":\"1\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"},"
            + "{\"UserId\":\"2\",\"FirstName\":\"Bo\",\"LastName\":\"Kim\"}],"
            + "\"groups\":[{\"GroupId\":\"7\",\"GroupIdentifier\":\"CHESS\",\"Name\":\"Chess Club\"},"
            + "{\"GroupId\":\"8\",\"GroupIdentifier\":\"GO\",\"Name\":\"Go Club\",\"IsPhotoAutoApprovalOn\":\"0\"}],"
            + "\"members\":[{\"GroupId\":\"7\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"7\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"},"
            + "{\"GroupId\":\"8\",\"UserId\":\"1\",\"RoleLabel\":\"Leader\"},{\"GroupId\":\"8\",\"UserId\":\"2\",\"RoleLabel\":\"Member\"}],"
            + "\"messages\":[{\"MessageId\":\"1\",\"GroupId\":\"7\",\"UserId\":\"1\",\"Message\":\"Our board\",\"CreatedOnTimeStamp\":50,"
            + "\"attachmentTypeLabel\":\"photo\",\"PhotoList\":[{\"PhotoId\":\"1_1\",\"Image\":\"https://localhost:8443/b.jpg\"}]}],"
            + "\"photos\":[" + photo(1, 7, 1, 100, "1") + "," + photo(2, 7, 2, 200, "1") + "," + photo(3, 8, 1, 100, "1") + ","
            + photo(4, 8, 2, 300, "0") + "," + photo(5, 8, 2, 400, "0") + "]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        MessagesTest.stop();
    }

    private static String photo(int id, int gid, int uid, int time, String approved) {
        return "{\"PhotoId\":\"" + id + "\",\"GroupId\":\"" + gid + "\",\"UserId\":\"" + uid + "\",\"Image\":\"https://localhost:8443/p" + id
                + ".jpg\",\"Width\":\"300\",\"Height\":\"200\",\"ModifiedOn\":" + time + ",\"IsApproved\":\"" + approved + "\"}";
    }

    /** The group's Photos tab, once its photos have come: the photos tab's grid. */
    private static RecyclerView grid(Activity tabs, int count) {
        if (tabs.findViewById(R.id.iv_add_photo) == null) tap(tabs, "Photos");
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(AppHost.idleUntil(() -> {
            Fragment photos = ((TabActivity) tabs).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            View view = photos.getChildFragmentManager().getFragments().get(0).getView();
            grid[0] = view == null ? null : view.findViewById(R.id.recycler_view);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == count;
        }, 10000));
        return grid[0];
    }

    private static String shown(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.tv_photo_count)).getText() + " " + ((TextView) viewer.findViewById(R.id.tv_photo_owner)).getText();
    }

    /** Job 5: the group's photos (also a message's), newest first; a tap opens the viewer there, a swipe goes on. */
    @Test
    public void browseThePhotosAndSwipeThroughThem() throws Exception {
        ActivityController<TabActivity> tab = MessagesTest.openGroup(folder.newFolder(), DATA, "2", "Chess Club");
        RecyclerView grid = grid(tab.get(), 3);
        View second = grid.getLayoutManager().findViewByPosition(1);
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(PhotoViewPagerActivity.class.getName(), open.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(PhotoViewPagerActivity.class, open).setup().get();
        assertEquals("2/3 Ann Lee", shown(viewer));
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3 Ann Lee", shown(viewer));
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/3 Bo Kim", shown(viewer));
    }

    /** Job 6: five photos from the library (no more) show at once in Chess Club; in Go Club a photo taken waits. */
    @Test
    public void addPhotosFromTheLibraryOrTheCamera() throws Exception {
        ActivityController<TabActivity> tab = MessagesTest.openGroup(folder.newFolder(), DATA, "2", "Chess Club");
        grid(tab.get(), 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tab.get().findViewById(R.id.iv_add_photo).performClick();
        ((AlertDialog) AppHost.dialog("Choose from Library", 5000)).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(MultipleImagePickerActivity.class.getName(), pick.getComponent().getClassName());

        // the device's photos in its media store
        android.content.ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < 6; i++) {
            android.content.ContentValues image = new android.content.ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".jpg");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try (android.database.Cursor saved = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                saved.moveToFirst();
                File file = new File(saved.getString(0));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), new byte[]{(byte) i});
            }
        }
        Activity picker = Robolectric.buildActivity(MultipleImagePickerActivity.class, pick).setup().get();
        TextView done = picker.findViewById(R.id.common_topbar_righttext);
        done.performClick();
        assertEquals("Please select a photo.", ShadowToast.getTextOfLatestToast());
        RecyclerView gallery = picker.findViewById(R.id.rv_gallery);
        for (int i = 0; i < 6; i++) {
            gallery.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            gallery.getLayoutManager().findViewByPosition(i).performClick();
        }
        AppHost.dialog("You can only send 5 photos at a time.", 5000).dismiss();
        done.performClick();
        assertTrue(AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return picker.isFinishing();
        }, 15000));
        shadowOf(tab.get()).receiveResult(pick, Activity.RESULT_OK, null);
        grid(tab.get(), 8);

        // Go Club: the camera's photo waits for a leader
        tab = MessagesTest.enter("2", "Go Club");
        grid(tab.get(), 1);
        ComponentName app = new ComponentName("com.camera", "com.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, capture);
        tab.get().findViewById(R.id.iv_add_photo).performClick();
        ((AlertDialog) AppHost.dialog("Take Photo", 5000)).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Fragment photos = tab.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Files.write(new File((String) ReflectionHelpers.getField(photos, "mCurrentPhotoPath")).toPath(), new byte[]{9});
        shadowOf(tab.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "Thanks! Your photo has been submitted for approval.".equals(ShadowToast.getTextOfLatestToast());
        }, 15000));
        grid(tab.get(), 1);
    }

    /** Job 7: the leader reviews the waiting photos from the banner, approving one and declining one; a member may not. */
    @Test
    public void aLeaderApprovesOrDeclinesThePhotosThatWait() throws Exception {
        ActivityController<TabActivity> tab = MessagesTest.openGroup(folder.newFolder(), DATA, "1", "Go Club");
        grid(tab.get(), 1);
        assertEquals(View.VISIBLE, tab.get().findViewById(R.id.layout_photo_approval).getVisibility());
        assertEquals("2", ((TextView) tab.get().findViewById(R.id.tv_unapproved_count)).getText().toString());
        tab.get().findViewById(R.id.tv_review).performClick();
        Intent review = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(PendingPhotosActivity.class.getName(), review.getComponent().getClassName());
        Activity pending = Robolectric.buildActivity(PendingPhotosActivity.class, review).setup().get();
        RecyclerView rows = pending.findViewById(R.id.rv_pending_photos);
        assertTrue(AppHost.idleUntil(() -> rows.getChildCount() == 2, 5000));
        rows.getChildAt(0).findViewById(R.id.iv_photo_approve).performClick();
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 5000));
        rows.getChildAt(0).findViewById(R.id.iv_photo_decline).performClick();
        assertTrue(AppHost.idleUntil(pending::isFinishing, 5000));
        tab.pause().resume();
        grid(tab.get(), 2);
        assertEquals(View.GONE, tab.get().findViewById(R.id.layout_photo_approval).getVisibility());
        // Bo, a member, may not review
        assertTrue(com.mirivex.groupchat.user.SignUpTest.feed("group_pending_photos_feed", "uid=2&gid=8&act=0").contains("Only a leader can review photos."));
    }
}
