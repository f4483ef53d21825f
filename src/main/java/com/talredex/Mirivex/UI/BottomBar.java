package com.talredex.Mirivex.UI;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.CommonLogin;
import com.talredex.Mirivex.Common.ShareAppData;
import com.talredex.Mirivex.Config.Model.Buttons;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.Config.Parser.ConfigFeedParser;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The bar at the bottom of the main screens and framed screens. It inflates the bottom bar layout
 * of the current UI (ApplicationController.getBottomBarLayout) and adds one button per config
 * BUTTON, in ORDER. A button opens its TYPE through ActivityPicker (through the login screen for a
 * secured button), or shares the app, or writes an e-mail. The home icon goes back to the main
 * screen, except on a main screen. The chant icon plays the config's chant media.
 */
public class BottomBar extends RelativeLayout {

	private static final String TAG = "BottomBar";
	private static final int BUTTON_ICON_DP = 22;

	// Filled from the share feed by UIActivity; null means ShareAppData uses its resource defaults.
	private static ShareData shareData;

	private final Activity activity;
	private final boolean isMainScreen;
	private final boolean showChant;
	private boolean isWheelBar;
	// Buttons that carry the unread-messages badge, with the icon they had before the badge.
	private final ArrayList<TextView> badgeViews = new ArrayList<TextView>();
	private final ArrayList<Drawable> badgeIcons = new ArrayList<Drawable>();

	/**
	 * For framed screens; a main screen (a UIActivity) is recognised by its class.
	 */
	public BottomBar(Activity activity) {
		this(activity, activity instanceof UIActivity);
	}

	public BottomBar(Activity activity, boolean isMainScreen) {
		this(activity, isMainScreen, false);
	}

	/**
	 * @param isMainScreen the home icon does nothing, since this already is the main screen
	 * @param showChant    the chant icon shows when the config has chant media (list menus)
	 */
	public BottomBar(Activity activity, boolean isMainScreen, boolean showChant) {
		super(activity);
		this.activity = activity;
		this.isMainScreen = isMainScreen;
		this.showChant = showChant;
		// A ConstraintSet (VerticalCurveActivity) needs an id on every child, and ThemeManager
		// looks ids up by resource name, so the id must be a resource id.
		setId(R.id.bottombar);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static void setShareData(ShareData data) {
		shareData = data;
	}

	public static ShareData getShareData() {
		return shareData;
	}

	/**
	 * The listener is handed this bar and its screen right away.
	 */
	public void setBottomBarListener(BottomBarListener listener) {
		if (listener != null) {
			listener.setBB(this);
			listener.setContext(activity);
		}
	}

	/**
	 * Builds the bar; a second call builds it again from the current config buttons.
	 */
	public void setupBottomBarResources() {
		Context context = getContext();
		removeAllViews();
		badgeViews.clear();
		badgeIcons.clear();

		int layout = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
		if (layout == 0) {
			// A product that names no bar layout of its own gets the standard one.
			layout = R.layout.ui_bottombar_wheel;
		}
		isWheelBar = layout == R.layout.ui_bottombar_wheel;
		View bar = LayoutInflater.from(context).inflate(layout, this, false);
		addView(bar);

		int bgColor = ThemeManager.getCustomColor("bottombar_bg_color");
		if (bgColor != -1) {
			bar.setBackgroundColor(bgColor);
		}

		View home = bar.findViewById(R.id.bottombar_mainapp_icon);
		home.setOnClickListener(view -> goHome());

		View chant = bar.findViewById(R.id.bottombar_chant_icon);
		chant.setOnClickListener(view -> playChant());
		chant.setVisibility(showChant && !TextUtils.isEmpty(getChantMedia()) ? View.VISIBLE : View.GONE);

		LinearLayout buttonsLayout = (LinearLayout) bar.findViewById(R.id.bottombar_buttons);
		ArrayList<Buttons> buttons = new ArrayList<Buttons>();
		if (ApplicationController.bottomBarButtons != null) {
			buttons.addAll(ApplicationController.bottomBarButtons);
		}
		Collections.sort(buttons, (b1, b2) -> Integer.compare(b1.getOrder(), b2.getOrder()));
		for (Buttons button : buttons) {
			buttonsLayout.addView(createButton(context, button),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		setNotificationVisibility();
	}

	private TextView createButton(Context context, final Buttons button) {
		TextView view = new TextView(context);
		view.setText(button.getText());
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		view.setTextColor(ContextCompat.getColor(context, android.R.color.white));
		view.setMaxLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setFocusable(true);
		view.setClickable(true);
		view.setContentDescription(button.getText());
		Drawable icon = getButtonIcon(context, button.getIcon());
		setIcon(view, icon);
		if (button.getType() == ActivityPicker.GROUP_CHAT) {
			badgeViews.add(view);
			badgeIcons.add(icon);
		}
		view.setOnClickListener(v -> onButtonClicked(button));
		return view;
	}

	/**
	 * A theme image of that name wins; otherwise a packaged drawable of that name; otherwise none.
	 */
	private Drawable getButtonIcon(Context context, String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		Drawable icon = Utils.getCustomDrawable(context, name);
		if (icon == null) {
			String resName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
			int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
			if (resId != 0) {
				icon = ContextCompat.getDrawable(context, resId);
			}
		}
		return icon;
	}

	private void setIcon(TextView view, Drawable icon) {
		if (icon != null) {
			int size = Utils.dipConverter(getContext(), BUTTON_ICON_DP);
			icon.setBounds(0, 0, size, size);
		}
		view.setCompoundDrawables(null, icon, null, null);
	}

	/**
	 * Redraws the unread-messages badge on the group chat buttons from the current count.
	 */
	public void setNotificationVisibility() {
		for (int i = 0; i < badgeViews.size(); i++) {
			Drawable icon = badgeIcons.get(i);
			// The badge is drawn into a bitmap, so other drawables are shown without it.
			if (icon instanceof BitmapDrawable) {
				icon = Utils.addBadgeInBottomBar(getContext(), icon, 10, R.color.badge_color, isWheelBar);
			}
			setIcon(badgeViews.get(i), icon);
		}
	}

	private void onButtonClicked(Buttons button) {
		String security = button.getSecurity();
		boolean isProtected = "protected".equalsIgnoreCase(security);
		boolean isPrivate = "private".equalsIgnoreCase(security);
		boolean isGroup = "group".equalsIgnoreCase(security);
		boolean isPrivateBlackBoard = "privateBlackBoard".equalsIgnoreCase(security);
		ActivityPicker.setProtected(isProtected);
		ActivityPicker.setPrivate(isPrivate);
		ActivityPicker.setGroup(isGroup);
		ActivityPicker.setIsPrivateBlackBoard(isPrivateBlackBoard);

		Intent intent;
		if (button.getType() == ActivityPicker.SHARE_APP) {
			new ShareDialog(activity, new ShareAppData(activity, getShareData())).showDialog(activity);
			return;
		} else if (button.getType() == ActivityPicker.EMAIL) {
			String link = button.getLink() == null ? "" : button.getLink().trim();
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(link.startsWith("mailto:") ? link : "mailto:" + link));
		} else {
			int duplicateId = button.getDupmoduleId() != 0 ? button.getDupmoduleId() : ActivityPicker.NOT_VALID;
			intent = ActivityPicker.pickActivity(activity, button.getType(), duplicateId, button.getLink(),
					button.getText(), null, button.getSubmoduleId(), ApplicationController.isDistrictApp);
		}
		if (intent == null) {
			Log.d(TAG, "No screen for button type " + button.getType());
			return;
		}
		if ((isProtected || isPrivate || isGroup || isPrivateBlackBoard) && intent.getComponent() != null) {
			// As for modules: the login screen opens the button's screen when it succeeds.
			intent.putExtra("activity_name", intent.getComponent().getClassName());
			intent.setClass(activity, CommonLogin.class);
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "No activity for button type " + button.getType(), e);
		}
	}

	private void goHome() {
		if (isMainScreen) {
			return;
		}
		Intent intent = Utils.switchMainScreen((ApplicationController) activity.getApplicationContext(), activity,
				ApplicationController.isInPrimaryUI());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Opens the config's chant media in an audio player; without a player, offers one from the
	 * market.
	 */
	public void playChant() {
		String chant = getChantMedia();
		if (TextUtils.isEmpty(chant)) {
			Log.d(TAG, "No chant media in the config");
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(chant), "audio/*");
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Utils.createAudioPlayerDialog(activity).show();
		}
	}

	/**
	 * The chant media of the cached config, which every main screen has loaded before its bar.
	 */
	private String getChantMedia() {
		Config config = (Config) Utils.readFromCache(ApplicationController.cacheDir, "Config", ConfigFeedParser.class);
		return config == null ? null : config.getChantMedia();
	}
}
