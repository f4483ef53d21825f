/*
 * Collects a tip-line report (contact details, a description, and an optional photo or video) and
 * posts it to a feed URL, showing a thank-you dialog when the response contains "success". Intent
 * extras control three things: whether contact fields are required, whether an emergency popup
 * appears, and whether a list of dialable numbers is loaded through DownloadOrRetrieveTask into
 * onGsonReceived. Picker dialogs start camera, gallery or video intents. onActivityResult stores
 * the chosen file in attachmentFilePath, and also in mPhotoPath for photos. submitForm sends a
 * URL-encoded form POST when no attachment is set and MultiPart.SendMultipartRequest otherwise. A
 * nested TextWatcher rewrites the phone field into US-style grouping as the user types.
 */
package com.talredex.Mirivex.tipline;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.image.crop.Crop;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mirivex.groupchat.fileupload.MultiPart;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.RealPathUtil;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.UriPathUtils;
import com.talredex.Mirivex.Utils.Utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as the click listener for the two attachment pickers and as the callback that receives
 * the parsed emergency-number feed.
 */
public class Activity_TipLine_Report extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener
{
	TextView tvSubmit;
	EditText etFirstName,etLastName,etPhone,etEmail,etDescription;
	RelativeLayout tvPickImage,tvPickVideo;
	ImageView ivImageAttachment,ivDetachImage;
	View userDescription;
	CheckBox chkAnonymousUser;
	TextView tvUserAnonymous;
	GradientDrawable gradientDrawable;
    private RecyclerView tiplineEmergency;

	/**
	 * Read from the "issuecategory" intent extra, defaulting to 0, and sent with every report in
	 * both request formats.
	 */
	int issuecategory;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

    	setContentPane(R.layout.activity_tipline_report);

    	String title = getIntent().getExtras().getString("Title", getString(R.string.tipline));
		// Overwrites the field's "0" initializer; both the checkbox setup below and submitForm
		// compare it to "1" ignoring case.
		IsRequired = getIntent().getExtras().getString("IsRequired", "0");
    	String promotEmergencyPopup = getIntent().getExtras().getString("PromptEmergency", "0");

    	setActivityTitle(title);
    	issuecategory = getIntent().getIntExtra("issuecategory", 0);

		userDescription = findViewById(R.id.reporting_user_desc);
		ivDetachImage = (ImageView)findViewById(R.id.iv_tipline_detach_image);
		// Clearing both paths makes the next submit take the plain form POST branch instead of the
		// multipart upload.
		ivDetachImage.setOnClickListener(v -> {

        mPhotoPath = null;
        attachmentFilePath = null;
        ivDetachImage.setVisibility(View.GONE);
        ivImageAttachment.setVisibility(View.GONE);
    });
		etFirstName = (EditText)findViewById(R.id.tipline_user_firstname);
		etLastName = (EditText)findViewById(R.id.tipline_user_lastname);
		etPhone = (EditText)findViewById(R.id.tipline_user_phone);
		etEmail = (EditText)findViewById(R.id.tipline_user_email);
		etDescription = (EditText)findViewById(R.id.et_tipline_description);
		tvSubmit = (TextView)findViewById(R.id.tv_tipline_submit);
		tvUserAnonymous=findViewById(R.id.tv_user_anonymous);
		tvSubmit.setOnClickListener(v -> {
        submitForm();
    });
		chkAnonymousUser = (CheckBox)findViewById(R.id.chk_anonymouos);
		ivImageAttachment = (ImageView)findViewById(R.id.image_attachment);
		// Hiding the contact block does not clear it; whatever was typed is still sent, tagged
		// with emailtype "Public".
		chkAnonymousUser.setOnCheckedChangeListener((carBox,isChecked) -> {
      userDescription.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    });
		tvPickImage = (RelativeLayout)findViewById(R.id.tv_tipline_photo);
		tvPickVideo = (RelativeLayout)findViewById(R.id.tv_tipline_video);
		tvPickImage.setOnClickListener(this);
		tvPickVideo.setOnClickListener(this);
		// When contact info is required, the checkbox is forced unchecked and hidden, so the
		// report always goes out as "Private".
		if(!TextUtils.isEmpty(IsRequired)&&IsRequired.equalsIgnoreCase("1"))
		{
			chkAnonymousUser.setChecked(false);
			chkAnonymousUser.setEnabled(false);
			chkAnonymousUser.setVisibility(View.GONE);
			tvUserAnonymous.setText("Contact Information");
		}else
		{
			tvUserAnonymous.setText(getString(R.string.remain_anonymous));
		}
		// The formatter reaches the field only through this reference, when it repositions the
		// cursor after each rewrite.
		UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(etPhone));
		etPhone.addTextChangedListener(addLineNumberFormatter);
		// Submit starts with a white fill, black stroke and grey text; the description watcher
		// switches it to a blue fill once text is present. The button stays clickable either way,
		// and submitForm does its own check.
		gradientDrawable=(GradientDrawable)tvSubmit.getBackground();
		gradientDrawable.setColor(Color.WHITE);
		gradientDrawable.setStroke(2, Color.BLACK);
		tvSubmit.setTextColor(Color.parseColor("#939598"));
		etDescription.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the trimmed description, so text made only of spaces keeps the inactive
				// grey style.
				gradientDrawable = (GradientDrawable)tvSubmit.getBackground();
				if(!etDescription.getText().toString().trim().isEmpty())
				{
					gradientDrawable.setColor(Color.parseColor("#0071ba"));
					gradientDrawable.setStroke(2,Color.parseColor("#0071ba"));
					tvSubmit.setTextColor(Color.parseColor("#FFFFFF"));
				}else
				{
					gradientDrawable.setColor(Color.WHITE);
					gradientDrawable.setStroke(2, Color.BLACK);
					tvSubmit.setTextColor(Color.parseColor("#939598"));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tiplineEmergency = findViewById(R.id.rv_tipline_emergency);
		// The popup and the emergency-number list appear only when the extra is exactly "1" after
		// trimming.
		if(promotEmergencyPopup.trim().equals("1"))
		{
			showAttentionPopUP();
			retrieveFeed();

		}
    }

    /**
     * The dialog ignores back presses and outside touches and closes only through OK or Call. Call
     * uses ACTION_DIAL, which opens the dialer with 911 filled in but does not place the call.
     */
    private void showAttentionPopUP()
	{
		final Dialog tipLinePopupDialog = new Dialog(Activity_TipLine_Report.this);
		tipLinePopupDialog.setContentView(R.layout.layout_tipline_attention_popup);
		TextView tvOk=tipLinePopupDialog.findViewById(R.id.tv_ok);
		TextView tvCall=tipLinePopupDialog.findViewById(R.id.tv_call);
		tvOk.setOnClickListener(view -> tipLinePopupDialog.dismiss());
		tvCall.setOnClickListener(view ->
						{
							tipLinePopupDialog.dismiss();
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse("tel:911"));
							startActivity(callIntent);
						}
				);

		tipLinePopupDialog.setCancelable(false);
		tipLinePopupDialog.getWindow().setBackgroundDrawable(
				ContextCompat.getDrawable(context,R.drawable.tipline_emergency_popup));
		tipLinePopupDialog.show();
	}

	/**
	 * Returns the message for the first empty field, checked in the order first name, last name,
	 * phone, email, description, or null when all are filled. Values are not trimmed, so a single
	 * space counts as filled. Example: first name set and last name empty gives "Please enter Last
	 * Name".
	 */
	private String getValidationError() {
		if(etFirstName.getText().toString().isEmpty())
		{
			return "Please enter First Name";
		}
		if(etLastName.getText().toString().isEmpty())
		{
			return "Please enter Last Name";
		}
		if(etPhone.getText().toString().isEmpty())
		{
			return "Please enter Phone Number";
		}
		if(etEmail.getText().toString().isEmpty())
		{
			return "Please enter Email";
		}
		if(etDescription.getText().toString().isEmpty())
		{
			return "Please provide description";
		}
		return null;
	}
	private String IsRequired="0";
	/**
	 * The full-field validation is enforced only when IsRequired is "1"; otherwise the description
	 * is the only mandatory input.
	 */
	private void submitForm() {
		String mValidation = getValidationError();
		if(!TextUtils.isEmpty(IsRequired)&&IsRequired.equalsIgnoreCase("1"))
		{
			if(!TextUtils.isEmpty(mValidation))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Incomplete Information")
						.setMessage(mValidation)
						.setPositiveButton("OK", null)
						.create()
						.show();

				return;
			}
		}
		if(etDescription.getText().toString().isEmpty()) {
			Toast.makeText(context, "Please provide description first", Toast.LENGTH_SHORT).show();
			return;
		}
	    	// The body is built in onPreExecute because it reads views, which must happen on the
	    	// UI thread; doInBackground only uses the prepared fields and attachmentFilePath.
	    	new AsyncTask<Void, Void, String>()
	    	{
				ArrayList<NameValuePair> nameValuePairs;
				String postBodyParm;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressBar.setVisibility(View.VISIBLE);
					// Submit stays disabled while the request is in flight, which blocks duplicate
					// posts; onPostExecute re-enables it whatever the outcome.
					tvSubmit.setEnabled(false);
					DeviceUuidFactory uuidFactory = new DeviceUuidFactory(context);
					String deviceId = uuidFactory.getDeviceUuid();
					// Without an attachment, the values are kept as pairs for getQuery to
					// URL-encode. With an attachment, a query string is concatenated from the raw
					// text, with the extra i (instance name) and a=1 fields, and handed to
					// MultiPart.
					if(TextUtils.isEmpty(attachmentFilePath))
					{
						nameValuePairs = new ArrayList<>();
						nameValuePairs.add(new BasicNameValuePair("deviceId",TextUtils.isEmpty(deviceId)?"":deviceId));
						// An unchecked box maps to "Private" and a checked box to "Public".
						nameValuePairs.add(new BasicNameValuePair("emailtype",
								(!chkAnonymousUser.isChecked())?"Private":"Public"));
						nameValuePairs.add(new BasicNameValuePair("issuecategory",""+ issuecategory));
						nameValuePairs.add(new BasicNameValuePair("firstname",etFirstName.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("lastname",etLastName.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("phone",etPhone.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("email",etEmail.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("comments",etDescription.getText().toString()));
					}else
					{
						postBodyParm = "i="+ getString(R.string.instanceName
						)+"&a=1"+
								"&deviceId="+(TextUtils.isEmpty(deviceId)?"":deviceId)+
								"&emailtype="+
								((!chkAnonymousUser.isChecked())?"Private":"Public") +
								"&issuecategory="+ issuecategory+
								"&firstname="+etFirstName.getText().toString()+
								"&lastname="+etLastName.getText().toString()+
								"&phone="+etPhone.getText().toString()+
								"&email="+etEmail.getText().toString()+
								"&comments="+etDescription.getText().toString();

					}
				}

				@Override
				protected String doInBackground(Void... voids) {
					try
					{
						// Both branches post to the same feed URL and differ only in body
						// encoding.
						String url = Utils.buildFeedUrl(context, R.string.tipline_contact_post_feed);
						if(TextUtils.isEmpty(attachmentFilePath))
						{
							URL urlCon = new URL(url);
							HttpURLConnection con = (HttpURLConnection) urlCon.openConnection();
							try {
							con.setRequestMethod("POST");
							con.setDoInput(true);
							con.setDoOutput(true);
							// The body must be written and closed before getInputStream, which
							// sends the request and reads the reply. The whole response is
							// buffered in memory in 1 KB reads.
							con.connect();
							OutputStream os = con.getOutputStream();
							BufferedWriter writer = new BufferedWriter(
									new OutputStreamWriter(os, "UTF-8"));
							writer.write(getQuery(nameValuePairs));

							writer.flush();
							writer.close();
							os.close();
							// HttpURLConnection throws IOException here for error statuses such as
							// 404 or 500. The catch below turns that into a null result and the
							// failure toast.
							InputStream inputStream = con.getInputStream();
							ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
							int read ;
							byte[] buffer = new byte[1024];
							while ((read = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, read);
							}
							// Decoded with the platform default charset, which is UTF-8 on
							// Android.
							String response = new String(outputStream.toByteArray());
							Log.e("response",response);
							outputStream.close();
							inputStream.close();
							return response;
							} finally {
								con.disconnect();
							}
						}else
						{
							// The type argument is "video" when mPhotoPath is null and "photo"
							// otherwise. For that reason, the video branch of onActivityResult
							// clears mPhotoPath, and the photo branches keep it set.
							return MultiPart.SendMultipartRequest(url, postBodyParm, attachmentFilePath,mPhotoPath==null? "video" : "photo");
						}
					}catch (IOException e)
					{
						// Any IOException is printed and the method falls through to return null,
						// which onPostExecute treats as a failed request.
						e.printStackTrace();
					}
					return null;
				}

				// Joins encoded pairs with "&". Example: (deviceId, "ab") and (comments, "a b&c")
				// give "deviceId=ab&comments=a+b%26c".
				private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
				{
					StringBuilder result = new StringBuilder();
					boolean first = true;
					for (NameValuePair pair : params)
					{
						if(first)
							first = false;
						else
							result.append("&");

						result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
						result.append("=");
						result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			return result.toString();
		}

				@Override
				protected void onPostExecute(String s) {
					super.onPostExecute(s);
					progressBar.setVisibility(View.GONE);
					tvSubmit.setEnabled(true);

					// Success means a non-null body containing "success" in any letter case. The
					// thank-you dialog cannot be cancelled, and its OK closes the activity; any
					// other body, or null, shows the retry toast.
					if(s!=null&&s.toLowerCase().contains("success"))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Thank You");
						builder.setMessage("You have successfully submitted your information.")
								.setCancelable(false)
								.setPositiveButton("OK",(dialog, which) ->
										Activity_TipLine_Report.this.finish());
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}else
					{
						Toast.makeText(context,"Request failed, Please try again",Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();

	}

	@Override
	public void onClick(View v)
	{

		// Only the two picker layouts are registered here; the video picker's id opens the video
		// dialog and any other view opens the photo dialog.
		showUploadOptionsAlert(v.getId() == R.id.tv_tipline_video);
	}

	/**
	 * Builds a framework AlertDialog around a custom layout. Video mode hides the camera button
	 * and its separator and offers only the library, with request code SELECT_VIDEO. Photo mode
	 * offers the camera, gated by the CAMERA permission, and the gallery, with request code 1.
	 */
	private void showUploadOptionsAlert(final boolean showVideoAlert) {
		View dialogLayout = LayoutInflater.from(this).inflate(R.layout.custom_tipine_alert_dialog, null);
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
				.setView(dialogLayout)
				.create();

		final TextView btnCam = dialogLayout.findViewById(R.id.alert_btn_camera);
		final TextView btnLib = dialogLayout.findViewById(R.id.alert_btn_library);
		final TextView btnCancel = dialogLayout.findViewById(R.id.alert_btn_cancel);

		if(showVideoAlert)
		{
			TextView tvAlertTitle=dialogLayout.findViewById(R.id.alert_title);
			tvAlertTitle.setText("Upload Video Options");
			View.OnClickListener listener = v -> {
      if (v.getId() == R.id.alert_btn_library) {
          Intent intent = new Intent();
          intent.setType("video/*");
          intent.setAction(Intent.ACTION_GET_CONTENT);
          // EXTRA_LOCAL_ONLY asks the picker for content already on the device.
          intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
          startActivityForResult(intent, SELECT_VIDEO);
      } else if (v.getId() == R.id.alert_btn_cancel) {

      }
      dialog.dismiss();
  };
			btnCam.setVisibility(View.GONE);
			dialogLayout.findViewById(R.id.view2).setVisibility(View.GONE);
			btnLib.setOnClickListener(listener);
			btnCancel.setOnClickListener(listener);
			dialog.show();
		}
		else
		{
			View.OnClickListener listener = v ->
  {
      if (v.getId() == R.id.alert_btn_camera) {
          if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
              // Request code 1006 is handled in onRequestPermissionsResult, which opens the
              // camera once the permission is granted.
              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1006);
          } else {
              initCamera();
          }
      } else if (v.getId() == R.id.alert_btn_library) {
          // Cleared first so that onActivityResult case 1 derives the path from the returned Uri
          // instead of reusing an earlier camera file.
          mPhotoPath = null;
          Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          intent.setType("image/*");
          startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
      } else if (v.getId() == R.id.alert_btn_cancel) {

      }
      dialog.dismiss();
  };
			btnCam.setOnClickListener(listener);
			btnLib.setOnClickListener(listener);
			btnCancel.setOnClickListener(listener);
			dialog.show();
		}

	}

	/**
	 * Starts only if some app handles ACTION_IMAGE_CAPTURE. createImageFile sets mPhotoPath before
	 * launch, and EXTRA_OUTPUT makes the camera write the full image to that file, which the
	 * CAMERA result then reads back. Any exception is printed and no camera starts.
	 */
	private void initCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
			try {
				File f = createImageFile();
				if(f != null) {
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							FileUtils.getFileUri(this, f));
					startActivityForResult(takePictureIntent, CAMERA);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1006: {
				// A denied or empty result does nothing, so the user must tap the camera button
				// again.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					initCamera();
			}
		}
	}


	/**
	 * Request codes in use: CAMERA 101, SELECT_VIDEO 202, the literal 1 for gallery images and
	 * 1006 for the camera permission. onActivityResult also handles Crop.REQUEST_CROP and 404.
	 */
	final int CAMERA = 101;
	final int SELECT_VIDEO = 202;
	/**
	 * Holds the path of a camera or gallery photo and is null for videos; the multipart upload
	 * also uses it as the photo/video flag.
	 */
	private String mPhotoPath = null;
	/**
	 * A non-empty value routes submitForm to the multipart upload; null or empty routes it to the
	 * form POST.
	 */
	private String attachmentFilePath;
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current attachment as it was.
        if(resultCode != RESULT_OK)
            return;
    switch (requestCode) {
        // A picked video is size-checked, previewed and kept in attachmentFilePath. Control then
        // falls into the crop and cleanup cases below, and clearing mPhotoPath first leaves
        // case 404 nothing to delete.
        case SELECT_VIDEO: {
            mPhotoPath = null;
            attachmentFilePath = new UriPathUtils(UriPathUtils.FileType.VIDEO).getPathFromUri(this, data.getData());
            if (attachmentFilePath == null) {
                try {
                    Toast.makeText(context, "Failed to select video", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    File videoFile = new File(attachmentFilePath);
                    if (videoFile.exists()) {
                        // Integer division truncates to whole MiB. A 9,000,000-byte file gives 8
                        // and is accepted; a 9,437,184-byte file gives 9 and is rejected.
                        long videoFileSize = videoFile.length() / (1024 * 1024);
                        if (videoFileSize > 8) {
                            new AlertDialog.Builder(context)
                                    .setMessage("File size more than 8MB not supported")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                            // Clearing the path drops the rejected video, so submit falls back to
                            // the form POST.
                            attachmentFilePath = null;
                        } else {
							ivImageAttachment.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(context)
                                    .load(attachmentFilePath)
                                    .placeholder(R.drawable.imageprogress)
                                    .fitCenter()
                                    .into(ivImageAttachment);
							ivImageAttachment.setVisibility(View.VISIBLE);
							ivDetachImage.setVisibility(View.VISIBLE);
                            mPhotoPath=null;
                        }
                    }
                }catch (Exception e)
                {
                    // Log.e throws on a null message
                    try
                    {
                        Log.e("Error",e.getMessage());
                    }catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
        }
        // falls through
        case Crop.REQUEST_CROP: {
            // Previews the cropped image when the result intent carries a crop output Uri;
            // otherwise the preview is unchanged.
            Uri output = Crop.getOutput(data);
            if (output != null) {
                try {
                    Glide.with(context)
                            .load(output)
                            .placeholder(R.drawable.imageprogress)
                            .fitCenter()
                            .into(ivImageAttachment);
                    ivImageAttachment.setVisibility(View.VISIBLE);
                    ivDetachImage.setVisibility(View.VISIBLE);
                } catch(Exception e) {
                    Log.e("Error", e.getMessage());
                }
            }
        }
        // falls through
        case 404: {
            // Deletes the file at mPhotoPath if one exists, but leaves the field itself set.
            if(mPhotoPath != null) {
                File f = new File(mPhotoPath);
                if(f.exists()) {
                    f.delete();
                }
            }
            break;
        }
        case CAMERA:
        case 1: {
            // For the camera, mPhotoPath is already set, so the Uri is built from that file and
            // data may be null. For the gallery, mPhotoPath was cleared, so the Uri comes from
            // data and its real path is resolved.
            Uri mUri = null;

            if(mPhotoPath != null) {
                mUri = FileUtils.getFileUri(this, new File(mPhotoPath));
            } else if(data != null) {
                mUri = data.getData();
                mPhotoPath = RealPathUtil.getRealPathFromUri(context, mUri);
            }
			// If path resolution returned null, attachmentFilePath is null too and the report goes
			// out without the image.
			attachmentFilePath = mPhotoPath;

			if(mUri != null) {
                try {
                      // The preview loads from the file path rather than the Uri and uses the
                      // shared Glide helper below.
                      loadGridImage(ivImageAttachment, mPhotoPath,true);
                    ivImageAttachment.setVisibility(View.VISIBLE);
                    ivDetachImage.setVisibility(View.VISIBLE);
                } catch(Exception e) {
                    Log.e("Error", e.getMessage());
                }
            }
            break;
        }
    }
    }
/**
 * Builds a Glide request with a landscape placeholder and a result-level disk cache. On a load
 * failure the listener sets a grey border background and returns false, so Glide still applies its
 * own error drawable. Any exception while building the request is printed instead of thrown.
 */
public static void loadGridImage(final ImageView tipLineImages, final String imageUrl, final boolean centerCrop) {
	Timber.d("imageUrl: "+ imageUrl);
	try
	{
		DrawableTypeRequest<String> stringDrawableTypeRequest = Glide.with(tipLineImages.getContext()).load(imageUrl);
		stringDrawableTypeRequest
				.placeholder(R.drawable.default_image_landscape)
				.listener(new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
				tipLineImages.setBackground(tipLineImages.getContext().getResources().getDrawable(R.drawable.image_border_gray));
				e.printStackTrace();
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				return false;
			}
		})
				.diskCacheStrategy(DiskCacheStrategy.RESULT);
		// The error drawable is attached only when a path was given.
		if (!TextUtils.isEmpty(imageUrl))
			stringDrawableTypeRequest.error(R.drawable.error);

		stringDrawableTypeRequest.into(tipLineImages);
	}catch (Exception e)
	{
		e.printStackTrace();
	}


	}

	private File createImageFile() throws IOException {
		// The name comes from SystemClock.currentThreadTimeMillis, which is the thread's CPU time,
		// so names can repeat between runs; an existing file with the same name is deleted and
		// recreated empty.
		File file = new File(getExternalCacheDir(),SystemClock.currentThreadTimeMillis()+"__tipLine.jpg");
		if(file.exists())
			file.delete();
		file.createNewFile();
		// Setting mPhotoPath here is what lets the CAMERA result find the captured file.
		mPhotoPath = file.getAbsolutePath();
		Log.i(getClass().getSimpleName(), "captured image path is :"+mPhotoPath);
		return file;
	}

	List<TiplineLanding.TipLine> tipLines;
	/**
	 * Shows the progress bar, which onGsonReceived hides, and asks DownloadOrRetrieveTask to fetch
	 * the feed and parse it into TiplineLanding.TipLine, reporting back to this activity.
	 */
	private void retrieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		final String url = Utils.buildFeedUrl(context, R.string.tipline_safe_category_feed);
		new DownloadOrRetrieveTask(context, "group_user_ist", null, "group_user_list", url,
				tipLines, TiplineLanding.TipLine.class, true, Activity_TipLine_Report.this).execute();
	}

	@Override
	public void onGsonReceived(Object result, int statusCode) {
		progressBar.setVisibility(View.GONE);
		// The list is filled only for HTTP 200 with a non-null result; the result is cast to
		// TipLine and its getPhones list becomes the adapter data.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			if (result!=null){
				tipLines = ((TiplineLanding.TipLine) result).getPhones();
				tiplineEmergency.setVisibility(View.VISIBLE);
				tiplineEmergency.setLayoutManager(new LinearLayoutManager(this));
				tiplineEmergency.setAdapter(new TiplineEmergencyAdaptor(tipLines));
			}
		}
	}

	/**
	 * Shows one row per emergency number; tapping a row opens the dialer with that number.
	 */
	private class TiplineEmergencyAdaptor extends RecyclerView.Adapter<TiplineEmergencyAdaptor.ItemView> {

		private List<TiplineLanding.TipLine> phoneList;

		TiplineEmergencyAdaptor(List<TiplineLanding.TipLine> phones) {
			this.phoneList = phones;
		}

		@NonNull
		@Override
		public ItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ItemView(LayoutInflater.from(context).inflate(R.layout.emergency_emergencydirectory_row,parent,false));
		}

		@Override
		public void onBindViewHolder(@NonNull final ItemView holder, final int position) {

			// Each row shows the entry's name and its phone number exactly as given.
			final TiplineLanding.TipLine entity = phoneList.get(position);
			String label = entity.getName();

			holder.tv_title.setText(label);

			String contactNumber = entity.getPhone();
			holder.tv_dial_number.setText(contactNumber);

			holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_role));
			holder.itemView.setOnClickListener(view ->
	{
      try {
          Intent intent = new Intent(Intent.ACTION_DIAL);
          String dialNumber = entity.getPhone();
          // With a configured ISD prefix, dashes, spaces and parentheses are stripped, and numbers
          // shorter than 11 characters get the prefix. Example: "(555) 123-4567" becomes
          // "5551234567", 10 characters, so it is prefixed. Without a prefix the number is dialled
          // as formatted.
          String isd = Activity_TipLine_Report.configFeedParser.getParsedData().getIsd();
          if (!TextUtils.isEmpty(isd)) {
              dialNumber = dialNumber.replace("-", "")
                      .replace(" ", "")
                      .replace("(", "")
                      .replace(")", "");
              if (dialNumber.length() < 11) {
                  dialNumber = isd + dialNumber;
              }
          }
          // Adds the "tel:" scheme unless the number already contains it.
          if(!dialNumber.contains("tel:"))
              dialNumber = "tel:"+dialNumber;
          intent.setData(Uri.parse(dialNumber));
          // Request code 0 matches no case in onActivityResult, so the dialer's result is ignored.
          startActivityForResult(intent, 0);

          // Tracked only after the dialer starts, since any exception above jumps to the toast and
          // skips this call.
          ApplicationController.sendTrackerEvent("Tipline", "Selected Tipline Emergency Number", entity.getName(),0);

      } catch (Exception e) {
          showToast("No call Feature in this device!");
      }
  });
		}

		@Override
		public int getItemCount() {
			return phoneList == null ? 0 : phoneList.size();
		}

		/**
		 * Replaces the data without notifying the adapter, so callers must trigger a refresh
		 * themselves.
		 */
		public void setItems(List<TiplineLanding.TipLine> dataSet) {
			this.phoneList = dataSet;
		}

		private class ItemView extends RecyclerView.ViewHolder {
			private final TextView tv_dial_number;
			private final TextView tv_title;

			private ItemView(View itemView) {
				super(itemView);
				tv_dial_number = (TextView) itemView.findViewById(R.id.emergency_directory_row_tvNumber);
				tv_title = (TextView) itemView.findViewById(R.id.emergency_directory_row_tvTitle);

			}
		}
	}

	/**
	 * beforeTextChanged snapshots the text and edit position. afterTextChanged rewrites the
	 * Editable in place through formatUsNumber and then places the cursor from that snapshot. Each
	 * rewrite fires the watcher again, which is why mFormatting exists.
	 */
	private class UsPhoneNumberFormatter implements TextWatcher {
		//This TextWatcher sub-class formats entered numbers as (123) 456-7891
		private boolean mFormatting; // prevents re-entrant formatting
		// caused by our own edits
		private boolean clearFlag;
		/**
		 * Snapshots taken in beforeTextChanged, used after formatting to compute where the cursor
		 * belongs.
		 */
		private int mLastStartLocation;
		private String mLastBeforeText;
		private WeakReference<EditText> mWeakEditText;

		public UsPhoneNumberFormatter(WeakReference<EditText> weakEditText) {
			mWeakEditText = weakEditText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			// Set when characters are being removed from text that is exactly "1 ", so the
			// remaining lone "1" is cleared instead of kept.
			if(after == 0 && s.toString().equals("1 ")) {
				clearFlag = true;
			}
			mLastStartLocation = start;
			mLastBeforeText = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Make sure to ignore calls to afterTextChanged caused by the work
			// done below
			if (!mFormatting) {
				mFormatting = true;
				int curPos = mLastStartLocation;
				String beforeValue = mLastBeforeText;
				String currentValue = s.toString();
				String formattedValue = formatUsNumber(s);
				// Growing text keeps the cursor's distance from the end. Example: typing 7 at
				// position 13 of "(555) 123-456" gives "(555) 123-4567", cursor 14 - (13 - 13) =
				// 14, the end.
				if(currentValue.length() > beforeValue.length()) {
					int setCusorPos = formattedValue.length()
							- (beforeValue.length() - curPos);
					mWeakEditText.get().setSelection(setCusorPos < 0 ? 0 : setCusorPos);
				} else {
					// Example for shrinking text: deleting the 4 at index 10 of "(555) 123-4567"
					// gives "(555) 123-567", cursor 13 - (13 - 10) = 10. Index 9 holds '-', so the
					// cursor steps back to 9.
					int setCusorPos = formattedValue.length()
							- (currentValue.length() - curPos);
					if(setCusorPos > 0 && !Character.isDigit(formattedValue.charAt(setCusorPos -1))){
						setCusorPos--;
					}
					mWeakEditText.get().setSelection(setCusorPos < 0 ? 0 : setCusorPos);
				}
				mFormatting = false;

			}
		}

		/**
		 * Strips every non-digit from the Editable in place, then regroups the digits as "(xxx)
		 * xxx-" followed by the rest. Examples: "555" stays "555", "5551" becomes "(555) 1", and
		 * "5551234567" becomes "(555) 123-4567". Eleven digits starting with 1 are grouped the
		 * same way, so "15551234567" gives "(155) 512-34567".
		 */
		private String formatUsNumber(Editable text) {
			StringBuilder formattedString = new StringBuilder();
			// Remove everything except digits
			int p = 0;
			while (p < text.length()) {
				char ch = text.charAt(p);
				if (!Character.isDigit(ch)) {
					text.delete(p, p + 1);
				} else {
					p++;
				}
			}
			// Now only digits are remaining
			String allDigitString = text.toString();

			int totalDigitCount = allDigitString.length();

			// Eleven digits not starting with 1, or more than eleven digits, fall into this
			// plain-digit case.
			if (totalDigitCount == 0 ||(totalDigitCount > 10 && !allDigitString.startsWith("1"))
					|| totalDigitCount > 11) {
				// Empty or too long input is left as plain digits
				text.clear();
				text.append(allDigitString);
				return allDigitString;
			}

			// A lone "1" left after the "1 " deletion noted in beforeTextChanged is cleared, and
			// the flag is reset.
			if(allDigitString.equals("1") && clearFlag){
				text.clear();
				clearFlag = false;
				return "";
			}

			int alreadyPlacedDigitCount = 0;

			// The count is still 0 here, so this tests for more than three digits, the point at
			// which the area code gets parentheses.
			if (totalDigitCount + alreadyPlacedDigitCount > 3) {
				formattedString.append("("
						+ allDigitString.substring(alreadyPlacedDigitCount,
						alreadyPlacedDigitCount + 3) + ") ");
				alreadyPlacedDigitCount += 3;
			}
			if (totalDigitCount - alreadyPlacedDigitCount > 3) {
				formattedString.append(allDigitString.substring(
						alreadyPlacedDigitCount, alreadyPlacedDigitCount + 3)
						+ "-");
				alreadyPlacedDigitCount += 3;
			}
			if (totalDigitCount > alreadyPlacedDigitCount) {
				// Place the remaining digits
				formattedString
						.append(allDigitString.substring(alreadyPlacedDigitCount));
			}
			text.clear();
			text.append(formattedString.toString());
			return formattedString.toString();
		}

	}
}
