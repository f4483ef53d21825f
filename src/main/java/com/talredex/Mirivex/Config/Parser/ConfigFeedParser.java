/*
 * Builds one Config model from a config XML feed, streamed through SAX callbacks. characters
 * collects element text into a shared buffer. startElement creates the Module, Buttons, Security
 * and Segment objects and sets flags that mark the current section. endElement reads the trimmed
 * text, routes it to the open object by those flags, and clears the buffer. A number that fails to
 * parse inside endElement marks the whole document as failed, so endDocument discards the result;
 * the BaseParser overrides then expose the Config as a cached Parcelable.
 */
package com.talredex.Mirivex.Config.Parser;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.Config.Model.Buttons;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.Config.Model.Security;
import com.talredex.Mirivex.Config.Model.Segment;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A SAX handler whose per-element state lives in fields, so one instance must parse only one
 * document at a time.
 */
public class ConfigFeedParser extends BaseParser {
	private static final String TAG = "ConfigFeedParser";
	/**
	 * Stays null until a CONFIG start tag is seen; setters on it before then throw, and that error
	 * is caught and logged.
	 */
	private Config config;// This data model holds all the parsed xml config data
														// values
	private com.talredex.Mirivex.Config.Model.Module module; // Temporary
																// variable to hold
																// Module data
	private Buttons button; // Temporary variable to hold Button data
	private Segment segment; // Temporary variable to hold push segment data
	private Security security; // Temporary variable to hold security data
	/**
	 * Cleared after every end tag, so it holds all text since the previous end tag, including
	 * indentation before child tags; trim in endElement removes that whitespace.
	 */
	private StringBuffer nodeData = new StringBuffer(); // This buffer holds
														// current xml element
														// value for further
														// processing.
	private boolean isInModules = false, isInButtons = false, isInSecurity;
	private boolean isChantAvailable;
	private boolean isInPush; // Check if we are in between PUSH tag to parse
								// the data
	private boolean isInSegment; // Check if we are in between SEGMENT tag to
									// parse the push tag's data
	private boolean isInD2L; // Check if we are in between DESIRE2LEARN tag to
								// parse the data
	private boolean isInReminder;
	/**
	 * Set only by endElement failures; startElement exceptions are only logged and leave it false.
	 */
	private boolean parseError;

	public ConfigFeedParser() {

	}

	/**
	 * Stores the caller's flag for this parse.
	 */
	public ConfigFeedParser(boolean isChantAvailable) {
		this.isChantAvailable = isChantAvailable;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// The parser is reused for every config download, so each document starts clean.
		parseError = false;
		isInModules = isInButtons = isInSecurity = isInPush = isInSegment = isInD2L = isInReminder = false;
		nodeData.setLength(0);
	}

	@Override
	public void endDocument() throws SAXException {
		// A failed parse leaves getParsedData and getModelData returning null, so callers see no
		// partial config.
		super.endDocument();

		if (parseError) {
			config.getModules().clear();
			config = null;
		}
	}

	@Override
	public void startElement(String uri, String localName, String tagName,
			Attributes attributes) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("CONFIG")) {
				config = new Config(); // Create new instances of Config
			} else if (localName.equalsIgnoreCase("MODULE")) {
				isInModules = true;
				module = new com.talredex.Mirivex.Config.Model.Module(); // Create new instances of Module data
										// model
				module.setId(Integer.parseInt(attributes.getValue("id")));
				// The attribute must be exactly "1" to enable; a missing attribute throws
				// NullPointerException here, which is logged without setting parseError.
				module.setEnabled(attributes.getValue("enabled").equals("1") ? true : false);
				// An enabled module stays enabled only if ActivityPicker.isModuleAccessible allows
				// its id; a disabled one is never re-enabled.
				if (module.isEnabled()) {
					module.setEnabled(ActivityPicker.isModuleAccessible(module.getId()));
				}
			} else if (!isInModules && !isInButtons && localName.equalsIgnoreCase("SECURITY")) {
				isInSecurity = true;
				security = new Security();
			} else if (isInSecurity) {
				if (localName.equalsIgnoreCase("GROUPSUBMIT")) {
					// The comma-separated attribute becomes a fixed-size list, e.g. "a,b" gives
					// ["a", "b"].
					security.setGroupsubmitParams(Arrays.asList(attributes
							.getValue("parameters").split(",")));
				} else if (localName.equalsIgnoreCase("PRIVATESUBMIT")) {
					security.setPrivateParams(Arrays.asList(attributes
							.getValue("parameters").split(",")));
				} else if (localName.equalsIgnoreCase("PROTECTEDREQUEST")) {
					security.setProtectedReqParams(Arrays.asList(attributes
							.getValue("parameters").split(",")));
				} else if (localName.equalsIgnoreCase("PROTECTEDSUBMIT")) {
					security.setProtectedSubParams(Arrays.asList(attributes
							.getValue("parameters").split(",")));
				} else if (localName.equalsIgnoreCase("DIRECTORY")) {
					config.setDirectoryVisible(attributes.getValue("visible").equals(
							"true") ? true : false);
					String value = attributes.getValue("hasfilters");
					// A missing or empty hasfilters attribute counts as false; only the exact text
					// "true" turns filtering on.
					config.setDirectoryFilterOn(TextUtils.isEmpty(value) ? false : (value
							.equals("true") ? true : false));
				}
			} else if (localName.equalsIgnoreCase("BUTTON")) {
				isInButtons = true;
				button = new Buttons();
				button.setId(attributes.getValue("id"));
			} else if (localName.equalsIgnoreCase("PUSH")) {
				isInPush = true; // update that we are in between PUSH tag
			} else if (localName.equalsIgnoreCase("SEGMENT")) {
				segment = new Segment();
				isInSegment = true;
			} else if (isInModules && localName.equalsIgnoreCase("FLOWSORT")) {
				// Reads the default flag from the FLOWSORT attribute here; the sort number itself
				// comes from the element text in endElement.
				if (attributes.getValue("default") != null) {
					module.setDefaultInFlow(attributes.getValue("default")
							.equals("1") ? true : false);
				}
			} else if (localName.equalsIgnoreCase("DESIRE2LEARN")) {
				config.setHasD2L(true);
				isInD2L = true;
			} else if (localName.equalsIgnoreCase("REMINDER")) {
				config.setHasReminder(true);
				isInReminder = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception at Start Element", e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String tagName)
			throws SAXException {
		try {
			// The parser has already decoded entities, so this catches text that was escaped
			// twice. For example, "&amp;amp;" arrives as "&amp;" and becomes "&".
			String value = nodeData.toString().trim().replaceAll("&amp;", "&");

			// Module tags are dispatched first, so a module's SECURITY or LASTUPDATED never
			// reaches the security or button branches.
			if (isInModules) {
				if (localName.equalsIgnoreCase("MODNAME")) {
					module.setModuleName(value);
				} else if (localName.equalsIgnoreCase("ISINITIALCATEGORY")) {
					module.setInitialCategory(value.equals("1") ? true : false);
				} else if (localName.equalsIgnoreCase("ISDISTRICT")) {
					module.setDistrict(value.equalsIgnoreCase("1") ? true : false);
				} else if (localName.equalsIgnoreCase("LASTUPDATED") && !TextUtils.isEmpty(value)) {
					module.setLastUpdated(Long.parseLong(value));
				} else if (localName.equalsIgnoreCase("DISPLAY")) {
					module.setDisplayName(value);
				} else if (localName.equalsIgnoreCase("SECURITY")) {
					module.setSecurity(value);
				} else if (localName.equalsIgnoreCase("FLOWSORT")) {
					// Non-digits are stripped before parsing, e.g. " 12a" gives 12 and "-3" gives
					// 3; text with no digits becomes "" and throws, failing the document.
					module.setFlowSort(Integer.parseInt(value.replaceAll("[^0-9]", "")));
				} else if (localName.equalsIgnoreCase("PRIMARYICON")) {
					module.setPrimaryicon(value);
				} else if (localName.equalsIgnoreCase("OPENEXTERNAL")) {
					module.setUseExternalBrowser(value.equalsIgnoreCase("1") ? true : false);
				} else if (localName.equalsIgnoreCase("SECONDARYICON")) {
					module.setSecondaryicon(value);
				} else if (localName.equalsIgnoreCase("LISTSORT")) {
					module.setListSort(Integer.parseInt(value.replaceAll("[^0-9]", "")));
				} else if (localName.equalsIgnoreCase("FEEDURL")) {
					module.setFeedURL(value);
				} else if (localName.equals("MODULE")) {
					config.insertModules(module);
					isInModules = false;
				} else if (localName.equalsIgnoreCase("BASEMODULEID")) {
					module.setBasemoduleId(Integer.parseInt(value.replaceAll("[^0-9]", "")));
				} else if (localName.equalsIgnoreCase("SKIPDETAILS")) {
					module.setSkipDetails(value.equals("1") ? true : false);
				}
			} else if (isInSecurity) {
				if (localName.equalsIgnoreCase("GROUPSUBMIT")) {
					security.setGroupSubmitLink(value);
				} else if (localName.equalsIgnoreCase("PRIVATESUBMIT")) {
					security.setPrivateLink(value);
				} else if (localName.equalsIgnoreCase("PRIVATEHELPURL")) {
					security.setPrivateHelpLink(value);
				} else if (localName.equalsIgnoreCase("PROTECTEDREQUEST")) {
					security.setProtectedReqLink(value);
				} else if (localName.equalsIgnoreCase("PROTECTEDSUBMIT")) {
					security.setProtectedSubmitLink(value);
				} else if (localName.equalsIgnoreCase("PROTECTEDREQUESTSTR")) {
					security.setProtectedReqStr(value);
				} else if (localName.equalsIgnoreCase("PROTECTEDRESPONSESTR")) {
					security.setProtectedResponseStr(value);
				} else if (localName.equalsIgnoreCase("SECURITY")) {
					// The Security object is attached to Config only when its closing tag arrives.
					isInSecurity = false;
					config.setSecurity(security);
				}
			} else if (isInButtons) {
				if (localName.equalsIgnoreCase("TEXT")) {
					button.setText(value);
				} else if (localName.equalsIgnoreCase("ICON")) {
					button.setIcon(value);
				} else if (localName.equalsIgnoreCase("SECURITY")) {
					button.setSecurity(value);
				} else if (localName.equalsIgnoreCase("TYPE")) {
					button.setType(Integer.parseInt(value.replaceAll("[^0-9]", "")));
				} else if (localName.equalsIgnoreCase("ORDER")) {
					button.setOrder(Integer.parseInt(value.replaceAll("[^0-9]", "")));
				} else if (localName.equalsIgnoreCase("MODULEID")) {
					// Parsed without stripping, so any non-digit text, including surrounding
					// characters, fails the whole document.
					button.setDupmoduleId(Integer.parseInt(value));
				} else if (localName.equalsIgnoreCase("SUBMODULEID")) {
					// A blank or non-numeric SUBMODULEID is skipped silently instead of failing
					// the parse.
					if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
						button.setSubmoduleId(Integer.parseInt(value.replaceAll("[^0-9]", "")));
					}
				} else if (localName.equalsIgnoreCase("LINK")) {
					button.setLink(value);
				} else if (localName.equalsIgnoreCase("AUTOSCROLL")) {
					button.setAutoscroll(Integer.parseInt(value));
				} else if (localName.equalsIgnoreCase("LASTUPDATED") && !TextUtils.isEmpty(value.trim())) {
					button.setLastUpdated(Long.parseLong(value));
				} else if (localName.equalsIgnoreCase("BUTTON")) {
					// Inserts the finished button and leaves the button section; a later BUTTON
					// start creates a fresh object.
					config.insertButtons(button);
					isInButtons = false;
				}
			} else {
				// Top-level tags are matched before the PUSH, DESIRE2LEARN and REMINDER sections,
				// so one of these names inside those sections is still stored as a top-level
				// value.
				if (localName.equalsIgnoreCase("GACODE")) {
					config.setGaAccountCode(value);
				} else if (localName.equalsIgnoreCase("APPNAME")) {
					config.setAppName(value);
				} else if (localName.equalsIgnoreCase("ISD")) {
					config.setIsd(value);
				} else if (localName.equalsIgnoreCase("APPTYPE")) {
					config.setAppType(value);
				} else if (localName.equalsIgnoreCase("ISCELSIUS")) {
					config.setCelsius(value.equalsIgnoreCase("1") ? true : false);
				} else if (localName.equalsIgnoreCase("STRICT")) {
					config.setStrictLevel(Integer.parseInt(value));
				} else if (localName.equalsIgnoreCase("BADGEINDICATOR")) {
					config.setBadgeIndicatorOn(value.equalsIgnoreCase("1") ? true : false);
				} else if (localName.equalsIgnoreCase("INSTANCEID")) {
					config.setInstanceID(value);
				} else if (localName.equalsIgnoreCase("INACTIVE")) {
					config.setInActive(value.equalsIgnoreCase("1") ? true : false);
				} else if (localName.equalsIgnoreCase("GROUPFLAG")) {
					config.setGroupFlagOn(value.equalsIgnoreCase("1") ? true : false);
				} else if (localName.equalsIgnoreCase("GROUPAPPTYPEFLAG")) {
					config.setGroupAppType(value);
				} else if (localName.equalsIgnoreCase("HASCATEGORY")) {
					config.setCategory(value.equalsIgnoreCase("1") ? true : false);
				} else if (localName.equalsIgnoreCase("INACTIVETEXT")) {
					config.setInactiveText(value);
				} else if (localName.equalsIgnoreCase("INACTIVELINK")) {
					config.setInactiveLink(value);
				} else if (localName.equalsIgnoreCase("INACTIVEBUNDLEID")) {
					config.setInactiveBundleId(value);
				} else if (localName.equalsIgnoreCase("PRIMARY")) {
					// An empty PRIMARY leaves the UI unset; a number parseUI does not map stores
					// null.
					if (!value.isEmpty()) {
						config.setPrimaryUI(parseUI(Integer.parseInt(value)));
					}
				} else if (localName.equalsIgnoreCase("SECONDARY")) {
					if (!value.isEmpty()) {
						config.setSecondaryUI(parseUI(Integer.parseInt(value)));
					}
				} else if (localName.equalsIgnoreCase("CHANTMEDIA")) {
					config.setChantMedia(value);
				} else if (isInPush) {
					if (localName.equals("GCMPROJECTID")) {
						config.setPushId(value);
					} else if (localName.equals("ENABLED")) {
						// Only "true", in any case, enables push, and the result is written to the
						// shared preferences under "PushEnabled".
						config.setPushEnabled(value.equalsIgnoreCase("true"));
						ApplicationController.getPrefs().edit()
							.putBoolean("PushEnabled", config.isPushEnabled())
							.apply();
					} else if (isInSegment) {
						if (localName.equals("ID")) {
							segment.setId(value);
						} else if (localName.equals("TITLE")) {
							segment.setTitle(value);
						} else if (localName.equals("SEGMENT")) {
							isInSegment = false;
							config.addPushSegment(segment);
						}
					} else if (localName.equals("PUSH")) {
						isInPush = false;
					}
				} else if (isInD2L) {
					if (localName.equals("HOSTURL")) {
						config.setD2lHostUrl(value);
					} else if (localName.equals("APPID")) {
						config.setD2lAppId(value);
					} else if (localName.equals("APPKEY")) {
						config.setD2lAppKey(value);
					} else if (localName.equalsIgnoreCase("DESIRE2LEARN")) {
						isInD2L = false;
					}
				} else if (isInReminder) {
					if (localName.equals("REMINDERTITLE")) {
						config.setReminderTitle(value);
					} else if (localName.equals("REMINDERTEXT")) {
						config.setReminderText(value);
					} else if (localName.equals("REMINDERDATE")) {
						config.setReminderDate(value);
					} else if (localName.equals("REMINDERLINK")) {
						config.setReminderLink(value);
					} else if (localName.equalsIgnoreCase("REMINDER")) {
						isInReminder = false;
					}
				}
			}
			// Not reached when an exception is thrown, which is why both catch blocks clear the
			// buffer themselves.
			nodeData.setLength(0);
		} catch (NumberFormatException nfe) {
			// Marks the whole document as failed; endDocument then drops the Config.
			parseError = true;
			Log.e(TAG, "Exception at End Element", nfe); // Log the exception
			nodeData.setLength(0);
		} catch (Exception e) {
			parseError = true;
			Log.e(TAG, "Exception at End Element" + e.getMessage()); // Log the exception
			nodeData.setLength(0);
		}

	}

	@Override
	public void characters(char[] ch, int start, int tokenLength) {
		try {
			// SAX may deliver one element's text in several chunks, so they are appended rather
			// than replacing the buffer.
			nodeData.append(ch, start, tokenLength); // Copy the chars into
														// nodeData buffer for
														// further processing
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
	}

	/**
	 * Returns null before a CONFIG tag or after a failed parse.
	 */
	public Config getParsedData() {
		return config;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Config.CREATOR;
	}

	@Override
	public Parcelable getModelData() {
		return config;
	}

	@Override
	public ParcelType getParcelType() {
		return BaseParser.ParcelType.TYPE_PARCELABLE;
	}

	@Override
	public void setModelData(Parcelable cachedData) {
		// A null cache entry keeps whatever config is already held instead of clearing it.
		if (cachedData != null) {
			config = (Config) cachedData;
		}
	}

	@Override
	public String getCacheFileName() {
		// Cache key for the single Config object; getModelList returns null because this feed
		// yields no list.
		return "Config";
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return null;
	}

	@Override
	public boolean isToCache() {
		return true;
	}

	/**
	 * Maps the layout numbers to layout names, e.g. 3 gives "grid" and 10 gives "grid2"; 7, 0 and
	 * any other unlisted value return null.
	 */
	public String parseUI(int ui) {
		String UI = null;
		if (ui == 1) {
			UI = "coverflow";
		} else if (ui == 2) {
			UI = "list1";
		} else if (ui == 3) {
			UI = "grid";
		} else if (ui == 4) {
			UI = "curve";
		} else if (ui == 5) {
			UI = "list2";
		} else if (ui == 6) {
			UI = "vertical_curve";
		} else if (ui == 8) {
			UI = "slide";
		} else if (ui == 9) {
			UI = "list_ui";
		} else if (ui == 10) {
			UI = "grid2";
		}
		return UI;
	}
}
