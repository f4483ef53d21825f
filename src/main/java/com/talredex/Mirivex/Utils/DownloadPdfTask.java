/*
 * Downloads a PDF over HTTP on a background thread into a given file, shows a dialog with a
 * percentage and progress bar while it runs, and then opens the saved file in an external viewer.
 * onPreExecute builds the dialog, doInBackground calls downloadFile and deletes any partial file
 * when it fails or was cancelled, and onPostExecute opens the file only if one exists. The
 * dialog's cancel button, the worker and readPdfStream all share the isCancelled flag. When no
 * viewer is installed, noPdfViewer offers a market search, and every button path finishes the host
 * activity.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivex.groupchat.utilities.FileUtils;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import timber.log.Timber;

public class DownloadPdfTask extends AsyncTask<Context, Integer, Boolean> {

	private String TAG = "DownloadPdfTask";
	private String url_location = "";
	private String file_path = "";
	/**
	 * Set from the UI thread by the dialog's cancel button or from the worker on failure; a true
	 * value makes doInBackground delete the file and stops the readPdfStream loop.
	 */
	private boolean isCancelled = false;
	/**
	 * Read buffer size, 32 KiB per read call.
	 */
	static final int buffersize = 32768;
	private RelativeLayout downloadDialogView;
	private Dialog mDialog;
	private Activity context;
	private LayoutInflater layoutInflater;
	private ProgressBar progress;
	private TextView percentageText;

	public DownloadPdfTask(Activity context, String url_location, String file_path) {

		this.url_location = getProperPdfName(url_location);
		this.file_path = file_path;
		this.context = context;
		// Obtained here because onPreExecute inflates the dialog layout with it before any
		// download starts.
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onPreExecute() {
		downloadDialogView = (RelativeLayout) layoutInflater.inflate(R.layout.download_dialog_main, null);
		progress = (ProgressBar) downloadDialogView.findViewById(R.id.download_progress);
		percentageText = (TextView) downloadDialogView.findViewById(R.id.download_percentage);

		ImageView cancel = (ImageView) downloadDialogView.findViewById(R.id.download_cancel);
		// AsyncTask.cancel(true) interrupts the worker and routes completion to onCancelled
		// instead of onPostExecute, so this dialog is closed here rather than in onPostExecute.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadPdfTask.this.cancel(true);
				isCancelled = true;
				mDialog.cancel();
			}
		});
		mDialog = new Dialog(context);
		mDialog.setContentView(downloadDialogView);
		mDialog.setTitle("Downloading....");
		mDialog.show();
	}

	/**
	 * Downloads a file from a URL
	 * 
	 * @param fileURL
	 *            HTTP URL of the file to be downloaded
	 * @param savePath
	 *            path of the file to save into
	 * @return false if the URL is empty or the download failed with an exception
	 */
	private boolean downloadFile(String fileURL, String savePath, int bufferSize) {
		int responseCode = 0;
		try {
			if (TextUtils.isEmpty(fileURL)) {
				return false;
			}
			URL url = new URL(fileURL);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			// HttpURLConnection follows same-protocol redirects itself but not ones that switch
			// protocol, such as http to https, so a 301/302/303 still seen below is followed once
			// by hand; a second redirect is not followed.
			httpConn.setInstanceFollowRedirects(true);
			responseCode = httpConn.getResponseCode();

			// always check HTTP response code first
			if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
				// A missing Location header makes new URL(null) throw, which the catch turns into
				// a false result.
				String location = httpConn.getHeaderField("Location");
				url = new URL(location); // Open the new connnection again
				httpConn = (HttpURLConnection) url.openConnection();
				// These headers are sent only on the redirected request, not on the first one.
				httpConn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
				httpConn.addRequestProperty("User-Agent", "Mozilla");
				httpConn.addRequestProperty("Referer", "google.com");
				responseCode = httpConn.getResponseCode();
				Log.i(TAG, "Redirect to URL : " + location);
			}
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String disposition = httpConn.getHeaderField("Content-Disposition");
				String contentType = httpConn.getContentType();
				// getContentLength returns -1 when the length is unknown, and then no progress is
				// published.
				int contentLength = httpConn.getContentLength();

				Log.i(TAG, "Content-Type = " + contentType);
				Log.i(TAG, "Content-Disposition = " + disposition);
				Log.i(TAG, "Content-Length = " + contentLength);

				// opens input stream from the HTTP connection
				InputStream inputStream = httpConn.getInputStream();
				try {
					// opens an output stream to save into file
					FileOutputStream outputStream = new FileOutputStream(savePath);
					try {
						int bytesRead = -1;
						byte[] buffer = new byte[bufferSize];
						long total = 0;
						while ((bytesRead = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, bytesRead);
							total += bytesRead;
							// total is a long, so total * 100 cannot overflow; e.g. 16384 of 65536
							// bytes gives 25.
							if (contentLength > 0) publishProgress((int) (total * 100 / contentLength));

						}
					} finally {
						outputStream.close();
					}
				} finally {
					inputStream.close();
				}

				Log.i(TAG, "File downloaded");
			} else {
				// A non-200 final reply writes nothing yet still returns true, so no file exists
				// and onPostExecute opens nothing.
				Log.i(TAG, "No file to download. Server replied HTTP code: " + responseCode);
			}
			httpConn.disconnect();
			return true;
		} catch (Exception e) {
			Timber.d("Unable to download file:" + savePath);
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected Boolean doInBackground(Context... params) {
		try {
			// A false result removes any file at file_path. onPostExecute decides only by whether
			// a file exists at file_path.
			if (!downloadFile(url_location, file_path, buffersize)) {
				isCancelled = true;
			}
		} catch (Exception e) {
			Timber.d(TAG + ", Download failed : " + url_location);
			e.printStackTrace();
			isCancelled = true;
		}
		// Runs for both an explicit cancel and a failed download, so no partial file stays behind.
		if (isCancelled) {
			File file = new File(file_path);
			if (file.exists()) {
				file.delete();
			}
		}
		// The result is ignored; onPostExecute goes only by file existence.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		// When the activity is finishing, neither the viewer launch nor the dialog dismiss runs.
		if (context != null && !context.isFinishing()) {
			File file = new File(file_path);
			if (file.exists()) {
				checkPDFApp(file);
			}
			if (mDialog != null) mDialog.dismiss();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the 0 to 100 percentage from downloadFile, or 0 from readPdfStream.
		percentageText.setText(values[0] + " %");
		progress.setProgress(values[0]);
		Timber.d("downloaded :" + values[0] + "%");
	}

	public void checkPDFApp(File file) {

		Uri uri = FileUtils.getFileUri(context, file);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The read grant lets the viewer app open the content URI from FileUtils.getFileUri.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setData(uri);

		try {
			context.startActivity(intent);
			// The host activity is closed once a viewer has been started.
			context.finish();
		} catch (ActivityNotFoundException e) {
			// Thrown when no installed app handles ACTION_VIEW for this URI.
			noPdfViewer(context);
		}
	}

	/**
	 * Runs on the calling thread and uses progress and percentageText, so it needs onPreExecute to
	 * have run first or those fields are null.
	 */
	public void readPdfStream() {
		if (url_location != null) {
			percentageText.setVisibility(View.INVISIBLE);
			try {
				URL url;
				InputStream is;

				url = new URL(url_location);
				is = url.openStream();
				try {
					// getParentFile returns null for a path with no parent directory, which would
					// throw here.
					new File(file_path).getParentFile().mkdirs();
					FileOutputStream outputStream = new FileOutputStream(file_path);
					try {
						byte fetchData[] = new byte[buffersize];

						int count;
						int update = 0;
						// With the bar indeterminate, setProgress has no visible effect, and
						// publishProgress(0) only keeps the text at 0.
						progress.setIndeterminate(true);
						while (!isCancelled) {
							count = is.read(fetchData);
							if (count != -1) {
								outputStream.write(fetchData, 0, count);
								update += count;
								progress.setProgress(update);

								publishProgress(0);
							} else
								break;

						}
					} finally {
						outputStream.close();
					}
				} finally {
					is.close();
				}

			} catch (MalformedURLException e) {
				// A malformed URL is only logged; no file is written and nothing is opened.
				e.printStackTrace();
			} catch (IOException e) {
				// Fall back to letting another app open the URL
				e.printStackTrace();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_location));
				context.startActivity(i);
			}
		}
	}

	public void noPdfViewer(final Activity context) {

		Uri marketUri = Uri.parse("market://search?q=pdf");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// The "Get it" button is offered only when some app can handle the market search URI.
		if (Utils.isUriIntentAvailable(context, Intent.ACTION_VIEW, marketUri)) {

			builder.setMessage(R.string.noPdfViewer).setPositiveButton("Get it", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent intent;
					intent = new Intent(Intent.ACTION_VIEW, marketUri);

					context.startActivity(intent);
					context.finish();
				}
			});
		} else {

			builder.setMessage(R.string.noPdfNoMarket);
		}

		// Not cancelable, so the user must press a button; each button finishes the activity.
		builder.setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				context.finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public String getProperPdfName(String urlPath) {
		// A urlPath with no '/' gives lastIndexOf of -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException; a null urlPath throws NullPointerException.
		String filename = urlPath.substring(urlPath.lastIndexOf('/') + 1);
		return urlPath.substring(0, urlPath.lastIndexOf('/')) + "/" + filename.replace(" ", "%20");
	}
}
