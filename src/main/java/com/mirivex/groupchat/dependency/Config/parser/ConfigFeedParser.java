/*
 * Builds a Config object from a SAX stream of the configuration feed. startElement opens the
 * config, module, security, push, segment, D2L and reminder sections and reads the values held in
 * attributes. characters gathers element text into one buffer, and endElement writes that text to
 * whichever section's flag is set and then empties the buffer. The flags and the objects under
 * construction are fields shared by these callbacks, so the result depends on SAX call order. Any
 * exception in endElement marks the parse as failed, and endDocument then drops the whole Config.
 */
package com.mirivex.groupchat.dependency.Config.parser;

import android.os.Parcelable;
import android.util.Log;

import com.mirivex.groupchat.dependency.Common.Parser.BaseParser;
import com.mirivex.groupchat.dependency.Config.model.Config;
import com.mirivex.groupchat.dependency.Config.model.Security;
import com.mirivex.groupchat.dependency.Config.model.Segment;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConfigFeedParser extends BaseParser {

    private static final String TAG = "ConfigFeedParser";
    /**
     * Holds the text gathered since the last end tag, including whitespace between tags, which
     * trim() removes in endElement.
     */
    private StringBuffer nodeData = new StringBuffer();
    private Config config;
    /**
     * The module being filled between the MODULE start and end tags; it reaches config only when
     * its closing tag is seen.
     */
    private com.mirivex.groupchat.dependency.Config.model.Module module;
    private Security security;
    private Segment segment;
    /**
     * Each section flag is set by a start tag and cleared by its matching end tag, and endElement
     * checks the flags in a fixed order to route text.
     */
    private boolean isInModules = false;
    private boolean isInSecurity;
    private boolean isInSegment =false;
    private boolean isInPush;
    private boolean isInD2L;
    private boolean isInReminder;
    /**
     * Set only by endElement failures, not by startElement ones; endDocument then discards the
     * result.
     */
    private boolean parseError;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        try {
            // Every other branch writes into this object, so the CONFIG start tag has to come
            // before them; until then the config setters throw, and the catch blocks handle the
            // exception.
            if (localName.equalsIgnoreCase("CONFIG")) {
                config = new Config();
            } else if (localName.equalsIgnoreCase("MODULE")) {
                isInModules = true;
                module = new com.mirivex.groupchat.dependency.Config.model.Module();
                // A missing or non-numeric id throws here and is only logged, so the rest of the
                // MODULE setup is skipped, parsing goes on and parseError stays false.
                module.setId(Integer.parseInt(atts.getValue("id")));
                // Only the exact attribute value "1" enables the module; a missing attribute
                // throws and is logged.
                module.setEnabled(atts.getValue("enabled").equals("1"));

                if (module.isEnabled()) {
                    module.setEnabled(true);
                }
            } else if (!isInModules && localName.equalsIgnoreCase("SECURITY")) {
                isInSecurity = true;
                security = new Security();
            } else if (isInSecurity) {
                if (localName.equalsIgnoreCase("GROUPSUBMIT")) {
                    // The comma-separated parameters attribute becomes a list, e.g. "a,b" gives
                    // [a, b]; Arrays.asList returns a fixed-size list.
                    security.setGroupsubmitParams(Arrays.asList(atts.getValue("parameters").split(",")));
                } else if (localName.equalsIgnoreCase("PRIVATESUBMIT")) {
                    security.setPrivateParams(Arrays.asList(atts.getValue("parameters").split(",")));
                } else if (localName.equalsIgnoreCase("PROTECTEDREQUEST")) {
                    security.setProtectedReqParams(Arrays.asList(atts.getValue("parameters").split(",")));
                } else if (localName.equalsIgnoreCase("PROTECTEDSUBMIT")) {
                    security.setProtectedSubParams(Arrays.asList(atts.getValue("parameters").split(",")));
                } else if (localName.equalsIgnoreCase("DIRECTORY")) {
                    // Only the exact value "true" makes the directory visible.
                    config.setDirectoryVisible(atts.getValue("visible").equals("true"));
                }
            } else if (localName.equalsIgnoreCase("PUSH")) {
                isInPush = true;
            } else if (localName.equalsIgnoreCase("SEGMENT")) {
                segment = new Segment();
                isInSegment = true;
            }

            else if (isInModules && localName.equalsIgnoreCase("FLOWSORT")) {
                if (atts.getValue("default") != null)
                    module.setDefaultInFlow(atts.getValue("default").equals("1"));
            } else if (localName.equalsIgnoreCase("DESIRE2LEARN")) {
                config.setHasD2L(true);
                isInD2L = true;
            } else  if (localName.equalsIgnoreCase("REMINDER")) {
                config.setHasReminder(true);
                isInReminder = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception at Start Element", e);

        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {

            String nodeContent = nodeData.toString().trim();

            // A literal "&amp;" that is still in the decoded text, from double escaping in the
            // feed, becomes "&".
            nodeContent = nodeContent.replaceAll("&amp;", "&");

            // While the module or security section is open, it takes every end tag. After that,
            // the top-level names are checked before the push, D2L and reminder flags, so a tag
            // such as APPNAME is stored on config even inside one of those sections.
            if (isInModules) {
                if (localName.equalsIgnoreCase("MODNAME")) {
                    module.setModuleName(nodeContent);
                } else if (localName.equalsIgnoreCase("DISPLAY")) {
                    module.setDisplayName(nodeContent);
                } else if (localName.equalsIgnoreCase("SECURITY")) {
                    module.setSecurity(nodeContent);
                } else if (localName.equalsIgnoreCase("FLOWSORT")) {
                    // Non-digits are stripped before parsing, so " 12a " gives 12; text with no
                    // digits becomes empty, throws, and marks the parse as failed.
                    module.setFlowSort(Integer.parseInt(nodeContent.replaceAll("[^0-9]", "")));
                } else if (localName.equalsIgnoreCase("PRIMARYICON")) {
                    module.setPrimaryicon(nodeContent);
                } else if (localName.equalsIgnoreCase("SECONDARYICON")) {
                    module.setSecondaryicon(nodeContent);
                } else if (localName.equalsIgnoreCase("LISTSORT")) {
                    module.setListSort(Integer.parseInt(nodeContent.replaceAll("[^0-9]", "")));
                } else if (localName.equalsIgnoreCase("FEEDURL")) {
                    module.setFeedURL(nodeContent);
                } else if (localName.equals("MODULE")) {
                    // end of the module: add it to the config
                    config.insertModules(module);
                    // The MODULE end tag is matched case-sensitively, unlike its sibling names;
                    // with any other casing the module is never added and the section stays open.
                    isInModules = false;
                } else if (localName.equalsIgnoreCase("BASEMODULEID")) {
                    module.setBasemoduleId(Integer.parseInt(nodeContent.replaceAll("[^0-9]", "")));
                }
            } else if (isInSecurity) {
                if (localName.equalsIgnoreCase("GROUPSUBMIT")) {
                    security.setGroupSubmitLink(nodeContent);
                } else if (localName.equalsIgnoreCase("PRIVATESUBMIT")) {
                    security.setPrivateLink(nodeContent);
                } else if (localName.equalsIgnoreCase("PRIVATEHELPURL")) {
                    security.setPrivateHelpLink(nodeContent);
                } else if (localName.equalsIgnoreCase("PROTECTEDREQUEST")) {
                    security.setProtectedReqLink(nodeContent);
                } else if (localName.equalsIgnoreCase("PROTECTEDSUBMIT")) {
                    security.setProtectedSubmitLink(nodeContent);
                } else if (localName.equalsIgnoreCase("PROTECTEDREQUESTSTR")) {
                    security.setProtectedReqStr(nodeContent);
                } else if (localName.equalsIgnoreCase("PROTECTEDRESPONSESTR")) {
                    security.setProtectedResponseStr(nodeContent);
                } else if (localName.equalsIgnoreCase("SECURITY")) {
                    isInSecurity = false;
                    // The Security object reaches config only at this end tag; if the section
                    // never closes, config gets no security.
                    config.setSecurity(security);
                }

            } else if (localName.equalsIgnoreCase("GACODE")) {
                config.setGaAccountCode(nodeContent);
            } else if (localName.equalsIgnoreCase("APPNAME")) {
                config.setAppName(nodeContent);
            } else if (localName.equalsIgnoreCase("APPTYPE")) {
                config.setAppType(nodeContent);
            } else if (localName.equalsIgnoreCase("DISTRICTAPP")) {
                // Such flags are true only for the text "1"; anything else, empty text included,
                // gives false.
                config.setDistrictApp(nodeContent.equalsIgnoreCase("1"));
            } else if (localName.equalsIgnoreCase("ISCELSIUS")) {
                config.setCelsius(nodeContent.equalsIgnoreCase("1"));
            } else if (localName.equalsIgnoreCase("STRICT")) {
                // Unlike the module numbers, STRICT is parsed as is, so any non-numeric or empty
                // text marks the whole parse as failed.
                config.setStrictLevel(Integer.parseInt(nodeContent));
            } else if (localName.equalsIgnoreCase("INSTANCEID")) {
                config.setInstanceID(nodeContent);
            } else if (localName.equalsIgnoreCase("INACTIVE")) {
                config.setInActive(nodeContent.equalsIgnoreCase("1"));
            } else if (localName.equalsIgnoreCase("HASCATEGORY")) {
                config.setCategory(nodeContent.equalsIgnoreCase("1"));
            } else if (localName.equalsIgnoreCase("INACTIVETEXT")) {
                config.setInactiveText(nodeContent);
            } else if (localName.equalsIgnoreCase("INACTIVELINK")) {
                config.setInactiveLink(nodeContent);
            } else if (localName.equalsIgnoreCase("INACTIVEBUNDLEID")) {
                config.setInactiveBundleId(nodeContent);
            } else if (localName.equalsIgnoreCase("PRIMARY")) {
                // Empty text leaves the UI unset; a code that parseUI does not map, e.g. 7, stores
                // null.
                if(nodeContent!=null && !nodeContent.isEmpty())
                config.setPrimaryUI(parseUI(Integer.parseInt(nodeContent)));
            } else if (localName.equalsIgnoreCase("SECONDARY")) {
                if(nodeContent!=null && !nodeContent.isEmpty())
                config.setSecondaryUI(parseUI(Integer.parseInt(nodeContent)));
            } else if (localName.equalsIgnoreCase("CHANTMEDIA")) {
                config.setChantMedia(nodeContent);

            } else if (isInPush){
                if (localName.equals("GCMPROJECTID"))
                    config.setPushId(nodeContent);
                else if (localName.equals("ENABLED")){
                    config.setPushEnabled(nodeContent.equalsIgnoreCase("true"));
                    // The flag is also written at once to the shared preferences under
                    // PushEnabled, so it persists even if the parse later fails and the config is
                    // discarded.
                    ApplicationController.getPrefs().edit().putBoolean("PushEnabled", config.isPushEnabled()).apply();
                }
                else if (isInSegment){
                    if (localName.equals("ID"))
                        segment.setId(nodeContent);
                    else if (localName.equals("TITLE"))
                        segment.setTitle(nodeContent);
                    else if (localName.equals("SEGMENT")){
                        isInSegment = false;
                        // Each completed segment is appended to config in document order.
                        config.addPushSegment(segment);
                    }
                }
                else if (localName.equals("PUSH"))
                    isInPush = false;
            } else if (isInD2L) {
                if (localName.equals("HOSTURL"))
                    config.setD2lHostUrl(nodeContent);
                else if (localName.equals("APPID"))
                    config.setD2lAppId(nodeContent);
                else if (localName.equals("APPKEY"))
                    config.setD2lAppKey(nodeContent);
                else if (localName.equalsIgnoreCase("DESIRE2LEARN"))
                    isInD2L = false;
            } else if (isInReminder) {
                if (localName.equals("REMINDERTITLE"))
                    config.setReminderTitle(nodeContent);
                else if (localName.equals("REMINDERTEXT"))
                    config.setReminderText(nodeContent);
                else if (localName.equals("REMINDERDATE"))
                    config.setReminderDate(nodeContent);
                else if (localName.equals("REMINDERLINK"))
                    config.setReminderLink(nodeContent);
                else if (localName.equalsIgnoreCase("REMINDER"))
                    isInReminder = false;
            }
            // Clearing the buffer after each end tag keeps one element's text from leaking into
            // the next.
            nodeData.setLength(0);
        } catch (NumberFormatException e) {
            // A failure only flags the error and clears the buffer, so later elements are still
            // read and endDocument settles the outcome.
            parseError = true;
            Log.e(TAG, "Exception at End Element", e);
            nodeData.setLength(0);
        } catch (Exception e) {
            parseError = true;
            Log.e(TAG, "Exception at End Element" + e.getMessage());
            nodeData.setLength(0);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        if (parseError) {
            // On failure the module list is emptied and config is set to null, so getParsedData
            // and getModelData then return null.
            config.getModules().clear();
            config = null;
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
        try {
            // SAX may deliver one element's text in several calls, so chunks are appended rather
            // than assigned.
            nodeData.append(ch, start, length);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), " :raised in characters()..." + e.toString());
        }
    }

    public Config getParsedData() {
        return this.config;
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
    public void setModelData(Parcelable parcel) {
        // A null parcel leaves the current config in place.
        if (parcel != null)
            config = (Config) parcel;
    }

    @Override
    public ParcelType getParcelType() {
        return ParcelType.TYPE_PARCELABLE;
    }

    /**
     * The result is cached as one Parcelable under this fixed name, and isToCache asks for caching
     * unconditionally.
     */
    @Override
    public String getCacheFileName() {
        return "config";
    }

    @Override
    public boolean isToCache() {
        return true;
    }

    @Override
    public List<? extends Parcelable> getModelList() {
        // The result is the single Config from getModelData, so there is no list to return.
        return null;
    }

    /**
     * Maps the numeric UI code from PRIMARY or SECONDARY to a layout name: codes 1 to 6 and 8 have
     * names, e.g. 3 gives "grid", and 7 or any other value gives null.
     */
    public String parseUI(int id){
        String ui = null;

        if (id == 1)
            ui = "coverflow";
        else if (id == 2)
            ui = "list1";
        else if (id == 3)
            ui = "grid";
        else if (id == 4)
            ui = "curve";
        else if (id == 5)
            ui = "list2";
        else if (id == 6)
            ui = "vertical_curve";
        else if (id == 8)
            ui = "slide";

        return ui;
    }
}
