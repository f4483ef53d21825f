package com.talredex.Mirivex;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.talredex.Mirivex.Analytics.MirivexGATracker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Tasks.ResDownloaderTask;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.Config.Parser.ConfigFeedParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Utils.Utils;

/**
 * The launcher. It downloads the config feed on every start (a cached config serves when offline),
 * copies the config values the app reads into ApplicationController, downloads the theme and images
 * when themes are enabled (the app works without them), and opens the main menu in the UI that the
 * config names. An inactive app shows its text and link and goes no further.
 */
public class Mirivex extends BaseActivity implements OnFeedRetreivedListener
{
	private DownloadOrRetrieveTask downloadTask;
	private ResDownloaderTask resDownloaderTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		// A fresh parser: what this start shows comes from this download, else from the cache file.
		configFeedParser = new ConfigFeedParser(!getString(R.string.useContact).equals("true"));
		downloadConfig();
	}

	private void downloadConfig()
	{
		downloadTask = new DownloadOrRetrieveTask(this, "Config", null, Utils.buildFeedUrl(this, R.string.configFeed),
				configFeedParser, true, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode)
	{
		if (statusCode != 200 || configFeedParser.getParsedData() == null)
			configFeedParser.setModelData(Utils.readFromCache(ApplicationController.cacheDir,
					configFeedParser.getCacheFileName(), configFeedParser.getClass()));
		Config config = configFeedParser.getParsedData();
		if (config == null) {
			showRetryDialog();
			return;
		}
		ApplicationController.gaAccountId = config.getGaAccountCode();
		if (!TextUtils.isEmpty(config.getGaAccountCode()))
			MirivexGATracker.getInstance().setupTracker(this, config.getGaAccountCode());
		ApplicationController.primaryUI = config.getPrimaryUI();
		ApplicationController.secondaryUI = config.getSecondaryUI();
		ApplicationController.isGroupFlagOn = config.isGroupFlagOn();
		ApplicationController.groupAppType = config.getGroupAppType();
		ApplicationController.hasCategory = config.hasCategory();
		ApplicationController.isDistrictApp = "1".equals(config.getAppType());
		if (config.isInActive()) {
			showInactiveDialog(config);
			return;
		}
		if (ApplicationController.isThemesEnabled) {
			// Whatever the outcome, the menu opens; a missing theme leaves the packaged look.
			resDownloaderTask = new ResDownloaderTask(this, status -> openMainScreen());
			resDownloaderTask.execute();
		} else {
			openMainScreen();
		}
	}

	private void openMainScreen()
	{
		ApplicationController.rateDialogStatus = 1;
		ApplicationController.rateAppCountDownTimer.start();
		startActivity(Utils.switchMainScreen((ApplicationController) getApplication(), this,
				ApplicationController.isInPrimaryUI()));
		finish();
	}

	private void showRetryDialog()
	{
		new AlertDialog.Builder(this)
				.setTitle("Internet")
				.setCancelable(false)
				.setMessage(getString(R.string.noDataMessage))
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadConfig();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}

	private void showInactiveDialog(final Config config)
	{
		final String link = !TextUtils.isEmpty(config.getInactiveLink()) ? config.getInactiveLink()
				: !TextUtils.isEmpty(config.getInactiveBundleId()) ? "market://details?id=" + config.getInactiveBundleId() : null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(config.getInactiveText())
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		if (link != null)
			builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					finish();
				}
			});
		builder.show();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
		if (resDownloaderTask != null)
			resDownloaderTask.cancel();
	}
}
