package com.mirivex.groupchat.ui.activities.photo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.MultipleImagePickerData;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.adapters.MultipleImagePickerAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the device's photos, newest first. Single select (KEY_MULTI_SELECT false) returns the
 * tapped photo at once as "images" (file path) and "images_path" (file URI). Multi select (the
 * default, at most five) waits for Done: with KEY_UPLOAD the selection is uploaded to the group's
 * photo library ("fromPhotoGrid") or as a photo message and the screen closes with RESULT_OK;
 * without it the paths are returned as "images_list".
 */
public class MultipleImagePickerActivity extends BaseFrameActivity implements OnPhotoUploadListener {

    private MultipleImagePickerAdapter adapter;
    private final List<MultipleImagePickerData> images = new ArrayList<>();
    private boolean isUpload;
    private boolean isMultiSelect;
    private boolean fromPhotoGrid;
    private GroupMember groupMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_image_picker);
        Intent intent = getIntent();
        isUpload = intent.getBooleanExtra(Constants.KEY_UPLOAD, false);
        isMultiSelect = intent.getBooleanExtra(Constants.KEY_MULTI_SELECT, true);
        fromPhotoGrid = intent.getBooleanExtra("fromPhotoGrid", false);
        groupMember = intent.getParcelableExtra("key_group_members");
        setActivityTitle(isMultiSelect ? "Select Photos" : "Select Photo");
        progressBar.setVisibility(View.GONE);

        if (isMultiSelect) {
            forwardTextView.setText("Done");
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setOnClickListener(v -> onForwardButtonPressed(v));
        } else {
            forwardTextView.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_gallery);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        loadImages();
        adapter = new MultipleImagePickerAdapter(images, isMultiSelect);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_no_images).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);

        if (!isMultiSelect) {
            recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this, (view, position) -> {
                String path = images.get(position).sdcardPath;
                Intent result = new Intent();
                result.putExtra("images", path);
                result.putExtra("images_path", Uri.fromFile(new File(path)).toString());
                setResult(RESULT_OK, result);
                finish();
            }));
        }
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    if (!TextUtils.isEmpty(path)) {
                        MultipleImagePickerData item = new MultipleImagePickerData();
                        item.sdcardPath = path;
                        item.isSeleted = false;
                        images.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to read your photos.", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        if (!isMultiSelect) {
            return;
        }
        List<MultipleImagePickerData> selected = adapter.getSelectedImages();
        if (selected.isEmpty()) {
            Toast.makeText(this, "Please select a photo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isUpload) {
            ArrayList<String> paths = new ArrayList<>();
            for (MultipleImagePickerData item : selected) {
                paths.add(item.sdcardPath);
            }
            Intent result = new Intent();
            result.putStringArrayListExtra("images_list", paths);
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        if (groupMember == null) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        forwardTextView.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("i", getString(R.string.instanceName));
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupMember.getGroupId());
        params.put("Photo", "image");
        params.put("token", FeedSecurity.getToken());
        if (fromPhotoGrid) {
            String url = Constants.buildFeedUrl(this, R.string.group_photos_create_feed);
            new PhotoUploader(this, this, 0, url, params, selected, "0").execute();
        } else {
            // A photo message: the first photo creates the message and the others join it.
            ArrayList<String> paths = new ArrayList<>();
            for (MultipleImagePickerData item : selected) {
                paths.add(item.sdcardPath);
            }
            params.put("iso", "0");
            params.put("idm", "0");
            params.put("imp", "0");
            params.put("ms", "");
            params.put("mat", "photo");
            params.put("phcount", String.valueOf(paths.size()));
            params.put("tz", java.util.TimeZone.getDefault().getID());
            String url = Constants.buildFeedUrl(this, R.string.group_messages_create_feed);
            new PhotoUploader(this, this, 3, url, params, paths, true, "0").execute();
        }
    }

    @Override
    public void onPhotoUpload(String response) {
        forwardTextView.setEnabled(true);
        Group group = null;
        try {
            group = new Gson().fromJson(response, Group.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (group != null && group.getRc() == 0) {
            Constants.isPhotoUpload = true;
            Constants.isMessageUpdate = true;
            if (fromPhotoGrid && group.getIsPhotoApproved() != 1)
                Toast.makeText(this, "Thanks! Your photos have been submitted for approval.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "Photos added successfully.", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else if (group != null && !TextUtils.isEmpty(group.getRm())) {
            Toast.makeText(this, group.getRm(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Unable to add photos.", Toast.LENGTH_SHORT).show();
        }
    }
}
