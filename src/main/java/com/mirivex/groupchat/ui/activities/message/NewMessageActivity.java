package com.mirivex.groupchat.ui.activities.message;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Writes a new group message, or edits one ("message_edit" with "message"). Besides the text a
 * message can carry up to five photos, a poll (question and two to four options), a question or a location,
 * can be marked important and can be scheduled for later. Photos are sent one per request through
 * PhotoUploader (the first creates the message, the rest join it); everything else is one form
 * POST. RESULT_OK tells the caller to reload.
 */
public class NewMessageActivity extends BaseFrameActivity implements View.OnClickListener {

    private static final int REQUEST_PHOTOS = 1;
    private static final int REQUEST_LOCATION = 2;

    private GroupMember groupMember;
    private Messages editMessage;
    private boolean isEdit;
    private boolean isQuestion;

    private EditText etMessage;
    private CheckBox chkImportant;
    private View layoutPoll;
    private EditText etPollQuestion;
    private EditText[] etOptions;
    private TextView tvPhotosSelected;
    private TextView tvLocationSelected;
    private TextView tvScheduleSelected;

    private ArrayList<String> selectedImages = new ArrayList<>();
    private String location = "";
    private String address = "";
    private double latitude;
    private double longitude;
    private String mapType = "roadmap";
    private String scheduleTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_new_message);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("message_edit", false);
        editMessage = intent.getParcelableExtra("message");
        groupMember = intent.getParcelableExtra("key_group_members");
        if ((isEdit && editMessage == null) || (!isEdit && groupMember == null)) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setActivityTitle(isEdit ? "Edit Message" : "New Message");
        progressBar.setVisibility(View.GONE);
        forwardTextView.setText(isEdit ? "Update" : "Send");
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setOnClickListener(this);

        etMessage = (EditText) findViewById(R.id.et_message);
        chkImportant = (CheckBox) findViewById(R.id.chk_important);
        layoutPoll = findViewById(R.id.layout_poll);
        etPollQuestion = (EditText) findViewById(R.id.et_poll_question);
        etOptions = new EditText[]{
                (EditText) findViewById(R.id.et_poll_option_one),
                (EditText) findViewById(R.id.et_poll_option_two),
                (EditText) findViewById(R.id.et_poll_option_three),
                (EditText) findViewById(R.id.et_poll_option_four)};
        tvPhotosSelected = (TextView) findViewById(R.id.tv_photos_selected);
        tvLocationSelected = (TextView) findViewById(R.id.tv_location_selected);
        tvScheduleSelected = (TextView) findViewById(R.id.tv_schedule_selected);
        View attachments = findViewById(R.id.layout_attachment_options);

        findViewById(R.id.tv_add_photos).setOnClickListener(this);
        findViewById(R.id.tv_add_poll).setOnClickListener(this);
        findViewById(R.id.tv_add_question).setOnClickListener(this);
        findViewById(R.id.tv_add_location).setOnClickListener(this);
        findViewById(R.id.tv_schedule).setOnClickListener(this);
        layoutPoll.setVisibility(View.GONE);

        if (isEdit) {
            // Only the text and the importance of a sent message can be changed.
            attachments.setVisibility(View.GONE);
            etMessage.setText(editMessage.getMessage());
            chkImportant.setChecked("1".equals(editMessage.getIsMarkedImportant()));
        }
        updateSummary();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_topbar_righttext) {
            onForwardButtonPressed(v);
        } else if (id == R.id.tv_add_photos) {
            clearPoll();
            clearLocation();
            Intent intent = new Intent(this, MultipleImagePickerActivity.class);
            intent.putExtra(Constants.KEY_UPLOAD, false);
            intent.putExtra(Constants.KEY_MULTI_SELECT, true);
            intent.putExtra("key_group_members", groupMember);
            startActivityForResult(intent, REQUEST_PHOTOS);
        } else if (id == R.id.tv_add_poll || id == R.id.tv_add_question) {
            // a question is the poll's panel without its options
            boolean question = id == R.id.tv_add_question;
            if (layoutPoll.getVisibility() == View.VISIBLE && isQuestion == question) {
                clearPoll();
            } else {
                selectedImages.clear();
                clearLocation();
                isQuestion = question;
                for (EditText option : etOptions) option.setVisibility(question ? View.GONE : View.VISIBLE);
                layoutPoll.setVisibility(View.VISIBLE);
                etPollQuestion.requestFocus();
            }
        } else if (id == R.id.tv_add_location) {
            Intent intent = new Intent(this, LocationActivity.class);
            intent.putExtra("is_event", false);
            startActivityForResult(intent, REQUEST_LOCATION);
        } else if (id == R.id.tv_schedule) {
            pickScheduleTime();
        }
        updateSummary();
    }

    private void clearPoll() {
        layoutPoll.setVisibility(View.GONE);
        etPollQuestion.setText("");
        for (EditText option : etOptions) {
            option.setText("");
        }
    }

    private void clearLocation() {
        location = "";
        address = "";
        latitude = 0;
        longitude = 0;
    }

    private void updateSummary() {
        tvPhotosSelected.setVisibility(selectedImages.isEmpty() ? View.GONE : View.VISIBLE);
        tvPhotosSelected.setText(selectedImages.size() + (selectedImages.size() == 1 ? " photo selected" : " photos selected"));
        boolean hasLocation = !TextUtils.isEmpty(location) || !TextUtils.isEmpty(address);
        tvLocationSelected.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        tvLocationSelected.setText(TextUtils.isEmpty(location) ? address : location);
        tvScheduleSelected.setVisibility(TextUtils.isEmpty(scheduleTime) ? View.GONE : View.VISIBLE);
        tvScheduleSelected.setText("Sending on: " + scheduleTime);
    }

    private void pickScheduleTime() {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            new TimePickerDialog(this, (timeView, hourOfDay, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    Toast.makeText(this, "Please choose a time in the future.", Toast.LENGTH_SHORT).show();
                    scheduleTime = "";
                } else {
                    scheduleTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
                }
                updateSummary();
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == REQUEST_PHOTOS) {
            ArrayList<String> images = data.getStringArrayListExtra("images_list");
            selectedImages = images == null ? new ArrayList<>() : images;
        } else if (requestCode == REQUEST_LOCATION) {
            selectedImages.clear();
            clearPoll();
            location = data.getStringExtra("loc") == null ? "" : data.getStringExtra("loc");
            address = data.getStringExtra("address") == null ? "" : data.getStringExtra("address");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            mapType = TextUtils.isEmpty(data.getStringExtra("map_type")) ? "roadmap" : data.getStringExtra("map_type");
        }
        updateSummary();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String text = etMessage.getText().toString().trim();
        boolean isPoll = layoutPoll.getVisibility() == View.VISIBLE;
        boolean hasLocation = !TextUtils.isEmpty(location) || !TextUtils.isEmpty(address);

        if (isPoll) {
            if (TextUtils.isEmpty(etPollQuestion.getText().toString().trim()) || !isQuestion
                    && (TextUtils.isEmpty(etOptions[0].getText().toString().trim())
                    || TextUtils.isEmpty(etOptions[1].getText().toString().trim()))) {
                Toast.makeText(this, isQuestion ? "Please enter a question." : "Please enter a question and at least two options.", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (text.isEmpty() && selectedImages.isEmpty() && !hasLocation) {
            Toast.makeText(this, "Please enter a message.", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("i", getString(R.string.instanceName));
        params.put("uid", Constants.GroupUID);
        params.put("tz", TimeZone.getDefault().getID());
        params.put("ms", Constants.getEncodedValue(text, true));
        params.put("imp", chkImportant.isChecked() ? "1" : "0");
        params.put("token", FeedSecurity.getToken());

        if (isEdit) {
            params.put("gid", editMessage.getGroupId());
            params.put("msid", editMessage.getMessageId());
            new SendMessageTask(Constants.buildFeedUrl(this, R.string.group_messages_update_feed), params).execute();
            return;
        }

        params.put("gid", groupMember.getGroupId());
        params.put("iso", "0");
        params.put("idm", "0");
        params.put("st", scheduleTime);
        params.put("msid", "0");
        params.put("loca", "");
        params.put("addr", "");
        if (!selectedImages.isEmpty()) {
            params.put("mat", "photo");
            params.put("Photo", "image");
            params.put("phcount", String.valueOf(selectedImages.size()));
            String url = Constants.buildFeedUrl(this, R.string.group_messages_create_feed);
            new PhotoUploader(this, response -> onMessageResponse(response), 3, url, params,
                    selectedImages, true, "0").execute();
            return;
        }
        if (isPoll) {
            params.put("mat", isQuestion ? "q" : "mcq");
            params.put("qs", etPollQuestion.getText().toString().trim());
            for (int i = 0; i < (isQuestion ? 0 : etOptions.length); i++) {
                params.put("op" + (i + 1), etOptions[i].getText().toString().trim());
            }
        } else if (hasLocation) {
            params.put("mat", "location");
            params.put("loca", location);
            params.put("addr", address);
            params.put("lat", latitude == 0 ? "" : String.valueOf(latitude));
            params.put("long", longitude == 0 ? "" : String.valueOf(longitude));
            params.put("mapt", mapType);
        } else {
            params.put("mat", "a");
        }
        new SendMessageTask(Constants.buildFeedUrl(this, R.string.group_messages_create_feed), params).execute();
    }

    private void onMessageResponse(String response) {
        progressBar.setVisibility(View.GONE);
        CreateMessageResponse createMessageResponse = null;
        try {
            createMessageResponse = new Gson().fromJson(response, CreateMessageResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (createMessageResponse == null) {
            Toast.makeText(this, "Unable to send new message. Please try after sometime.", Toast.LENGTH_SHORT).show();
        } else if (createMessageResponse.getRc() == 0) {
            if (!isEdit) {
                DataManager dataManager = DataManager.getInstance();
                dataManager.setInt("key_messages_sent", dataManager.getInt("key_messages_sent", 0) + 1);
            }
            Constants.isMessageUpdate = true;
            Toast.makeText(this, isEdit ? "Message updated." : (TextUtils.isEmpty(scheduleTime) ? "Message sent." : "Message scheduled."), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, TextUtils.isEmpty(createMessageResponse.getRm()) ? "Unable to send new message." : createMessageResponse.getRm(), Toast.LENGTH_SHORT).show();
        }
    }

    private class SendMessageTask extends AsyncTask<Void, Void, String> {
        private final String url;
        private final Map<String, String> params;

        SendMessageTask(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            forwardTextView.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(params));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            forwardTextView.setEnabled(true);
            onMessageResponse(result);
        }
    }
}
