/*
 * Holds process-wide override tables for colors, gradients, strings, drawable names and per-view
 * styles, and applies them to Android views, images and shape drawables. Lookups turn a resource
 * id into its entry name, return the override for that name if one exists, and otherwise fall back
 * to the packaged resource. changeTheme walks a view tree: layout containers get visibility and
 * background from changeLayout, and other views are sent by type to the text, image, table or grid
 * handlers, each of which finds a ViewStyle by the view's entry name. A style color that starts
 * with "#" is parsed directly; any other value is used as a key into the color table. All tables
 * are static and nothing here clears them, so overrides set before a view is themed apply to every
 * later call.
 */
package com.talredex.Mirivex.ThemeManager;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.Utils.Utils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class ThemeManager {

	/**
	 * Log tag, used only when a stored gradient value cannot be parsed.
	 */
	private static final String TAG = "ThemeManager";
	private static HashMap<String, String> customColors = new HashMap<String, String>();
	/**
	 * Styles keyed by the entry name of a view's id; a later put with the same id replaces the
	 * earlier style.
	 */
	private static HashMap<String, Themes.CustomTheme.ViewStyle> viewstyles = new HashMap<String, Themes.CustomTheme.ViewStyle>();
	/**
	 * String overrides keyed by resource entry name, read by both getCustomText overloads.
	 */
	private static HashMap<String, String> customStrings = new HashMap<String, String>();
	/**
	 * Gradient color strings keyed by entry name; parse failures are caught and logged rather than
	 * thrown.
	 */
	private static HashMap<String, String> customGradient = new HashMap<String, String>();

	/**
	 * Created eagerly when the class initializes, so the constructor, and any test data it loads,
	 * runs once before any static method finishes its first call.
	 */
	private static ThemeManager instance = new ThemeManager();
	/**
	 * Entry names whose drawable should come from Utils.getCustomDrawable. addAll on an ArrayList
	 * keeps duplicates, and lookups only use contains, so duplicates do no harm.
	 */
	private static ArrayList<String> customDrawables = new ArrayList<String>();
	/**
	 * Private and only read in loadStyles; while it is false, constructing a ThemeManager adds
	 * nothing to any table.
	 */
	private static boolean isTestEnabled = false;

	/**
	 * Row-type tags accepted by applyListViewTheme, whose result does not depend on which one is
	 * passed.
	 */
	public enum LISTVIEWS {
		ADMISSIONS, ATHLETICS, BLOG, CHECKLIST, CHECKLISTDETAILS
	}

	/**
	 * Every construction calls loadStyles. The tables are static, so a second instance reloads the
	 * same shared maps instead of getting its own.
	 */
	public ThemeManager() {
		loadStyles();
	}

	/**
	 * Test data is loaded only when the flag is set; otherwise the tables start empty and are
	 * filled only through the setters.
	 */
	private void loadStyles() {
		if (isTestEnabled) {
			loadTestStyles();
		}
	}

	/**
	 * Colors are seeded only if the color table is empty, so colors a caller set earlier survive.
	 * The style loaders below run on every call and overwrite styles with the same ids.
	 */
	private void loadTestStyles() {
		if (customColors.isEmpty()) {
			customColors.put("mirivex_blue", "#FFA3B2FC");
			customColors.put("bottombar_bg_color", "#FFFF00FF");
			customColors.put("checklist_row_title_color", "#FFF0BCFF");
			customColors.put("checklist_row_desc_color", "#FFFF00FF");
			// Color.parseColor needs a leading '#' or a named color, so reading this key through
			// getCustomColor throws IllegalArgumentException.
			customColors.put("blog_noimagerow_tv_color", "FF33BBCC");
	}
		// These loaders only put into viewstyles, so their order matters only where two of them
		// use the same id, in which case the later one wins.
		commontests();
		submoduleTests();
		pollstests();
		librarytests();
		eventsTest();
		athleticsTest();
		directorytest();
		checklistTests();
		coursesTests();
		blogTests();
		admissionsTest();
		contactFormTest();
	}

	// ================Getinstance-start=============================//

	public ThemeManager getInstance() {
		// The static field is set when the class initializes, so this branch is only a fallback.
		// The method is not static, which means a caller needs an instance before it can reach the
		// shared one.
		if (instance == null)
			instance = new ThemeManager();
		return instance;
	}

	// ================Getinstance-end===============================//

	// ================CustomColors-start=============================//

	public static int getCustomColor(String id) {
		// Returns -1 as the "no override" sentinel. -1 is also 0xFFFFFFFF, so a stored "#FFFFFFFF"
		// returns the same value as a missing key, and callers that care must check the map as the
		// Activity overload does.
		if (customColors.get(id) != null) {
			// Surrounding spaces are trimmed, so " #FF000000 " parses. A value Color.parseColor
			// rejects throws from here, because unlike getCustomGradient this method has no catch.
			return Color.parseColor(customColors.get(id).trim());
		}
		return -1;
	}

	public static int getCustomColor(Activity context, int id) {
		// The key is the resource entry name; for example, R.color.mirivex_blue is looked up as
		// "mirivex_blue". Without an override, the packaged resource color is returned.
		String entryName = context.getResources().getResourceEntryName(id);
		int color = getCustomColor(entryName);
		// The second test keeps a real override whose value is -1. For example, "mirivex_blue"
		// stored as "#FFFFFFFF" makes color -1, but the key exists, so the override wins over the
		// resource.
		if (color != -1 || customColors.get(entryName) != null) {
			return color;
		} else {
			// Resources.getColor(int) throws NotFoundException if the id is not a color resource,
			// so this overload expects R.color ids.
			return context.getResources().getColor(id);
		}
	}

	/**
	 * Overwrites any earlier value for the key. The value is parsed only when read, so a bad
	 * string fails at lookup time, not here.
	 */
	public static void setCustomColor(String id, String color) {
		customColors.put(id, color);
	}

	/**
	 * Merges the map: keys in it replace existing values, and keys not in it keep their current
	 * values.
	 */
	public static void setCustomColorMap(HashMap<String, String> map) {
		customColors.putAll(map);
	}

	// ================CustomColors-end===============================//

	// ================applyTheme-start===============================//
	public static View applyTheme(View view) {
		// The cast throws ClassCastException if the view is not a ViewGroup.
		ViewGroup viewGroup = null;
		viewGroup = (ViewGroup) view;
		int childCount = viewGroup.getChildCount();
		// Each child is read but not changed, and the method returns null whatever view it is
		// given.
		for (int i = 0; i < childCount; i++) {
			View child = viewGroup.getChildAt(i);
		}
		return null;
	}

	// ================applyTheme-end===============================//

	// ========================CUSTOM STRINGS ===========================//

	public static String getCustomText(Activity context, int id) {
		// Same entry-name lookup as the color overload. With no override, the packaged string
		// resource is returned.
		String entryName = context.getResources().getResourceEntryName(id);
		if (customStrings.get(entryName) != null) {
			return customStrings.get(entryName);
		} else {
			return context.getResources().getString(id);
		}
	}

	public static String getCustomText(String id) {
		// Unlike the Activity overload there is no resource fallback: an absent key returns an
		// empty string.
		if (customStrings.get(id) != null) {
			return customStrings.get(id);
		} else
			return "";

	}

	/**
	 * Overwrites any earlier value. getCustomText returns the stored value as-is, without
	 * trimming.
	 */
	public static void setCustomString(String id, String value) {
		customStrings.put(id, value);
	}

	// ================CustomText-end===============================//

	// ================CustomGradient-start=============================//

	public static int getCustomGradient(String id) {
		try {
			// A parse failure can only happen when the stored value is non-null, so the trim in
			// the log message below cannot hit a null.
			if (customGradient.get(id) != null) {
				return Color.parseColor(customGradient.get(id).trim());
			}
		} catch (Exception e) {
			Log.e(TAG,
					"Unknown Theme Color: " + id + " value: "
							+ customGradient.get(id).trim());
		}
		// -1 is returned both for a missing key and for a value that failed to parse, and it
		// matches a stored "#FFFFFFFF" as well.
		return -1;
	}

	public static int getCustomGradient(Activity context, int id) {
		String entryName = context.getResources().getResourceEntryName(id);
		int gradient = getCustomGradient(entryName);
		// If the key exists but its value fails to parse, gradient is -1 and the key test is true,
		// so -1 is returned instead of the resource color.
		if (gradient != -1 || customGradient.get(entryName) != null) {
			return gradient;
		} else {
			// The fallback reads a color resource, so the id must be a color resource even though
			// the override table is for gradients.
			return context.getResources().getColor(id);
		}
	}

	/**
	 * Stored untrimmed; getCustomGradient trims when it reads the value.
	 */
	public static void setCustomGradient(String id, String value) {
		customGradient.put(id, value);
	}

	// ================CustomGradient-end===============================//

	// =====================Theme Loading-start=============================//
	// ================getDrawable-start=============================//
	public static Drawable getCustomDrawable(Activity context, int id) {
		String entryName = context.getResources().getResourceEntryName(id);
		// Color overrides are checked first, so a name that is in both customColors and
		// customDrawables yields a ColorDrawable. This path does not trim, so a value with spaces
		// that getCustomColor accepts throws here.
		if (customColors.containsKey(entryName)) {
			return new ColorDrawable(Color.parseColor(customColors.get(entryName)));
		} else if (customDrawables.contains(entryName)) {
			return Utils.getCustomDrawable(context, id);
		}
		// Null means "no override", and callers keep the packaged drawable.
		return null;
	}

	// ================getDrawable-end=============================//

	// ================Custom Drawables-start=============================//

	public static void setCustomDrawables(ArrayList<String> drawablesList) {
		// Only adds names; nothing in this class removes entries from the list.
		customDrawables.addAll(drawablesList);
	}

	// ================Custom Drawables-end==============================//

	// ================Load Theme-start=================================//

	public static View changeTheme(Activity context, View convertView) {

		// View.NO_ID is -1. A view without an id is skipped together with its whole subtree, so
		// named TextViews inside an unnamed LinearLayout stay unstyled.
		if (convertView.getId() != -1) {
			// Resources.getResourceEntryName throws NotFoundException for an id that is not a
			// resource id, such as one from View.generateViewId, so every visited id must come
			// from resources.
			String id = context.getResources().getResourceEntryName(
					convertView.getId());
			// Containers get background and visibility from changeLayout. Any other view is sent
			// by type through parseChildView.
			if(isLayoutType(convertView)){
				changeLayout(context, convertView, id);
			}
			else
				parseChildView(context, convertView, id);
			// TableLayout and TableRow both extend LinearLayout, so isLayoutType is true for them
			// too. A TableLayout child is styled by changeTableLayout in parseChildView and then
			// again by the recursive changeTheme.
			if (isLayoutType(convertView)) {
				ViewGroup viewGroup = null;
				viewGroup = (ViewGroup) convertView;
				int childCount = viewGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = viewGroup.getChildAt(i);
					// Id-less children are skipped along with their descendants, just like the
					// root.
					if (child.getId() != -1) {
						id = context.getResources().getResourceEntryName(
								child.getId());
						// For a plain container, parseChildView matches no branch. Its styling
						// comes from changeLayout at the top of the recursive call below.
						parseChildView(context, child, id);
						if (isLayoutType(child)) {
							// Recursion depth equals the nesting depth of containers. Each nested
							// container is entered once here and restyles its own children.
							changeTheme(context, child);
						}
					}
				}
			}

		}
		// Returns the same view so adapter code can return the result of the call directly.
		return convertView;
	}

	/**
	 * The checks run in order and TextView comes first, so Button, EditText and CheckBox are
	 * styled as text, and ImageButton is styled as an image. Types that match no branch, such as
	 * ProgressBar, are left unchanged.
	 */
	private static void parseChildView(Activity context, View child, String id) {
		if (child instanceof TextView) {
			changeTextStyle(context, (TextView) child, id);
		} else if (child instanceof ImageView) {
			changeImageView(context, (ImageView) child, id);
		} else if (child instanceof TableLayout) {
			changeTableLayout(context, (TableLayout) child, id);
		} else if (child instanceof GridView) {
			changeGridView(context, child, id);
		}
		
	}

	/**
	 * ScrollView extends FrameLayout and TableLayout extends LinearLayout, so those match.
	 * GridView and ListView are not covered here, and changeTheme does not descend into them.
	 */
	private static boolean isLayoutType(View v) {
		if (v instanceof LinearLayout || v instanceof RelativeLayout
				|| v instanceof FrameLayout || v instanceof ScrollView) {
			return true;
		}
		return false;
	}

	private static void changeTableLayout(Activity context, TableLayout tb,
			String id) {
		// Always true for a non-null argument; a null argument skips the whole body.
		if (tb instanceof TableLayout) {
			changeLayout(context, tb, id);
			int count = tb.getChildCount();
			for (int i = 0; i < count; i++) {
				// TableRows go to changeTableRow, which walks a row's children even when the row
				// has no id. Any other child goes through changeTheme, which skips id-less views.
				if (tb.getChildAt(i) instanceof TableRow)
					changeTableRow(context, (TableRow) tb.getChildAt(i));
				else if (tb.getChildAt(i) instanceof View)
					changeTheme(context, tb.getChildAt(i));
			}
		}
	}

	private static void changeTableRow(Activity context, TableRow row) {
		// Null is ignored so callers can pass getChildAt results without checking them first.
		if (row == null)
			return;
		int totCount = row.getChildCount();
		// A row without an id gets no styling of its own, but its children are still visited
		// below.
		if (row.getId() != -1) {
			String id = context.getResources()
					.getResourceEntryName(row.getId());
			Themes.CustomTheme.ViewStyle viewstyle = viewstyles.get(id);
			if (viewstyle != null) {
				// Hidden views keep their layout space. Nothing in this class sets VISIBLE again,
				// so a recycled row hidden once stays hidden even if a later style is visible.
				if (!viewstyle.isVisible()) {
					row.setVisibility(View.INVISIBLE);
				}
				if (viewstyle.getColor() != null) {
					// A missing customColors key passes null to Color.parseColor, which throws, so
					// every non-"#" style color must be registered as a custom color first.
					if (viewstyle.getColor().startsWith("#"))
						row.setBackgroundColor(Color.parseColor(viewstyle
								.getColor()));
					else
						row.setBackgroundColor(Color
								.parseColor(customColors.get(viewstyle
										.getColor())));
				}
				// The drawable is applied after the color, so when a style has both, the drawable
				// replaces the background color.
				if (viewstyle.getDrawable() != null) {
					if (Utils.getCustomDrawable(context,
							viewstyle.getDrawable()) != null) {
						row.setBackground(Utils.getCustomDrawable(context,
								viewstyle.getDrawable()));
					}
				}
			}
		}

		// Only children with ids are themed, and each one goes through the full changeTheme walk.
		for (int i = 0; i < totCount; i++) {
			View view = row.getChildAt(i);
			if (view.getId() != -1)
				changeTheme(context, view);
		}
	}

	/**
	 * Uses the same visibility, color and drawable rules as changeLayout but applies to a
	 * GridView. The grid's items are not visited, so adapter rows must be themed separately.
	 */
	private static void changeGridView(Activity context, View v, String id) {
		Themes.CustomTheme.ViewStyle viewstyle = viewstyles.get(id);
		// A grid without a style entry is left unchanged.
		if (viewstyle != null) {
			if (!viewstyle.isVisible()) {
				v.setVisibility(View.INVISIBLE);
			}
			if (viewstyle.getColor() != null) {
				if (viewstyle.getColor().startsWith("#"))
					v.setBackgroundColor(Color.parseColor(viewstyle.getColor()));
				else
					v.setBackgroundColor(Color.parseColor(customColors
							.get(viewstyle.getColor())));
			}
			if (viewstyle.getDrawable() != null) {
				if (Utils.getCustomDrawable(context, viewstyle.getDrawable()) != null)
					v.setBackground(Utils.getCustomDrawable(context,
							viewstyle.getDrawable()));
			}
		}
	}

	private static void changeLayout(Activity context, View v, String id) {
		// The type check repeats the container list from isLayoutType plus TableLayout, so views
		// of any other type are never restyled by this method.
		if (v instanceof LinearLayout || v instanceof RelativeLayout
				|| v instanceof FrameLayout || v instanceof ScrollView || v instanceof TableLayout) {
			Themes.CustomTheme.ViewStyle viewstyle = viewstyles.get(id);
			// No entry for this id means the layout keeps its XML look.
			if (viewstyle != null) {
				if (!viewstyle.isVisible()) {
					v.setVisibility(View.INVISIBLE);
				}
				// A "#" value is parsed as a literal color; any other value is a customColors key,
				// and a missing key throws from Color.parseColor.
				if (viewstyle.getColor() != null) {
					if (viewstyle.getColor().startsWith("#"))
						v.setBackgroundColor(Color.parseColor(viewstyle
								.getColor()));
					else
						v.setBackgroundColor(Color.parseColor(customColors
								.get(viewstyle.getColor())));
				}
				if (viewstyle.getDrawable() != null) {
					if (Utils.getCustomDrawable(context,
							viewstyle.getDrawable()) != null)
						v.setBackground(Utils.getCustomDrawable(context,
								viewstyle.getDrawable()));
				}
			}
		}
	}

	/**
	 * Java picks overloads by static type, so this method runs only when the argument is declared
	 * as Button. A Button passed as View goes through changeTheme(Activity, View) and then
	 * changeTextStyle. There is no NO_ID check here, so a Button without an id makes
	 * getResourceEntryName throw.
	 */
	public static View changeTheme(Activity context, Button btn) {
		String id = context.getResources().getResourceEntryName(btn.getId());
		Themes.CustomTheme.ViewStyle viewstyle = viewstyles.get(id);
		if (viewstyle != null) {
			if (!viewstyle.isVisible()) {
				btn.setVisibility(View.INVISIBLE);
			}
			if (viewstyle.getColor() != null) {
				if (viewstyle.getColor().startsWith("#"))
					btn.setBackgroundColor(Color.parseColor(viewstyle.getColor()));
				else
					btn.setBackgroundColor(Color.parseColor(customColors
							.get(viewstyle.getColor())));
			}
			if (viewstyle.getDrawable() != null) {
				if (Utils.getCustomDrawable(context, viewstyle.getDrawable()) != null)
					btn.setBackground(Utils.getCustomDrawable(context,
							viewstyle.getDrawable()));
			}
		}
		// Returns the same button so the call can be chained.
		return btn;
	}

	// ================Load Theme-end===================================//

	// ================Shape Drawable-start=============================//

	public static Drawable getShapeDrawable(Activity context, View v,
			int drawable) {

		Drawable dble = null;
		// Only resources of type "drawable" are parsed. For example, a color resource id returns
		// null without opening a parser.
		String rs = context.getResources().getResourceTypeName(drawable);
		if (rs.equals("drawable")) {
			XmlResourceParser parser = context.getResources().getXml(drawable);
			try {
				return parseDrawable(context, parser);
			} finally {
				// The parser is closed even when parsing throws; parseDrawable catches its own
				// exceptions, so here that mainly covers errors from the close path.
				parser.close();
			}
		}
		return dble;
	}

	/**
	 * Reads a compiled shape XML and builds a GradientDrawable from its gradient, corners and
	 * shape tags. It returns null when the document has no gradient tag or any step throws.
	 */
	private static Drawable parseDrawable(Activity context,
			XmlResourceParser parser) {
		// Eight zero radii. When a corners tag is present but no single radius was read, these are
		// applied, which gives square corners.
		float[] outerRadii = new float[8];
		try {
			// Advances past the document start, so the first event the loop sees is the root start
			// tag.
			parser.next();
			int eventType = parser.getEventType();
			GradientDrawable finalShape = null;
			boolean found = false;
			float radius = 0;
			int gradientType = GradientDrawable.LINEAR_GRADIENT;
			// a shape without a "shape" attribute counts as a rectangle
			boolean shapeRoot = true;
			// Shared attribute count, reused by whichever tag is being read.
			int count = 0;

			// The loop stops at END_DOCUMENT. Text, end tags and unrecognized start tags fall
			// through to the finalShape block below.
			for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String tag = parser.getName();
						// Only the shape tag's "shape" attribute is read. The compiled enum value
						// is an integer string, and 0 means a rectangle.
						if (tag.equals("shape")) {
							count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								if (parser.getAttributeName(i).equals("shape")) {
									// A non-integer value throws NumberFormatException, which the
									// outer catch turns into a null result.
									int value = Integer.parseInt(parser
											.getAttributeValue(i));
									// 0 is a rectangle
									shapeRoot = value == 0;
								}
							}
						} else if (tag.equals("corners")) {
							// Corners are read only for rectangle roots. found is still set below,
							// so a non-rectangle shape with corners still gets setCornerRadii with
							// the zero array.
							if (shapeRoot) {
								if (parser.getAttributeCount() == 1) {
									// A single attribute is taken as a uniform radius. For
									// example, radius "8dp" on a screen with density 2.0 gives 16
									// px.
									radius = getDimen(context,
											parser.getAttributeValue(0));
								} else {
									count = parser.getAttributeCount();
									// When there are several attributes this loop reads none of
									// them, radius stays 0, and the zero radii array is applied
									// later.
									for (int i = 0; i < count; i++) {

									}
								}
							}
							found = true;
						} else if (tag.equals("gradient")) {
							// Colors that are not given stay 0, the transparent color int, and
							// type -1 marks "not given".
							int startColor = 0, endColor = 0, type = -1;
							// Boxed, so null can mean "no center color" and pick the two-stop
							// color array below.
							Integer centerColor = null;
							String angle = null;
							count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								if (parser.getAttributeName(i).equals("startColor")) {
									// Resolved through getColor, so "@id" references must have
									// customColors entries or the whole parse fails.
									startColor = getColor(context,
											parser.getAttributeValue(i));
								} else if (parser.getAttributeName(i).equals(
										"centerColor")) {
									centerColor = getColor(context,
											parser.getAttributeValue(i));
								} else if (parser.getAttributeName(i).equals(
										"endColor")) {
									endColor = getColor(context,
											parser.getAttributeValue(i));
								} else if (parser.getAttributeName(i).equals(
										"angle")) {
									angle = parser.getAttributeValue(i);
								} else if (parser.getAttributeName(i).equals("type")) {
									// The integer is passed straight to setGradientType later, so
									// compiled values 0, 1 and 2 map to the linear, radial and
									// sweep constants.
									type = Integer.parseInt(parser
											.getAttributeValue(i));
								}

							}
							if (type != -1)
								gradientType = type;
							// For example, angle "90" with start and end colors builds a two-stop
							// BOTTOM_TOP gradient. A second gradient tag replaces the first one.
							GradientDrawable sliderTop = new GradientDrawable(
									getOrientation(angle), centerColor != null ? new int[] { startColor,
											centerColor, endColor } : new int[] { startColor, endColor });
							finalShape = sliderTop;
						}
						int attributeCount = parser.getAttributeCount();
					}
				}
				// This block runs after every event once a gradient exists. That means a corners
				// tag placed after the gradient tag is still applied on a later pass, and the
				// settings are reapplied each time.
				if (finalShape != null) {
					// Always a rectangle, whatever the root's shape attribute said.
					finalShape.setShape(GradientDrawable.RECTANGLE);
					finalShape.setGradientType(gradientType);
					if (found) {
						// A nonzero radius sets uniform corners; otherwise the zero array is used.
						if (radius != 0)
							finalShape.setCornerRadius(radius);
						else
							finalShape.setCornerRadii(outerRadii);

					}
				}
			}
			if (finalShape != null)
				return finalShape;
		} catch (Exception e) {
			// Any failure, including bad numbers or missing custom colors, ends here and the
			// method returns null.
			System.out.println(" Exception Occured : - " + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	private static float getDimen(Activity context, String value) {
		// Converts a dimension string to pixels using its unit suffix. For example, "8dp"
		// on a screen with density 2.0 gives 16.0. "px" and any unknown suffix leave the unit at
		// 0, which is COMPLEX_UNIT_PX, so the number passes through unscaled. The last two
		// characters are always cut off, so "12" becomes an empty string and throws, and "123"
		// becomes 1.
		int inset = 0;
		// Compiled dimension strings end in "dip". Cutting two characters from "8.0dip" leaves
		// "8.0d", which Float.parseFloat accepts because a Java float literal may end with 'd'.
		// Units not listed here, such as "mm", fall through as pixels.
		if (value.endsWith("dp") || value.endsWith("dip")) {
			inset = TypedValue.COMPLEX_UNIT_DIP;
		} else if (value.endsWith("px")) {

		} else if (value.endsWith("sp")) {
			inset = TypedValue.COMPLEX_UNIT_SP;

		} else if (value.endsWith("pt")) {
			inset = TypedValue.COMPLEX_UNIT_PT;

		} else if (value.endsWith("in")) {
			inset = TypedValue.COMPLEX_UNIT_IN;

		}
		return TypedValue
				.applyDimension(inset, Float.parseFloat(value.substring(0,
						value.length() - 2)), context.getResources()
						.getDisplayMetrics());
	}

	/**
	 * Resolves a shape XML color. "@" plus a decimal resource id is mapped to its entry name and
	 * must be in customColors. "#" values are parsed directly. Anything else returns 0.
	 */
	private static int getColor(Activity context, String color) {
		String colorCode = color;
		if (colorCode.startsWith("@")) {

			String id = colorCode.substring(1);
			String entryName = context.getResources().getResourceEntryName(
					Integer.parseInt(id));
			// There is no fallback to the packaged color: a missing customColors key passes null
			// to Color.parseColor, which throws, and the caller then returns null for the whole
			// drawable.
			return Color.parseColor(customColors.get(entryName));

		} else if (colorCode.startsWith("#")) {
			return Color.parseColor(colorCode);

		}
		return 0;
	}

	private static GradientDrawable.Orientation getOrientation(String angle) {
		// The angle is truncated to an int and normalized into 0..359. For example, "-90" gives
		// (-90 % 360 + 360) % 360 = 270, which is TOP_BOTTOM; "450" gives 90; and "44.9" gives 44,
		// which is not a listed case, so the result is LEFT_RIGHT.
		int value = angle == null ? 0 : ((int) Float.parseFloat(angle) % 360 + 360) % 360;
		switch (value) {
		case 45: return GradientDrawable.Orientation.BL_TR;
		case 90: return GradientDrawable.Orientation.BOTTOM_TOP;
		case 135: return GradientDrawable.Orientation.BR_TL;
		case 180: return GradientDrawable.Orientation.RIGHT_LEFT;
		case 225: return GradientDrawable.Orientation.TR_BL;
		case 270: return GradientDrawable.Orientation.TOP_BOTTOM;
		case 315: return GradientDrawable.Orientation.TL_BR;
		// A null angle, 0, and any value that is not a multiple of 45 all give left-to-right.
		default: return GradientDrawable.Orientation.LEFT_RIGHT;
		}
	}

	// ================Shape Drawable-end=============================//

	// ================Change views-start==========================//
	private static void changeImageView(Activity context, ImageView v,
			String id) {
		// The style is looked up by the image view's entry name; without one, only the background
		// inspection below runs.
		Themes.CustomTheme.ViewStyle viewstyle = viewstyles.get(id);
		Drawable background = v.getBackground();
		if (background != null) {
			if(background instanceof StateListDrawable){
				StateListDrawable shape = (StateListDrawable)background;
			}
			if(background instanceof GradientDrawable){
				GradientDrawable shape = (GradientDrawable)background;
			}
			if(background instanceof PaintDrawable){
				PaintDrawable shape = (PaintDrawable)background;
			}
			if(background instanceof ColorDrawable){
				ColorDrawable shape = (ColorDrawable)background;
			}
			if(background instanceof LayerDrawable){
				LayerDrawable shape = (LayerDrawable)background;
			}
		}
		if (viewstyle != null) {
			if (!viewstyle.isVisible()) {
				// Hidden with INVISIBLE, so the image keeps its layout space.
				v.setVisibility(View.INVISIBLE);
			}
			// A style color is applied as the background color, not as a tint on the image.
			if (viewstyle.getColor() != null) {
				if (viewstyle.getColor().startsWith("#"))
					v.setBackgroundColor(Color.parseColor(viewstyle.getColor()));
				else
					v.setBackgroundColor(Color.parseColor(customColors
							.get(viewstyle.getColor())));
			}
			if (viewstyle.getDrawable() != null) {
				// The drawable is fetched again for each use; the first non-null result is what
				// allows the later calls.
				if (Utils.getCustomDrawable(context, viewstyle.getDrawable()) != null){
					// An ImageView with no image gets the custom drawable as its background. One
					// that already shows an image has its bitmap replaced, and that cast requires
					// Utils to return a BitmapDrawable.
					if(v.getDrawable() == null){
						v.setBackground(Utils.getCustomDrawable(context, viewstyle.getDrawable()));
					}else{
						v.setImageBitmap(((BitmapDrawable)Utils.getCustomDrawable(context, viewstyle.getDrawable())).getBitmap());
					}
					
				}

			}
		}
	}

	/**
	 * Change the Text style
	 */
	public static void changeTextStyle(Activity context, TextView tv, String id) {
		// Looks up the style by the view's entry name; without one, the TextView is left
		// unchanged.
		Themes.CustomTheme.ViewStyle viewstyle = viewstyles.get(id);
		if (viewstyles.get(id) != null) {
			if (!viewstyle.isVisible()) {
				tv.setVisibility(View.INVISIBLE);
			}
			// Only a font size of exactly 0 skips this; any other value is applied in dip units.
			if (viewstyle.getFontSize() != 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						viewstyle.getFontSize());
			}

			// Sets the text color, not the background; a non-"#" value must be a registered
			// customColors key.
			if (viewstyle.getColor() != null) {
				if (viewstyle.getColor().startsWith("#"))
					tv.setTextColor(Color.parseColor(viewstyle.getColor()));
				else
					tv.setTextColor(Color.parseColor(customColors
							.get(viewstyle.getColor())));
			}

			if (viewstyle.getFontStyle() != null) {
				// Whatever getFontStyle holds, the current typeface is reapplied with NORMAL
				// style, so bold or italic from XML is cleared.
				tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);

			}

			// Replaces the view's text. Adapter code that sets text before theming loses it, so
			// dynamic text must be set after this call.
			if (viewstyle.getText() != null) {
				tv.setText(viewstyle.getText());
			}

			// Applied last, so a loaded font replaces the NORMAL typeface set above.
			if (viewstyle.getFontTypeFace() != null) {
				Typeface font = getCustomFont(context,
						viewstyle.getFontTypeFace());
				if (font != null) {
					tv.setTypeface(font);
				}
			}

		}
	}

	/**
	 * Builds the font path from external storage, the package name, the instanceName string and
	 * FontName plus ".ttf". For example, FontName "Heading" gives
	 * ".../<package>/<instanceName>/Heading.ttf".
	 */
	private static Typeface getCustomFont(Activity context, String FontName) {
		Typeface tf = null;
		// Without available external storage, null is returned and changeTextStyle keeps the
		// current typeface.
		if (Utils.isSDCardAvailable()) {
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + context.getPackageName() + File.separator
					+ context.getResources().getString(com.talredex.Mirivex.R.string.instanceName)
					+ File.separator + FontName + ".ttf";
			tf = Typeface.createFromFile(path);

		} else
			return null;
		return tf;
	}

	/**
	 * Row level theme
	 */
	public static View applyListViewTheme(Context context, LISTVIEWS mode,
			View row) {
		// The cast throws ClassCastException for a context that is not an Activity, such as the
		// application context.
		return changeTheme((Activity) context, row);
	}

	// ===========================Row level Theme-end=============================//
	// ================Change views-end==============================//

	// ======================TEST DATA=========================//
	public static void setCustomTextStyle(Themes.CustomTheme.ViewStyle c) {
		// The key comes from the style's own id, so a style for an existing id replaces the old
		// one.
		viewstyles.put(c.getId(), c);
	}

	private static void addTestStyle(String id, String color, String text,
			boolean isVisible) {
		// Only styles with a color or text are stored. A call such as
		// ("submodulegeneric_main_list", null, null, true) adds nothing, even if isVisible is
		// false.
		if (color != null || text != null) {
			Themes.CustomTheme.ViewStyle vs = new Themes.CustomTheme.ViewStyle(id, color, text,
					null, null, -1,isVisible);
			viewstyles.put(id, vs);
		}
	}

	/**
	 * Like the shorter overload, but a typeface or any size other than -1 is also enough to store
	 * the style.
	 */
	private static void addTestStyle(String id, String color, String text,
			String fontTypeFace, int size, boolean isVisible) {
		if (color != null || text != null || fontTypeFace != null
				|| size != -1) {
			Themes.CustomTheme.ViewStyle vs = new Themes.CustomTheme.ViewStyle(id, color, text,
					fontTypeFace, null, size,isVisible);
			viewstyles.put(id, vs);
		}
	}

	/**
	 * News list and detail test colors, all stored as visible styles.
	 */
	private static void commontests() {
		
		addTestStyle("common_newstextview_NewsTitle","#FF83D2FF", null,true);
		addTestStyle("common_newstextview_pubdate","#FFFF00FF", null,true);
		addTestStyle("common_newstextview_pubtime","#FFFF00FF", null,true);
		addTestStyle("common_newstextview_Description","#FF83D2FF", null,true);
		addTestStyle("common_newstextview_Content","#FFFF00FF", null,true);
		
		addTestStyle("common_newsdetails_NewsTitle","#FF83D2FF", null,true);
		addTestStyle("common_newsdetails_pubdate","#FFFF00FF", null,true);
		addTestStyle("common_newsdetails_pubtime","#FFFF00FF", null,true);
		addTestStyle("common_newsdetails_Description","#FF83D2FF", null,true);
		addTestStyle("common_newsdetails_Content","#FFFF00FF", null,true);
	
	}
	
	/**
	 * Most of these ids have neither color nor text, so only the "Entry" row label ends up with a
	 * style.
	 */
	private static void submoduleTests() {
		
		addTestStyle("submodulegeneric_main_mainlayout", null, null,true);
		addTestStyle("submodulegeneric_main_top_layout_ref", null, null,true);
		addTestStyle("submodulegeneric_main_list", null, null,true);
		addTestStyle("submodulegeneric_main_Progress", null, null,true);
		
		addTestStyle("submodulegeneric_row_mainlayout", null, null,true);
		addTestStyle("submodulegeneric_row_Entry", "#FFFF00FF", null,true);
		addTestStyle("submodulegeneric_row_arrowimage", null, null,true);
	
	}

	/**
	 * Stores the styles directly, without the null-check helper. The color is parsed later as a
	 * text color or a background, depending on the view type.
	 */
	private static void blogTests() {
		// BLOG
		viewstyles.put("blog_noimagerow_mainlayout", new Themes.CustomTheme.ViewStyle(
				"blog_noimagerow_mainlayout", "#FF83FCFF", null, null, null, -1, true));
		viewstyles.put("blog_noimagerow_title_tv", new Themes.CustomTheme.ViewStyle(
				"blog_noimagerow_title_tv", "#FF83D2FF", null, null, null, -1,
				true));
		viewstyles.put("blog_normalrow_mainlayout",
				new Themes.CustomTheme.ViewStyle("blog_normalrow_mainlayout",
						"#FFFFD2FF", null, null, null, -1, true));
	}

	/**
	 * Checklist row title and description test colors.
	 */
	private static void checklistTests() {
		// CHECKLIST
		addTestStyle("checklist_row_desc","#FFFF00FF", null,true);
		addTestStyle("checklist_row_title","#FF83D2FF", null,true);
	}

	/**
	 * Course screen test colors for headings and section text.
	 */
	private static void coursesTests() {

		addTestStyle("courses_main_topheading", "#FF83D2FF", null,true);
		addTestStyle("courses_sectiondetail_sectionkey", "#FF83D2FF", null,true);
		addTestStyle("courses_sectiondetail_sectionvalue", "#FFFFD2FF", null,true);
		addTestStyle("courses_sectiontext_sectiontext", "#FFFFD2FF", null,true);
		addTestStyle("courses_references_label", "#FFFAD2FF", null,true);

	}

	/**
	 * These styles carry text, so changeTextStyle replaces the text of these views, as well as the
	 * color.
	 */
	private static void contactFormTest() {

		viewstyles.put("contact_form_firstname", new Themes.CustomTheme.ViewStyle(
				"contact_form_firstname", "#FF23FCDC", "UserName", null, null,
				-1, true));
		viewstyles.put("contact_form_state", new Themes.CustomTheme.ViewStyle(
				"contact_form_state", "#FF23FCDC", "ResidenceState", null, null,
				-1, true));

	}

	/**
	 * An instance method, unlike most loaders; it is still reached through loadTestStyles, which
	 * is also an instance method.
	 */
	private void pollstests() {

		addTestStyle("polls_option_mainlayout", null, null,true);
		addTestStyle("polls_option_background", "#FFFF00FF", null,true);
		addTestStyle("polls_option_optionNo", "#FFFF00FF", null,true);
		addTestStyle("polls_option_optionVoteCount", "#FF83D2FF", null,true);
		addTestStyle("polls_option_optionText", "#FFFF00FF", null,true);
		addTestStyle("polls_option_pollArrow", null, null,true);
		addTestStyle("polls_question_main_mainlayout", null, null,true);
		addTestStyle("polls_question_main_flipper", null, null,true);
		addTestStyle("polls_question_main_DotsLayout", null, null,true);
		addTestStyle("polls_question_mainlayout", null, null,true);
		addTestStyle("polls_question_questiontext", "#FF83D2FF", null,true);
		addTestStyle("polls_question_quesvalue", "#FFFF00FF", null,true);
		addTestStyle("polls_question_optionsLayout", null, null,true);
		addTestStyle("polls_question_DotsLayout", null, null,true);
		addTestStyle("polls_question_Progress", null, null,true);
		addTestStyle("polls_result_mainlayout", null, null,true);
		addTestStyle("polls_result_resultlayout", null, null,true);
		addTestStyle("polls_result_question", "#FF83D2FF", null,true);
		addTestStyle("polls_result_votes", "#FFFF00FF", null,true);
		addTestStyle("polls_result_ques1", "#FF83D2FF", null,true);
		addTestStyle("polls_result_table_options", null, null,true);
		addTestStyle("polls_result_optionsLayout", null, null,true);

	}

	/**
	 * Library test styles; the ids without a color add nothing.
	 */
	private void librarytests() {

		addTestStyle("library_bookdetails_block_layout", null, null,true);
		addTestStyle("library_bookdetails_block_title", "#FF83D2FF", null,true);
		addTestStyle("library_bookdetails_block_tablelayout", null, null,true);
		addTestStyle("library_bookdetails_main_layout", null, null,true);
		addTestStyle("library_bookdetails_main_scrollview", null, null,true);
		addTestStyle("library_bookdetails_main_sectionlayout", null, null,true);
		addTestStyle("library_bookdetails_main_coverimage", null, null,true);
		addTestStyle("library_bookdetails_main_bookInfo", "#FFFF00FF", null,true);
		addTestStyle("library_bookdetails_main_bookTitle", "#FF83D2FF", null,true);
		addTestStyle("library_bookdetails_main_bookAuthor", "#FF83D2FF", null,true);
		addTestStyle("library_bookdetails_main_bookPublisher", "#FF83D2FF", null,true);
		addTestStyle("library_bookdetails_main_bookStatus", "#FFFF00FF", null,true);
		addTestStyle("library_bookdetails_main_grayline", null, null,true);
		addTestStyle("library_bookdetails_multirow_rowlayout", null, null,true);
		addTestStyle("library_bookdetails_multirow_dayCell", "#FF83D2FF", null,true);
		addTestStyle("library_bookdetails_multirow_timeCell", "#FFFF00FF", null,true);
		addTestStyle("library_bookdetails_row_rowlayout", null, null,true);
		addTestStyle("library_bookdetails_row_dayCell", "#FF83D2FF", null,true);
		addTestStyle("library_bookdetails_row_timeCell", "#FFFF00FF", null,true);
		addTestStyle("library_contact_main_mainlayout", null, null,true);
		addTestStyle("library_contact_main_scrollview", null, null,true);
		addTestStyle("library_contact_main_hoursList", null, null,true);
		addTestStyle("library_contact_main_librarylogo", null, null,true);
		addTestStyle("library_contact_main_contactlayout", null, null,true);
		addTestStyle("library_contact_main_libraryContact1", "#FF83D2FF", null,true);
		addTestStyle("library_contact_main_libraryContact2", "#FFFF00FF", null,true);
		addTestStyle("library_contact_main_libraryContact3", "#FF83D2FF", null,true);
		addTestStyle("library_contact_main_libraryContact4", "#FFFF00FF", null,true);
		addTestStyle("library_contact_main_libraryContact5", "#FF83D2FF", null,true);
		addTestStyle("library_contact_main_emaillayout", null, null,true);
		addTestStyle("library_contact_main_libraryContactEmail", "#FFFF00FF", null,true);
		addTestStyle("library_contact_main_emailArrow", null, null,true);
		addTestStyle("library_contact_main_stafflayout", null, null,true);
		addTestStyle("library_contact_main_libraryContactStaff", "#FF83D2FF", null,true);
		addTestStyle("library_contact_main_directoryArrow", null, null,true);
		addTestStyle("library_hours_block_blocklayout", null, null,true);
		addTestStyle("library_hours_block_title", "#FFFF00FF", null,true);
		addTestStyle("library_hours_block_expandButton", null, null,true);
		addTestStyle("library_hours_block_tablelayout", null, null,true);
		addTestStyle("library_hours_main_mainlayout", null, null,true);
		addTestStyle("library_hours_main_scrollview", null, null,true);
		addTestStyle("library_hours_main_listlayout", null, null,true);
		addTestStyle("library_hours_main_logo", null, null,true);
		addTestStyle("library_hours_row_layout", null, null,true);
		addTestStyle("library_hours_row_dayCell", "#FF83D2FF", null,true);
		addTestStyle("library_hours_row_timeCell", "#FFFF00FF", null,true);
		addTestStyle("library_landing_mainlayout", null, null,true);
		addTestStyle("library_landing_libraryLogo", null, null,true);
		addTestStyle("library_landing_searchbar", null, null,true);
		addTestStyle("library_landing_autolayout", null, null,true);
		addTestStyle("library_landing_delete", null, null,true);
		addTestStyle("library_landing_searchlayout", null, null,true);
		addTestStyle("library_landing_searchtext", "#FF83D2FF", null,true);
		addTestStyle("library_landing_searchicon", null, null,true);
		addTestStyle("library_landing_scrollView", null, null,true);
		addTestStyle("library_landing_top_layout_container", null, null,true);
		addTestStyle("library_searchresults_main_layout", null, null,true);
		addTestStyle("library_searchresults_main_searchbar", null, null,true);
		addTestStyle("library_searchresults_main_autolayout", null, null,true);
		addTestStyle("library_searchresults_main_delete", null, null,true);
		addTestStyle("library_searchresults_main_searchlayout", null, null,true);
		addTestStyle("library_searchresults_main_searchtext", "#FF83D2FF", null,true);
		addTestStyle("library_searchresults_main_searchicon", null, null,true);
		addTestStyle("library_searchresults_main_list", null, null,true);
		addTestStyle("library_searchresults_row_layout", null, null,true);
		addTestStyle("library_searchresults_row_bookCover", null, null,true);
		addTestStyle("library_searchresults_row_arrowIndicator", null, null,true);
		addTestStyle("library_searchresults_row_booklayout", null, null,true);
		addTestStyle("library_searchresults_row_bookTitle", "#FFFF00FF", null,true);
		addTestStyle("library_searchresults_row_bookAuthor", "#FF83D2FF", null,true);
		addTestStyle("library_searchresults_row_bookPublisher", "#FFFF00FF", null,true);
		addTestStyle("library_searchresults_row_bookStatus", "#FF83D2FF", null,true);
	
	}

	/**
	 * Calendar and event test styles; only the ids with a color create entries.
	 */
	private static void eventsTest() {

		addTestStyle("calendar_common_HeaderLayout", null, null,true);
		addTestStyle("calendar_common_DayName", "#FF83D2FF", null,true);
		addTestStyle("calendar_common_EventDate", "#FFFF00FF", null,true);
		addTestStyle("lazyevents_calendarevent_mainlayout", null, null,true);
		addTestStyle("lazyevents_calendarevent_tab_layout", null, null,true);
		addTestStyle("lazyevents_calendarevent_tabs", null, null,true);
		addTestStyle("lazyevents_calendarevent_todayEvents", null, null,true);
		addTestStyle("lazyevents_calendarevent_listEvents", null, null,true);
		addTestStyle("lazyevents_calendarevent_monthEvents", null, null,true);
		addTestStyle("lazyevents_calendarevent_delete", null, null,true);
		addTestStyle("lazyevents_calendarevent_linerlayout2", null, null,true);
		addTestStyle("lazyevents_calendarevent_searchText", null, null,true);
		addTestStyle("lazyevents_calendarevent_searchicon", null, null,true);
		addTestStyle("lazyevents_calendarevent_list", null, null,true);
		addTestStyle("lazyevents_calendareventdetails_mainlayout", null, null,true);
		addTestStyle("lazyevents_calendareventdetails_scrollview", null, null,true);
		addTestStyle("lazyevents_calendareventdetails_fulllayout", null, null,true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsTitle", "#FFFF00FF", null,true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsLocation", "#FF83D2FF", null,true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsDay", "#FF83D2FF", null,true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsDate", "#FF83D2FF", null,true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsDescription", "#FF83D2FF", null,true);
		addTestStyle("lazyevents_calendareventdetails_spacer", null, null,true);
		addTestStyle("lazyevents_pending_layout", null, null,true);
		addTestStyle("lazyevents_pending_text1", null, null,true);
		addTestStyle("lazyevents_pending_progressBar1", null, null,true);
		addTestStyle("lazyevents_commonrow_mainlayout", null, null,true);
		addTestStyle("lazyevents_commonrow_rowlayout", null, null,true);
		addTestStyle("lazyevents_commonrow_CalendarEventTime", "#FF83D2FF", null,true);
		addTestStyle("lazyevents_commonrow_arrow", null, null,true);
		addTestStyle("lazyevents_commonrow_CalendarEventDes", "#FFFF00FF", null,true);
		addTestStyle("lazyevents_commonrow_CalendarEventTitle", "#FF83D2FF", null,true);
		addTestStyle("lazyevents_monthevents_mainlayout", null, null,true);
		addTestStyle("lazyevents_monthevents_tabs", null, null,true);
		addTestStyle("lazyevents_monthevents_todayEvents", null, null,true);
		addTestStyle("lazyevents_monthevents_listEvents", null, null,true);
		addTestStyle("lazyevents_monthevents_monthEvents", null, null,true);
		addTestStyle("lazyevents_monthevents_todays_layout", null, null,true);
		addTestStyle("lazyevents_monthevents_leftsmallarrow", null, null,true);
		addTestStyle("lazyevents_monthevents_calendar_date", "#FF83D2FF", null,true);
		addTestStyle("lazyevents_monthevents_rightsmallarrow", null, null,true);
		addTestStyle("lazyevents_monthevents_monthGrid", null, null,true);
		addTestStyle("lazyevents_monthevents_list", null, null,true);
		addTestStyle("lazyevents_todayevents_mainlayout", null, null,true);
		addTestStyle("lazyevents_todayevents_tabs", null, null,true);
		addTestStyle("lazyevents_todayevents_todayEvents", null, null,true);
		addTestStyle("lazyevents_todayevents_listEvents", null, null,true);
		addTestStyle("lazyevents_todayevents_monthEvents", null, null,true);
		addTestStyle("lazyevents_todayevents_todays_layout", null, null,true);
		addTestStyle("lazyevents_todayevents_leftsmallarrow", null, null,true);
		addTestStyle("lazyevents_todayevents_calendar_day", "#FF83D2FF", null,true);
		addTestStyle("lazyevents_todayevents_calendar_date", "#FFFF00FF", null,true);
		addTestStyle("lazyevents_todayevents_rightsmallarrow", null, null,true);
		addTestStyle("lazyevents_todayevents_list", null, null,true);
	
	}

	/**
	 * Directory test styles; only the ids with a color create entries.
	 */
	private static void directorytest() {

		addTestStyle("directory_listheader_headerlayout", null, null,true);
		addTestStyle("directory_listheader_header", null, null,true);
		addTestStyle("directory_listrow_headerlayout", null, null,true);
		addTestStyle("directory_listrow_entry", "#FFFF00FF", null,true);
		addTestStyle("directory_contactmain_headerlayout", null, null,true);
		addTestStyle("directory_contactmain_scrollview", null, null,true);
		addTestStyle("directory_contactmain_mainlayout", null, null,true);
		addTestStyle("directory_contactmain_contactlayout", null, null,true);
		addTestStyle("directory_contactmain_imgContactPic", null, null,true);
		addTestStyle("directory_contactmain_tvContactName", "#FFFF00FF", null,true);
		addTestStyle("directory_contactmain_tvContactJob", "#FFFF00FF", null,true);
		addTestStyle("directory_contactmain_tvCompany", null, null,true);
		addTestStyle("directory_contactmain_phonetablelayout", null, null,true);
		addTestStyle("directory_contactmain_emailtablelayout", null, null,true);
		addTestStyle("directory_contactmain_addresstablelayout", null, null,true);
		addTestStyle("directory_contactmain_notelinearlayout", null, null,true);
		addTestStyle("directory_contactmain_note", "#FFFF00FF", null,true);
		addTestStyle("directory_contactmain_note_display", "#FFFF00FF", null,true);
		addTestStyle("directory_contactmain_addcontact", null, null,true);
		addTestStyle("directory_contactrow_mainlayout", null, null,true);
		addTestStyle("directory_contactrow_field_type", null, null,true);
		addTestStyle("directory_contactrow_field_value", null, null,true);
		addTestStyle("directory_main_headerlayout", null, null,true);
		addTestStyle("directory_main_autolayout", null, null,true);
		addTestStyle("directory_main_imgDelete", null, null,true);
		addTestStyle("directory_main_searchlayout", null, null,true);
		addTestStyle("directory_main_searchText", "#FFFF00FF", null,true);
		addTestStyle("directory_main_searchicon", null, null,true);
		addTestStyle("directory_main_listview", null, null,true);
		addTestStyle("directory_main_searchDirectory", null, null,true);

	}

	/**
	 * Athletics test styles; only the ids with a color create entries.
	 */
	private static void athleticsTest() {

		// Athletics News component
		addTestStyle("xathletics_newsmain_mainlayout", null, null,true);
		addTestStyle("xathletics_newsmain_full_layout", null, null,true);
		addTestStyle("xathletics_newsmain_left_layout", null, null,true);
		addTestStyle("xathletics_newsmain_leftHalftone", null, null,true);
		addTestStyle("xathletics_newsmain_leftShine", null, null,true);
		addTestStyle("xathletics_newsmain_gamenews", null, null,true);
		addTestStyle("xathletics_newsmain_right_layout", null, null,true);
		addTestStyle("xathletics_newsmain_list", null, null,true);
		addTestStyle("xathletics_newsmain_rightHalftone", null, null,true);
		addTestStyle("xathletics_newsmain_rightShine", null, null,true);
		addTestStyle("xathletics_newsmain_gameschedule", null, null,true);
		addTestStyle("xathletics_row_mainlayout", null, null,true);
		addTestStyle("xathletics_row_label", "#FFFF00FF", null,true);
		addTestStyle("xathletics_row_arrow", null, null,true);
		addTestStyle("xathletics_commonnews_mainlayout", null, null,true);
		addTestStyle("xathletics_commonnews_imgNews", null, null,true);
		addTestStyle("xathletics_commonnews_label", "#FFFF00FF", null,true);
		addTestStyle("xathletics_commonnews_arrow", null, null,true);
		addTestStyle("xathletics_commonnews_date", "#FFFF00FF", null,true);

		addTestStyle("xathletics_landing_mainlayout", null, null,true);
		addTestStyle("xathletics_landing_logo", null, null,true);
		addTestStyle("xathletics_landing_sociallayout", null, null,true);
		addTestStyle("xathletics_landing_scrollView", null, null,true);
		addTestStyle("xathletics_imagegrid_framelayout", null, null,true);
		addTestStyle("xathletics_imagegrid_gridview", null, null,true);
		addTestStyle("xathletics_rosterrow_mainlayout", null, null,true);
		addTestStyle("xathletics_rosterrow_picIcon", null, null,true);
		addTestStyle("xathletics_rosterrow_label", "#FFFF00FF", null,true);
		addTestStyle("xathletics_rosterrow_arrow", null, null,true);
		addTestStyle("xathletics_rosterdetailsmain_mainlayout", null, null,true);
		addTestStyle("xathletics_rosterdetailsmain_headerlayout", null, null,true);
		addTestStyle("xathletics_rosterdetailsmain_imgPlayerPic", null, null,true);
		addTestStyle("xathletics_rosterdetailsmain_tvPlayerName", "#FFFF00FF", null,true);
		addTestStyle("xathletics_rosterdetailsmain_tvPlayerDetails", "#FFFF00FF", null,true);
		addTestStyle("xathletics_rosterdetailsmain_scrollView1", null, null,true);
		addTestStyle("xathletics_rosterdetailsmain_pointsTable", null, null,true);
		addTestStyle("xathletics_rosterdetailsrow_mainlayout", null, null,true);
		addTestStyle("xathletics_rosterdetailsrow_field_type", "#FFFF00FF", null,true);
		addTestStyle("xathletics_rosterdetailsrow_field_value", "#FFFF00FF", null,true);

		addTestStyle("xathletics_schedulemain_mainlayout", null, null,true);
		addTestStyle("xathletics_schedulemain_full_layout", null, null,true);
		addTestStyle("xathletics_schedulemain_left_layout", null, null,true);
		addTestStyle("xathletics_schedulemain_right_layout", null, null,true);
		addTestStyle("xathletics_schedulemain_leftHalftone", null, null,true);
		addTestStyle("xathletics_schedulemain_rightHalftone", null, null,true);
		addTestStyle("xathletics_schedulemain_leftShine", null, null,true);
		addTestStyle("xathletics_schedulemain_gamenews", null, null,true);
		addTestStyle("xathletics_schedulemain_list", null, null,true);
		addTestStyle("xathletics_schedulemain_rightShine", null, null,true);
		addTestStyle("xathletics_schedulemain_gameschedule", null, null,true);
		addTestStyle("xathletics_schedulerow_mainlayout", null, null,true);
		addTestStyle("xathletics_schedulerow_eventdate", "#FFFF00FF", null,true);
		addTestStyle("xathletics_schedulerow_eventtime", "#FFFF00FF", null,true);
		addTestStyle("xathletics_schedulerow_middle_layout", null, null,true);
		addTestStyle("xathletics_schedulerow_EventTitle", "#FFFF00FF", null,true);
		addTestStyle("xathletics_schedulerow_EventLocation", "#FFFF00FF", null,true);
		addTestStyle("xathletics_schedulerow_EventResult", "#FFFF00FF", null,true);
		addTestStyle("xathletics_schedulerow_HomeScore", "#FFFF00FF", null,true);
		addTestStyle("xathletics_schedulerow_dash", null, null,true);
		addTestStyle("xathletics_schedulerow_OpponentScore", "#FFFF00FF", null,true);
	}

	/**
	 * Admissions test styles; only the ids with a color or text create entries.
	 */
	private static void admissionsTest() {

		addTestStyle("admissions_counselordetails_main_bio", "#FFFF00FF", null,true);
		addTestStyle("admissions_counselordetails_main_bioContainer", null, null,true);
		addTestStyle("admissions_counselordetails_main_bioEmail", "#FF83D2FF", null,true);
		addTestStyle("admissions_counselordetails_main_bioHeader", "#FFFF00FF", null,true);
		addTestStyle("admissions_counselordetails_main_bioName", "#FF83D2FF", null,true);
		addTestStyle("admissions_counselordetails_main_bioPhone", "#FFFF00FF", null,true);
		addTestStyle("admissions_counselordetails_main_bioPhoto", null, null,true);
		addTestStyle("admissions_counselordetails_main_bioTitle", "#FF83D2FF", null,true);
		addTestStyle("admissions_counselordetails_main_bioWeb", "#FFFF00FF", null,true);
		addTestStyle("admissions_counselordetails_main_counselorBio", "#FF83D2FF", null,true);
		addTestStyle("admissions_counselordetails_main_counselorName", "#FFFF00FF", null,true);
		addTestStyle("admissions_counselordetails_main_counselorTitle", "#FF83D2FF", null,true);
		addTestStyle("admissions_counselordetails_main_flipIndicator1", null, null,true);
		addTestStyle("admissions_counselordetails_main_flipIndicator2", null, null,true);
		addTestStyle("admissions_counselordetails_main_flipper", null, null,true);
		addTestStyle("admissions_counselordetails_main_layout", null, null,true);
		addTestStyle("admissions_counselordetails_main_photo", null, null,true);
		addTestStyle("admissions_counselordetails_main_photoBig", null, null,true);
		addTestStyle("admissions_counselordetails_main_separatorBar", null, null,true);
		addTestStyle("admissions_counselorlistadapter_row_counselorname", "#FFFF00FF", null,true);
		addTestStyle("admissions_counselorlistadapter_row_layout", null, null,true);
		addTestStyle("admissions_counselorlistadapter_row_thumbnail", null, null,true);
		addTestStyle("admissions_counselorsearch_list_layout", null, null,true);
		addTestStyle("admissions_counselorsearch_list_listLayout", null, null,true);
		addTestStyle("admissions_counselorsearch_list_scrollView", null, null,true);
		addTestStyle("admissions_counselorsearch_main_autolayout", null, null,true);
		addTestStyle("admissions_counselorsearch_main_layout", null, null,true);
		addTestStyle("admissions_counselorsearch_main_linerlayout2", null, null,true);
		addTestStyle("admissions_counselorsearch_main_list", "#FF83D2FF", null,true);
		addTestStyle("admissions_counselorsearch_main_refineButton", null, null,true);
		addTestStyle("admissions_counselorsearch_main_searchDivider", null, null,true);
		addTestStyle("admissions_counselorsearch_main_searchGps", null, null,true);
		addTestStyle("admissions_counselorsearch_main_searchbar", null, null,true);
		addTestStyle("admissions_counselorsearch_main_searchicon", null, null,true);
		addTestStyle("admissions_counselorsearch_main_searchtext", "#FF83D2FF", null,true);
		addTestStyle("admissions_counselorsearch_row_arrow", null, null,true);
		addTestStyle("admissions_counselorsearch_row_counselorName", "#FFFF00FF", null,true);
		addTestStyle("admissions_counselorsearch_row_counselorPhoto", null, null,true);
		addTestStyle("admissions_counselorsearch_row_counselorRegion", "#FF83D2FF", null,true);
		addTestStyle("admissions_counselorsearch_row_counselorTitle", "#FFFF00FF", null,true);
		addTestStyle("admissions_counselorsearch_row_detailsBlock", null, null,true);
		addTestStyle("admissions_counselorsearch_row_layout", null, null,true);
		addTestStyle("admissions_findcounselor_main_advancedButton", null, null,true);
		addTestStyle("admissions_findcounselor_main_customSearchBar", null, null,true);
		addTestStyle("admissions_findcounselor_main_grid", null, null,true);
		addTestStyle("admissions_findcounselor_main_layout", null, null,true);
		addTestStyle("admissions_findcounselor_main_searchDivider", null, null,true);
		addTestStyle("admissions_findcounselor_main_searchGps", null, null,true);
		addTestStyle("admissions_findcounselor_main_searchList", null, null,true);
		addTestStyle("admissions_findcounselor_main_searchbar", null, null,true);
		addTestStyle("admissions_findcounselor_main_searchicon", null, null,true);
		addTestStyle("admissions_findcounselor_main_searchlayout", null, null,true);
		addTestStyle("admissions_findcounselor_main_searchtext", "#FF83D2FF", null,true);
		addTestStyle("admissions_findcounselor_main_topbar", null, null,true);
		addTestStyle("admissions_landing_layout", null, null,true);
		addTestStyle("admissions_landing_logo", null, null,true);
		addTestStyle("admissions_landing_logoline", "#FF83D2FF", null,true);
		addTestStyle("admissions_landing_logoline_color", "#FFFF00FF", null,true);
		addTestStyle("admissions_landing_scrollView", null, null,true);
		addTestStyle("admissions_refinesearch_main_buttonSearch", null, null,true);
		addTestStyle("admissions_refinesearch_main_countryfield_type", "#FF83D2FF", null,true);
		addTestStyle("admissions_refinesearch_main_countryrow", null, null,true);
		addTestStyle("admissions_refinesearch_main_field_type", "#FFFF00FF", null,true);
		addTestStyle("admissions_refinesearch_main_highschoolrow", null, null,true);
		addTestStyle("admissions_refinesearch_main_hsfield_type", "#FF83D2FF", null,true);
		addTestStyle("admissions_refinesearch_main_layout", null, null,true);
		addTestStyle("admissions_refinesearch_main_spinnerCountry", "#FFFF00FF", null,true);
		addTestStyle("admissions_refinesearch_main_spinnerHS", null, "#FFFF00FF",true);
		addTestStyle("admissions_refinesearch_main_spinnerState", "#FF83D2FF", null,true);
		addTestStyle("admissions_refinesearch_main_staterow", "#FF83D2FF", null,true);
		addTestStyle("admissions_refinesearch_main_tableCountry", null, null,true);
		addTestStyle("admissions_refinesearch_main_tableHS", null, null,true);
		addTestStyle("admissions_refinesearch_main_tableState", null, null,true);
		addTestStyle("admissions_refinesearch_main_tableZip", null, null,true);
		addTestStyle("admissions_refinesearch_main_textViewHeader", "#FFFF00FF", null,true);
		addTestStyle("admissions_refinesearch_main_zipCodeEdit", "#FF83D2FF", null,true);
		addTestStyle("admissions_refinesearch_main_zipcoderow", null, null,true);
		addTestStyle("admissions_refinesearch_main_zipfield_type", "#FFFF00FF", null,true);
	}

	/**
	 * A public overload that needs no Activity. Its drawable value is treated as an image URL and
	 * loaded by loadImage, not resolved through Utils.
	 */
	public static void changeImageView(ImageView v, String id) {
		Themes.CustomTheme.ViewStyle viewstyle = viewstyles.get(id);

		if (viewstyle != null) {
			if (!viewstyle.isVisible()) {
				v.setVisibility(View.INVISIBLE);
			}
			if (viewstyle.getColor() != null) {
				// A non-"#" value must be a customColors key, or Color.parseColor throws.
				if (viewstyle.getColor().startsWith("#"))
					v.setBackgroundColor(Color.parseColor(viewstyle.getColor()));
				else
					v.setBackgroundColor(Color.parseColor(customColors
							.get(viewstyle.getColor())));
			}
			if (viewstyle.getDrawable() != null) {
				// The image loads asynchronously, so the color set above shows until the download
				// finishes.
				loadImage(v, viewstyle.getDrawable());
			}
		}
	}
	public static void loadImage(final View view, String imageUrl) {
		// Returns early for a null view, a null or empty URL, or a URL that does not start with
		// "http"; "https" passes this prefix test.
		if (view == null || TextUtils.isEmpty(imageUrl) || !(imageUrl.startsWith("http"))) {
			return;
		}
		try {
			Timber.d("image url:" + imageUrl);

				try {

					// The request is posted to the view's message queue, so the width and height
					// read below are taken after the pending layout pass, not at call time.
					view.post(() -> {
						try {

							// DiskCacheStrategy.RESULT makes Glide cache the decoded and sized
							// bitmap, not the original download.
							Glide.with(view.getContext())
									.load(imageUrl)
									.asBitmap()
									.diskCacheStrategy(DiskCacheStrategy.RESULT)
									.into(new SimpleTarget<Bitmap>(view.getWidth(), view.getHeight()) {
										@Override
										public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
											Bitmap bitmap = ImageUtils.scaleBitmapWithAspectRatio(resource, view.getWidth(), view.getHeight(), true);
											// An ImageView with no background gets the bitmap as
											// its image. An ImageView that has a background, or
											// any other kind of view, gets it as a new background.
											if (view instanceof ImageView && view.getBackground()==null) {
												((ImageView) view).setImageBitmap(bitmap);
											} else {
												Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
												view.setBackground(drawable);
											}

										}
									});

						} catch (Exception e) {
							// Errors while building the request are printed and swallowed. A
							// failed download calls no override here, so the view keeps its
							// current look.
							e.printStackTrace();
						}

					});
				} catch (Exception e) {
					// Errors from posting are printed, and nothing is thrown to the caller.
					e.printStackTrace();
				}



		}
		catch (Exception e){
			// The outer catch also only prints the error, so loadImage never throws to its caller.
			e.printStackTrace();
		}
	}
}
