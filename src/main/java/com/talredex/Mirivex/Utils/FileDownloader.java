/*
 * Downloads a file from a URL with the Apache HttpClient on a background thread, shows percentage
 * progress in a dialog, and then opens the saved file in an app chosen by its file suffix. The
 * file path is given by the caller or built under external storage from the package name and the
 * URL's last path segment. doInBackground records failure in downloadFailed and deletes partial
 * files on failure or cancel; onPostExecute opens the file only when downloadFailed is false.
 * checkFile opens an already present file without downloading, and setActivityFinish decides
 * whether checkApp closes the host activity afterwards.
 */
package com.talredex.Mirivex.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.utilities.FileUtils;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader extends AsyncTask<Context, Integer, Integer> {

	private String urlLocation = "";
	private String filePath = "";
	/**
	 * Set by the dialog's cancel button on the UI thread; the read loop checks it before each
	 * read.
	 */
	private boolean isCancelled = false;
	static final int buffersize = 32768;
	private RelativeLayout downloadDialogView;
	private Dialog mDialog;
	private Context context;
	private LayoutInflater layoutInflater;
	private ProgressBar progress;
	private TextView percentageText;
	private String fileType;
	private boolean isNeedToFinish;
	/**
	 * Set on a non-2xx status or an I/O or URL error; onPostExecute only opens the file when this
	 * stays false.
	 */
	private boolean downloadFailed;

	public FileDownloader(Context context, String urlLocation) {

		this.urlLocation = getProperFileName(urlLocation);
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fileType = Utils.getFileExtension(urlLocation);
		// Fallback name built from the extension, e.g. "pdffile.pdf" when the extension is "pdf";
		// it is used only if the URL below fails to parse.
		String fileName = fileType + "file." + fileType;

		try {
			fileName = new File(new URL(urlLocation).getPath()).getName();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Example: external storage + "/" + package name + "/a b.pdf"; doInBackground creates the
		// parent directories.
		this.filePath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + fileName;

	}

	public FileDownloader(Context context, String urlLocation, String filePath) {
		this.urlLocation = getProperFileName(urlLocation);
		this.filePath = filePath;
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fileType = Utils.getFileExtension(urlLocation);
	}

	@Override
	protected void onPreExecute() {
		downloadDialogView = (RelativeLayout) layoutInflater.inflate(R.layout.download_dialog_main, null);
		progress = (ProgressBar) downloadDialogView.findViewById(R.id.download_progress);
		percentageText = (TextView) downloadDialogView.findViewById(R.id.download_percentage);

		ImageView cancel = (ImageView) downloadDialogView.findViewById(R.id.download_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FileDownloader.this.cancel(true);
				isCancelled = true;
				mDialog.cancel();
			}
		});
		mDialog = new Dialog(context);
		mDialog.setContentView(downloadDialogView);
		mDialog.setTitle("Downloading....");
		mDialog.show();
		// Matches the 0 to 100 percentages published by doInBackground.
		progress.setMax(100);
	}

	@Override
	protected Integer doInBackground(Context... params) {
		HttpClient httpClient = new DefaultHttpClient();
		InputStream instream = null;
		FileOutputStream os = null;
		try {
			HttpGet request = new HttpGet(urlLocation);
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			// Any status outside 200 to 299 counts as failure, so redirect or error replies write
			// no file.
			if (status < 200 || status >= 300) {
				downloadFailed = true;
			} else if (entity != null) {
				instream = entity.getContent();
				new File(filePath).getParentFile().mkdirs();
				os = new FileOutputStream(filePath);
				long contentLength = entity.getContentLength();
				byte fileBuffer[] = new byte[buffersize];

				int count;
				int update = 0;

				while (!isCancelled) {
					count = instream.read(fileBuffer);
					if (count != -1) {
						os.write(fileBuffer, 0, count);
						update = update + count;
						if (contentLength > 0) {
							// update is an int; 100L makes the product a long, e.g. 30,000,000
							// bytes times 100 would exceed int range, and 15,000,000 of 60,000,000
							// gives 25.
							publishProgress((int) ((update * 100L) / contentLength));
						}
					} else
						break;
				}
				// The closeQuietly calls in finally cover paths where an exception skips these
				// closes.
				os.close();
				instream.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			downloadFailed = true;
		} catch (IOException e) {
			e.printStackTrace();
			downloadFailed = true;
		} finally {
			Utils.closeQuietly(os);
			Utils.closeQuietly(instream);
			// The connection manager is shut down whether or not the download succeeded.
			httpClient.getConnectionManager().shutdown();
		}

		// Removes a partial or empty file so checkFile will not treat it as complete.
		if (isCancelled || downloadFailed) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
		// The return value is constant and onPostExecute ignores it.
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		mDialog.dismiss();
		// A cancelled task never reaches here, since AsyncTask routes it to onCancelled.
		if (!downloadFailed) {
			checkApp(new File(filePath));
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progress.setProgress(values[0]);
		percentageText.setText(values[0] + "%");
	}

	/**
	 * Must be set before checkApp runs; true requires the context to be an Activity, because
	 * checkApp casts it.
	 */
	public void setActivityFinish(boolean val) {
		this.isNeedToFinish = val;
	}

	/**
	 * Returns false for a missing or zero-length file and then opens nothing.
	 */
	public boolean checkFile() {
		boolean isExists = false;
		File file = new File(filePath);
		if (file.exists() && file.length() > 0) {
			isExists = true;
			checkApp(new File(filePath));
		}
		return isExists;
	}

	public void checkApp(File file) {

		Uri fileUri;

		fileUri = FileUtils.getFileUri(context, file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Suffix checks are case-sensitive; for any other suffix, such as ".PDF", no data or type
		// is set on the intent.
		if (file.getAbsolutePath().endsWith(".wav")) {
			intent.setDataAndType(fileUri, "audio/x-wav");
		} else {
			if (file.getAbsolutePath().endsWith(".png")) {
				intent.setDataAndType(fileUri, "image/png");
			} else if (file.getAbsolutePath().endsWith(".jpg")) {
				intent.setDataAndType(fileUri, "image/jpeg");
			} else if (file.getAbsolutePath().endsWith(".mp4")) {
				intent.setDataAndType(fileUri, "video/mpeg");

			} else if (file.getAbsolutePath().endsWith(".mp3")) {
				intent.setDataAndType(fileUri, "audio/mpeg");

			} else if (file.getAbsolutePath().endsWith(".pdf")) {
				intent.setDataAndType(fileUri, "application/pdf");

			} else if (file.getAbsolutePath().endsWith(".xls")) {
				intent.setDataAndType(fileUri, "application/vnd.ms-excel");
			}
		}

		// setFlags replaces any flags already on the intent with only CLEAR_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "No Application Found for Opening This File", Toast.LENGTH_SHORT).show();
		}
		// Finishes even when no app was found and only the toast was shown.
		if (isNeedToFinish) {
			((Activity) context).finish();
		}
	}

	public void noPdfViewer() {

		Uri marketUri = Uri.parse("market://search?q=pdf");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (Utils.isUriIntentAvailable(context, Intent.ACTION_VIEW, marketUri)) {

			builder.setMessage(R.string.noPdfViewer).setPositiveButton("Get it", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent;
					intent = new Intent(Intent.ACTION_VIEW, marketUri);

					context.startActivity(intent);
				}
			});
		} else {

			builder.setMessage(R.string.noPdfNoMarket);
		}

		// Not cancelable; OK only closes the dialog and, unlike DownloadPdfTask, leaves the
		// activity open.
		builder.setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same encoding as DownloadPdfTask: only spaces in the last segment become %20, and a urlPath
	 * with no '/' throws StringIndexOutOfBoundsException.
	 */
	public String getProperFileName(String urlPath) {
		String filename = urlPath.substring(urlPath.lastIndexOf('/') + 1);
		return urlPath.substring(0, urlPath.lastIndexOf('/')) + "/" + filename.replace(" ", "%20");
	}
}
