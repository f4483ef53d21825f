/*
 * Lets the user choose an image for one of three uses, set by the "key_icon_picker" extra. Mode 1
 * is profile and mode 2 is wallpaper; mode 0 and any other value show a four-column grid of feed
 * images plus gallery and camera actions. Mode 2 shows a two-column wallpaper grid, and all of its
 * picks go through CropActivity. onCreate wires the listeners and calls retrieveFeed, whose
 * download calls back into onGsonReceived to fill groupImages and the grid adapter. Gallery and
 * camera results come back through onActivityResult, are cropped square, and the cropped uri is
 * returned with setResult before finish. mCurrentPhotoPath links createImageFile, the camera
 * result and the later deletion of the captured file.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.android.image.crop.Crop;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.GroupImages;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.ui.activities.photo.CropActivity;
import com.mirivex.groupchat.ui.adapters.GridViewAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.FileUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupIconsPickerActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    private GroupImages groupImages;
    /**
     * Request code for every CropActivity launch in wallpaper mode; the PICK_WALLPAPER case of
     * onActivityResult forwards that activity's result.
     */
    private final int PICK_WALLPAPER = 501;
    /**
     * 0 group icons, 1 profile icons, 2 wallpaper; it picks the feed url, the grid layout, the
     * click handling and the createImageFile name.
     */
    private int imagePickerType = 0;
    private TextView tvGallery, tvCamera;
    private GroupMember groupMember;
    /**
     * Absolute path of the camera target file, set by createImageFile and cleared once the file is
     * deleted after a crop.
     */
    private String mCurrentPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_group_settings_icon_picker);
        imagePickerType = getIntent().getIntExtra("key_icon_picker", 0);
        groupMember = getIntent().getParcelableExtra("key_group_members");
        gridView = (GridView) findViewById(R.id.gridView);
        tvGallery = (TextView) findViewById(R.id.tv_gallery);
        tvCamera = (TextView) findViewById(R.id.tv_camera);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                Uri myUri = null;
                try {
                    // groupImages is only set in onGsonReceived, so any exception here leaves
                    // myUri null and the click is ignored.
                    String path = groupImages.getResult().get(position);
                    myUri = Uri.parse(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (myUri != null) {
                    // Wallpaper picks are sent to CropActivity with their grid position so the
                    // PICK_WALLPAPER result can add the matching url back.
                    if (imagePickerType == 2) {
                        Intent intent = new Intent(context, CropActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("camera", false);
                        intent.putExtra("image_uri", myUri.toString());
                        startActivityForResult(intent, PICK_WALLPAPER);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("url", groupImages.getResult().get(position));
                        // In profile mode position 0 is the "USER_NAME" placeholder added in
                        // onGsonReceived, so only that cell reports deleted=true; for example,
                        // position 0 in mode 0 gives false.
                        intent.putExtra("deleted", position == 0 && imagePickerType == 1 ? true : false);
                        intent.setData(myUri);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });
        // The feed loads asynchronously, so the grid stays empty until onGsonReceived sets an
        // adapter.
        retrieveFeed();
        ApplicationController.sendTrackerAppScreen(this, getClass().getSimpleName());
        if (imagePickerType == 0) {
            setActivityTitle("Group Settings");
        } else if (imagePickerType == 1) {
            setActivityTitle("Profile/Settings");
        } else {
            if (imagePickerType == 2) {
                setActivityTitle("Wallpaper");
                gridView.setNumColumns(2);
                tvGallery.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CropActivity.class);
                        intent.putExtra("camera", false);
                        startActivityForResult(intent, PICK_WALLPAPER);
                    }
                });

                tvCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CropActivity.class);
                        intent.putExtra("camera", true);
                        startActivityForResult(intent, PICK_WALLPAPER);
                    }
                });
                // Returning here skips the four-column layout and keeps the CropActivity handlers
                // instead of this activity's onClick.
                return;
            }
        }

        // Reached for modes 0, 1 and any other value.
        gridView.setNumColumns(4);
        tvGallery.setOnClickListener(this);
        tvCamera.setOnClickListener(this);


    }

    private void retrieveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // The group-icon feed is the default, so an unknown mode still loads group icons.
        String url = Constants.buildFeedUrl(context, R.string.group_default_icons);
        if (imagePickerType == 0) {
             url = Constants.buildFeedUrl(context, R.string.group_default_icons);
        } else if (imagePickerType == 1) {
             url = Constants.buildFeedUrl(context, R.string.group_profile_default_icons);

        } else if (imagePickerType == 2) {
             url = Constants.buildFeedUrl(context, R.string.group_wallpaper_default_images_feed);
        }
        // The download result arrives in onGsonReceived through this listener.
        new DownloadOrRetreiveTask(this, "group_icons_ist", null, "group_icons_ist", url, groupImages, GroupImages.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        // On a failed or empty response the grid is left as it was, but the progress bar is still
        // hidden above.
        if (statusCode != 200 || modelData == null) {
            return;
        } else {
            if (imagePickerType == 1) {
                groupImages = new GroupImages();
                List<String> uris = new ArrayList<>();
                // The placeholder makes grid position 0 the user-name choice and shifts feed
                // entries by one, so feed item 0 appears at position 1.
                uris.add("USER_NAME");
                uris.addAll(((GroupImages) modelData).getResult());
                groupImages.setResult(uris);
            } else {
                groupImages = (GroupImages) modelData;
            }
            // An empty result list leaves no adapter, so the grid shows nothing.
            if (groupImages != null && groupImages.getResult() != null && !groupImages.getResult().isEmpty()) {
                if (imagePickerType == 2) {
                    gridAdapter = new GridViewAdapter(this, groupImages.getResult(), true);
                } else {
                    gridAdapter = new GridViewAdapter(this, groupImages.getResult());
                }
                gridView.setAdapter(gridAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_gallery) {
            // Only wired outside wallpaper mode; both branches start the same gallery pick.
            if (imagePickerType == 2)
                Crop.pickImage(this);
            else Crop.pickImage(this);
        } else if (viewId == R.id.tv_camera) {
            initCamera();
        }
    }

    private void initCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // The file name uses the group id when one was passed in, otherwise
                // Constants.GroupUID.
                if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId()))
                    photoFile = createImageFile(groupMember.getGroupId());
                else
                    photoFile = createImageFile(Constants.GroupUID);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // With EXTRA_OUTPUT the camera writes into photoFile and may return no data, which
                // is why case 2 prefers mCurrentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(this, photoFile));
                // Request code 2 is handled by case 2 of onActivityResult.
                startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1006: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The camera permission is checked again before the capture starts.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        initCamera();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled pick, capture or crop does nothing, and any captured file stays on disk.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri imageUri = null;
        switch (requestCode) {
            // A finished crop returns its output uri as the result data and closes this screen.
            case Crop.REQUEST_CROP:
                try {
                    Uri sourceUri = Crop.getOutput(result);
                    if (sourceUri != null) {
                        Intent intent = new Intent();
                        intent.setData(sourceUri);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackBar("Something went wrong, please try later.");
                    // The break on an exception skips the file deletion below.
                    break;
                }
                // After cropping, fall through to remove the captured photo
            case 404:
                try {
                    if (mCurrentPhotoPath != null) {
                        File file = new File(mCurrentPhotoPath);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        // Clearing the path stops a later gallery pick or capture result from
                        // falling back to a deleted file.
                        mCurrentPhotoPath = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackBar("Something went wrong, please try later.");
                }
                break;
            // Gallery pick and camera capture share these steps. The source is the returned uri
            // if present, otherwise the captured file if a path is recorded. It is cropped square into cache
            // "cropped.jpg", which is overwritten on every crop, and the crop comes back to the
            // Crop.getOutput case.
            case Crop.REQUEST_PICK:
                try {
                    if (result != null && result.getData() != null) {
                        imageUri = result.getData();
                    } else if (mCurrentPhotoPath != null) {
                        imageUri = FileUtils.getFileUri(this, new File(mCurrentPhotoPath));
                    }
                    if (imageUri != null) {
                        Uri destinationUri = FileUtils.getFileUri(this, new File(getCacheDir(), "cropped.jpg"));
                        if (imagePickerType == 2) {
                            Crop.of(imageUri, destinationUri).asSquare().start(this);
                        } else Crop.of(imageUri, destinationUri).asSquare().start(this);
                    }
                } catch (Exception e) {
                    try {
                        Log.e("Error", e.getMessage());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        showSnackBar("Something went wrong, please try later.");
                    }
                }
                break;
            // CropActivity launched from the gallery or camera buttons sends no position, so
            // position is -1 and no url is added; grid item 3 gives position 3 and the url from
            // getResult().get(3).
            case PICK_WALLPAPER:
                try {
                    if (result != null) {
                        int position = result.getIntExtra("position", -1);
                        if (groupImages != null && groupImages.getResult() != null && !groupImages.getResult().isEmpty() && position >= 0)
                            result.putExtra("url", groupImages.getResult().get(position));
                        // CropActivity's own intent is passed back as this activity's result.
                        setResult(RESULT_OK, result);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackBar("Something went wrong, please try later.");
                }
                break;
            // Camera capture prefers the recorded file path over the returned data, which is the
            // reverse of the order used in the REQUEST_PICK case.
            case 2:
                try {
                    if (mCurrentPhotoPath != null) {
                        imageUri = FileUtils.getFileUri(this, new File(mCurrentPhotoPath));
                    } else if (result != null) {
                        imageUri = result.getData();
                    }
                    if (imageUri != null) {
                        Uri destinationUri = FileUtils.getFileUri(this, new File(getCacheDir(), "cropped.jpg"));
                        if (imagePickerType == 2) {
                            Crop.of(imageUri, destinationUri).asSquare().start(this);
                        } else Crop.of(imageUri, destinationUri).asSquare().start(this);
                    }
                } catch (Exception e) {
                    try {
                        Log.e("Error", e.getMessage());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        showSnackBar("Something went wrong, please try later.");
                    }
                }
                break;
        }
    }

    /**
     * In mode 0 the argument is ignored and Constants.GroupUID names the file.
     */
    private File createImageFile(String pCurrentUID) throws IOException {
        String groupId = pCurrentUID;
        if (imagePickerType == 0) {
            groupId = Constants.GroupUID;
        }
        // Create an image file name
        File image = new File(getExternalCacheDir(), groupId + "_profile" + ".jpg");
        if (image != null && image.exists())
            image.delete();
        image.createNewFile();
        // The path is recorded so that case 2 can crop the file and the crop result can delete it.
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.i(getClass().getSimpleName(), "captured image path is :" + mCurrentPhotoPath);
        return image;

    }
}
