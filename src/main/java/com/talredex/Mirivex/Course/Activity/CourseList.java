/*
 * Lists the courses and subfolders of one folder and opens whatever the user taps. onResume calls
 * retreiveFeed, which either reuses a folder that was passed in or builds a feed URL from the
 * module ids and starts a download with the CourseHandler parser. onFeedRetrevied then stores the
 * parsed folder and calls setList, which installs CustomAdapter. Each row keeps a map in its tag
 * with a "course" or "folder" key, and opensOnTap, onListClicked and onLongItemClick all read that
 * map to decide what to do. Tapping a folder starts this same class again, with either the full
 * folder or, when the data is partial, its guid so the child queries the feed again.
 */
package com.talredex.Mirivex.Course.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Course.Model.Course;
import com.talredex.Mirivex.Course.Model.Folder;
import com.talredex.Mirivex.Course.Parser.CourseHandler;
import com.talredex.Mirivex.District.Activity.SchoolCategoryListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;
import com.talredex.Mirivex.pkard.PkardWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class CourseList extends BaseRetrieveListActivity {

    private final static String TAG = "CourseList";
    /**
     * Holds this activity for the adapter, the dialog builder and the school parameter lookup.
     */
    private Activity context;
    /**
     * The last feed URL built by retreiveFeed and handed to the download task.
     */
    protected String strURL = null;

    // Passed in via intent
    protected String header = null;
    protected int feedResource = 0; // Resource id for feedUrl
    protected int headerResource = 0; // resource id for <header>
    // Module and submodule ids passed in; several modules can share one feed
    protected int moduleID, submoduleID;
    protected String title; //Passed in title we can just use as the sub<header>
    protected String param; //Param to append the feed with for district feed
    /**
     * Read from the "isDistrict" extra. When it is true, every load needs school feed parameters
     * and the forward button can lead to the school list.
     */
    private boolean isDistrict;
    /**
     * Because it is static, all instances of this class share it. A district list reuses the
     * folder it holds only while this is true, and onForwardButtonPressed sets it to false.
     */
    private static boolean fromDetails;

    /**
     * These are the fallbacks when the intent carries no module ids. A submoduleID equal to
     * defaultSubModuleID means no "smid" parameter is added to the feed.
     */
    private static final int defaultModuleID = 11;
    private static final int defaultSubModuleID = 11;

    // Folder passed in or parsed from the feed
    private Folder folder = null;

    // For passed in Iserv Folder guid
    private String iservguid = null;

    /**
     * One parser serves every download of this activity, and onFeedRetrevied reads its getFolder
     * result.
     */
    private final CourseHandler parser = new CourseHandler();

    // course This will setup the option to skip to the details page if
    // we only get one item it will automatically also fix it to 
    // skip the list of courses and go into the details of that course
    protected boolean showSingleItem = false;

    // Details activity to load when we need to
    protected Class<?> detailsActivityClass = CourseDetails.class;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        isDistrict = getIntent().getBooleanExtra("isDistrict", false);
        // Each value falls back to a default resource or module id, so an intent with no extras
        // opens the main courses feed under the course header.
        feedResource = getIntent().getIntExtra("feed", R.string.coursesFeed);
        headerResource = getIntent().getIntExtra("header", R.string.course);
        moduleID = getIntent().getIntExtra("ModuleID", defaultModuleID);
        submoduleID = getIntent().getIntExtra("SubModuleID", defaultSubModuleID);
   
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");
        // A resource flag replaces the field's default, so single-item skipping is set per build
        // through resources.
        showSingleItem = getResources().getBoolean(R.bool.showSingleCourses);

        // A passed Title wins over the header resource.
        if (title == null) {
            header = getString(headerResource);
        }else{
            header = title;
        }


        try{
            // getExtras returns null when the intent has no extras, and the catch below treats the
            // resulting NullPointerException as the no-bundle case.
            Bundle extras = getIntent().getExtras();
            // A guid and a folder can both arrive. A held folder is used directly by retreiveFeed,
            // and the guid is only sent when a download actually happens.
            if (extras.containsKey("iservguid"))
            {
                iservguid = extras.getString("iservguid");
                Log.d(TAG,"Found GUID");
            }
            if (extras.containsKey("folder"))
            {
                folder = (Folder) extras.getParcelable("folder");
                Log.d(TAG,"Found Folder");

            }
        }
        catch (NullPointerException npe){
            //no bundle found just keep going default is set
            Log.d(TAG,"No bundle found");
        }

        setText(header);
        titleTextView.setContentDescription(header);
        // The forward button to the school list appears only for district lists, and only once
        // schools are saved.
        if (isDistrict && ApplicationController.isSchoolsSaved){
            forwardButton.setVisibility(View.VISIBLE);
            forwardTextView.setText(getResources().getString(R.string.schools));
            forwardTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        // This runs on every resume, so coming back from a child screen reloads the list. When a
        // folder is held and can be reused, it only rebuilds the adapter.
        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {

        progressBar.setVisibility(View.VISIBLE);

        // If we already have the folder use the local data
        if (folder != null && (!isDistrict || fromDetails)) {
            setList();
            return;
        }
 
        // Clearing the folder first means a failed download leaves folder null, so the next resume
        // downloads again instead of showing old data.
        folder = null;

        // Load Parameters
        ArrayList params = new ArrayList<>();
        // For example, moduleID 11 with no guid and the default submodule sends only mid=11, while
        // submodule 12 adds smid=12.
        params.add(new BasicNameValuePair("mid", "" + moduleID));

        if (iservguid != null) {
            params.add(new BasicNameValuePair("iservguid", iservguid.trim()));
        }
        if (submoduleID != defaultSubModuleID) {
            params.add(new BasicNameValuePair("smid", "" + submoduleID));
        }
        if (isDistrict) {
            // The school lookup is keyed by the module id as a string. A null result stops the
            // load here, and the empty view shows the empty text followed by the title when there
            // is one.
            BasicNameValuePair nVpair = SchoolDataReader.getSchoolFeedParms(context,String.valueOf(moduleID));

            if (nVpair == null) {
                progressBar.setVisibility(View.GONE);
                TextView empty = (TextView) findViewById(R.id.empty);
                empty.setText(getResources().getString(R.string.empty_text)
                      + (title != null ? " " + title : ""));
                listView.setEmptyView(empty);
                listView.setAdapter(null);
                return;
            }
            params.add(nVpair);
        }

        // Build URL
        strURL = Utils.buildFeedUrl(this, feedResource, params);
        // Make ReadFeed Task and execute it

        downloadTask = new DownloadOrRetrieveTask(this, headerResource + "_" + moduleID,
                null, strURL, parser, true, this);

        // The key passed joins the header resource id and the module id with "_", so two modules
        // that share one feed pass different keys.
        downloadTask.execute();
    }

    @Override
    protected void setList() {
        // Set and load the list in this case it will be the custom list
        listView.setAdapter(new CustomAdapter(context, folder, R.layout.course_courselist_referencesrow));

        // getCount is courseCount plus subfolderCount, so a null folder, or one with no entries,
        // gives 0 and shows the no-results view.
        if (listView.getCount() == 0) {
            TextView empty = (TextView) findViewById(R.id.empty);
            empty.setText(getString(R.string.noresults));
            listView.setEmptyView(empty);
            listView.setAdapter(null);

        }else if(showSingleItem && listView.getCount() < 2
                && opensOnTap(listView.getAdapter().getView(0, null, null))){
            //We only got one entry and we set it up so we skip
            // the list and go to the details
            if (isDistrict && ApplicationController.isSchoolsSaved){
                // In a district list with saved schools, a single row is shown as a normal list
                // instead of being opened automatically.
                listView.setVisibility(View.VISIBLE);
                listView.requestFocus();
                setListPositon();//Set the listview position
            }else{
                // This path is reached only with exactly one row that opensOnTap says will lead
                // somewhere, so the list never closes on a row that would do nothing.
                listView.setVisibility(View.GONE);//Make sure list is gone  
                //simulate listview listener get the normal row
                View view = listView.getAdapter().getView( 0 , null, null );
                overridePendingTransition( 0, 0);// Stop animation 
                // A row view from getView carries the same tag map a real tap would have, so
                // onListClicked takes its normal path.
                onListClicked(0, view);
                // Finishing takes this one-row list off the back stack, so Back from the opened
                // item skips it.
                finish();//Kill current activity transition animation
            }
        }else{

            // Setup Banner
            ImageView banner = (ImageView) findViewById(R.id.common_baseretreivelistactivity_placeHolder);
            Drawable bannerDraw;
            // Modules other than references look for a banner per submodule; for example,
            // submodule 12 looks for "referenceheader_12". The references module uses the plain
            // name, and a missing drawable hides the banner.
            if (moduleID != ActivityPicker.REFERENCES) {
                bannerDraw = Utils.getCustomDrawable(context, "referenceheader_" + submoduleID);
            } else {
                bannerDraw = Utils.getCustomDrawable(context, "referenceheader");
            }
            if (bannerDraw != null) {
                banner.setVisibility(View.VISIBLE);
                banner.setBackground(bannerDraw);
            } else {
                banner.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE); // Make sure list is visible
            listView.requestFocus();
            setListPositon();//Set the listview position

        }
        // INVISIBLE, unlike GONE, keeps the progress bar's space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFeedRetrevied(int status) {
        // Only status 200 counts as success. A 200 whose parse yields no folder shows no results
        // instead of the error dialog.
        if (status == 200) {
            if (parser.getFolder() == null) {
                progressBar.setVisibility(View.INVISIBLE);

                TextView empty = (TextView) findViewById(R.id.empty);
                empty.setText(getResources().getString(R.string.noresults));
                listView.setEmptyView(empty);
                listView.setAdapter(null);
            } else {
                folder = parser.getFolder();
                setList();
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            showDialog(1);//Aways show the error dialog

        }

    }

    @Override
    protected void onForwardButtonPressed(View v){
        super.onForwardButtonPressed(v);
        //If this is coming from a district app respond with the the list of the schools
        //otherwise ignore the press
        if (ApplicationController.isDistrictApp && isDistrict){
            // Clearing the shared flag makes any district list fetch its feed again on its next
            // resume, instead of reusing the folder it holds.
            fromDetails = false;
            Intent i = new Intent(this,
                    SchoolCategoryListActivity.class);
            i.putExtra("ModuleID", moduleID);
            i.putExtra("Param", param);
            startActivityForResult(i, 0);
        }
    }

    @Override
    protected boolean onLongItemClick(ListView parent, View view, int position, final long id){
        //Check to see there is a url and share option needs to be set up
        if(getResources().getBoolean(R.bool.usePdfShare)){
            HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
            String link = null;
            String name = null;
            //Check to see if this is a row we can share
            if (map.containsKey("course")) {
                link = ((Course) Objects.requireNonNull(map.get("course"))).getAttachment();
                name = ((Course) Objects.requireNonNull(map.get("course"))).getName();
                //Check to see if this is a pdf and we actually have a link
                if(link.length() > 0 &&
                        Utils.getContentType(link) == Utils.FileType.PDF){
                    //Got a link let's give a send or print option
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // These are copied into final locals because the click lambda can only capture
                    // effectively final variables, and name and link are assigned more than once.
                    final String courseName = name;
                    final String urlFinal = link;

                    // add a list
                    String[] items = {"Email","Print"};
                    // The branches compare the text of the chosen entry, so renaming an entry in
                    // items without changing the matching branch stops that option from doing
                    // anything.
                    builder.setItems(items, (dialog, pos) -> {
                        // This can be print or email option that we show
                        if(items[pos].equals("Email")) {
                             //Email option let's build the email
                              String emailBody = "I think you might like " + courseName + " from " +
                                         context.getResources().getString(R.string.app_name) + "\n\n "
                                        + urlFinal + " \n Thanks";
                                Utils.showEmailShareDialog(context,courseName,emailBody);
                        }else if (items[pos].equals("Print")){
                            Intent printIntent = new Intent(context,
                                   URLWebView.class);
                            printIntent.putExtra("Link", urlFinal);
                            printIntent.putExtra("Callingfrom", "CourseList");
                            printIntent.putExtra("Title", courseName);
                            startActivityForResult(printIntent, 0);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    //We used this long press it's been handled :)
                    return true;
                }
            }else{
                //Not a course, normally a folder
                return false;
            }
        }
        //Return false we don't use this for anything else default behaviour 
        return false;
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position,
                                   long id) {
        // Real taps and the single-item skip in setList both go through onListClicked.
        onListClicked(position, view);
    }

    /**
     * Follows the checks in onListClicked: folders, tel links, map links, then the link, PDF and
     * HTML types, and item types with subtext or sections. Placeholder rows have neither key and
     * return false.
     */
    private boolean opensOnTap(View view) {
        HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
        if (map.containsKey("folder")) return true;
        if (!map.containsKey("course")) return false;
        Course course = (Course) Objects.requireNonNull(map.get("course"));
        if ((course.getLink() != null && course.getLink().contains("tel:"))
                || (course.getLinkType() != null && course.getLinkType().equalsIgnoreCase("map"))) return true;
        int type = course.getType();
        return type == Course.TYPE_LINK || type == Course.TYPE_PDF || type == Course.TYPE_HTML
                || (type == Course.TYPE_ITEM && (course.getSubtext().length() > 0 || course.getSectionCount() != 0));
    }

    /**
     * Chooses the next screen from the row's tag map, in a fixed order. A link containing "tel:"
     * dials, a "map" link type opens the campus map, and after that the course type chooses
     * details, HTML content, PDF, or link handling.
     */
    private void onListClicked(int position, View view) {
        HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
        if (map.containsKey("course")) {
            // Selected a course
            Course course = ((Course) Objects.requireNonNull(map.get("course")));
            Log.d(TAG, "Selected Course " + course.getName());
            String strLink = null;

            String menuItemTitle = course.getName();
            ApplicationController.sendTrackerEvent(" Selected " + menuItemTitle,
                    getActivityTitle().toString());

            if (course.getLink() != null
                    && course.getLink().contains("tel:")) {
                String tel = course.getLink();
                // Drops whatever comes before the scheme; for example, "Call tel:5551234" becomes
                // "tel:5551234".
                tel = tel.substring(tel.indexOf("tel:"));
                if (!TextUtils.isEmpty(tel)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    if (!tel.contains("tel:")) {
                        tel = "tel:" + tel;
                    }
                    callIntent.setData(Uri.parse(tel));
                    this.startActivity(callIntent);
                }
                return;
            }
            if (course.getLinkType() != null
                    && course.getLinkType().equalsIgnoreCase("map")) {
                Intent i = new Intent(this, CampusMap.class);
                i.putExtra("Url", course.getLink());
                i.putExtra("ModuleID", moduleID);
                i.putExtra("Callingfrom", "CourseList");
                i.putExtra("Title", course.getName());
                startActivity(i);
                return;
            }
            // Only link and PDF courses set strLink, taken from the link and from the attachment
            // respectively.
            if (course.getType() == Course.TYPE_LINK) {
                // If we have link type use that
                strLink = course.getLink();
            } else if (course.getType() == Course.TYPE_PDF) {
                strLink = course.getAttachment();
            }

            // Get file extension we will be using this a lot
            String extension = Utils.getFileExtension(strLink);

            // An item opens the details screen only when it has subtext or at least one section.
            // Any other item falls through every branch and does nothing, which matches
            // opensOnTap.
            if (course.getType() == Course.TYPE_ITEM
                    && (course.getSubtext().length() > 0 || course.getSectionCount() != 0)) {
                // If we have an info page and have sub text or sections
                Intent i = new Intent(this, detailsActivityClass);
                i.putExtra("ModuleID", moduleID);
                i.putExtra("Title", "Details");
                i.putExtra("course", course);
                i.putExtra("header", headerResource);
                startActivityForResult(i, 0);

            } else if (course.getType() == Course.TYPE_HTML) {
                // handle content type
                Intent i = new Intent(this, ContentDetails.class);
                i.putExtra("Title", "Details");
                i.putExtra("name", course.getName());
                i.putExtra("content", course.getContent());
                startActivityForResult(i, 0);

            } else if (course.getType() == Course.TYPE_PDF) {

                Intent i;
                // Pkard security sends the document to the Pkard web view instead of the plain
                // one.
                if (course.isPkardSecurity()) {
                    i = new Intent(this,
                            PkardWebViewActivity.class);
                } else {
                    i = new Intent(this, URLWebView.class);
                }

                i.putExtra("Link", strLink);
                i.putExtra("Callingfrom", "CourseList");
                i.putExtra("Title", course.getName());
                startActivityForResult(i, 0);

            } else if (course.getType() == Course.TYPE_LINK) {

                // A link counts as a PDF either by its extension or by Utils.isUrlFile, so a PDF
                // URL without a ".pdf" ending still takes this branch.
                if (extension.equalsIgnoreCase("pdf")
                        || Utils.isUrlFile(strLink, Utils.FileType.PDF, true)) {
                    // handle pdf on normal and pkard since if its secure
                    // it should just assume pkard
                    Intent i;
                    if (course.isPkardSecurity()) {
                        i = new Intent(this,
                                PkardWebViewActivity.class);
                    } else {
                        i = new Intent(this, URLWebView.class);
                    }
                    i.putExtra("Link", strLink);
                    i.putExtra("Callingfrom", "CourseList");
                    i.putExtra("Title", course.getName());
                    startActivityForResult(i, 0);
                } else if (extension.equalsIgnoreCase("mp4")
                        || extension.equalsIgnoreCase("mp3")
                        || extension.equalsIgnoreCase("m4a")) {
                    // Audio and video links go to whatever app handles ACTION_VIEW for that URI.
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(strLink));
                    startActivity(i);

                } else {
                    // The bar shows while the web view starts. On return, onResume runs
                    // retreiveFeed, and when setList runs it sets the bar back to INVISIBLE.
                    progressBar.setVisibility(View.VISIBLE);

                    Intent i;
                    if (course.isPkardSecurity()) {
                        i = new Intent(this,
                                PkardWebViewActivity.class);
                    } else {
                        i = new Intent(this, URLWebView.class);
                    }
                    i.putExtra("Link", strLink);
                    i.putExtra("Callingfrom", "CourseList");
                    i.putExtra("Title", course.getName());
                    if (course.getLinkType() != null)
                    i.putExtra("useBrowser", course.getLinkType().equalsIgnoreCase("external"));
                    startActivityForResult(i, 0);
                    
                }

            }

        } else if (map.containsKey("folder")) {
            Folder f = (Folder) Objects.requireNonNull(map.get("folder"));
            Log.d(TAG, "Selected Folder " + f.getName());

            String guid = f.getId();
            // getClass makes a subclass open its own class for nested folders.
            Intent i = new Intent(this, getClass());
            i.putExtra("ModuleID", moduleID);
            i.putExtra("Title", f.getName());
            // the module's own feed, which a partial folder's contents come from
            i.putExtra("feed", feedResource);
            i.putExtra("header", headerResource);
            // Partiality is read from the current folder, not from the selected child: a partial
            // parent means the child's contents were not loaded, so the child gets the guid and
            // queries the feed again.
            if (folder != null && folder.isPartial()) {
                // Partial data so send guid , to requery feed
                i.putExtra("iservguid", guid);
                Log.d(TAG, "Partial folder");

            } else {
                i.putExtra("folder", f);
                Log.d(TAG, "Full folder");
            }
            startActivityForResult(i, 0);
            ApplicationController.sendTrackerEvent(
                    "Folder Selected ", getActivityTitle().toString(),
                    f.getName(), 0);
        } else {
            // This should never happen
            Toast.makeText(context, "No Details Found", Toast.LENGTH_SHORT)
                    .show();

        }

    }

    // Custom Adapter for the list
    static class CustomAdapter extends BaseAdapter {
        Activity context;
        Folder folder;
        int resource;
        /**
         * Courses take positions 0 to courseCount-1 and subfolders follow them. Both counts stay 0
         * for a null folder, which gives an empty list.
         */
        int courseCount = 0;
        int subfolderCount = 0;

        CustomAdapter(Activity context, Folder folder, int resource) {
            super();
            this.context = context;
            this.folder = folder;
            this.resource = resource;

            if (folder != null) {
                this.courseCount = folder.getCourseCount();
                this.subfolderCount = folder.getSubfolderCount();
            }
        }


        /**
         * Builds one row and stores in its tag a map with a "course", "folder" or "DontShow" key,
         * which the click handlers read.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused when one is given. Its label, tag map and arrow are set
            // again on every call.
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(resource, null);
            }

            // Only this row layout is filled in. A row from any other resource comes back unfilled
            // apart from the padding.
            if (resource == R.layout.course_courselist_referencesrow) {
                TextView label = (TextView) row.findViewById(R.id.courses_references_label);
                HashMap<String, Object> map = new HashMap<>();
                String nameText = "";
                String imageUrl = null;
                boolean showArrow = false;

                // For example, with 3 courses and 2 subfolders, positions 0 to 2 are courses, and
                // positions 3 and 4 map to subfolders 0 and 1.
                if (position < courseCount) {
                    // Course
                    Course course = folder.getCourses().get(position);
                    nameText = course.getName();
                    imageUrl = course.getImage();
                    // Any non-empty field is enough to show the arrow, which differs from the tap
                    // rules in opensOnTap.
                    if (course.getSubtext().length() > 0
                            || course.getSectionCount() != 0
                            || course.getLink().length() > 0
                            || course.getAttachment().length() > 0
                            || course.getContent().length() > 0) {
                        showArrow = true;
                    }
                    map.put("course", course);

                } else if (position < courseCount + subfolderCount) {
                    // If its not a course but position is less than course count + subfolders
                    // its a folder
                    Folder childFolder = folder.getSubfolders().get(position - courseCount);
                    nameText = childFolder.getName();
                    showArrow = true;
                    map.put("folder", childFolder);
                }else{
                    // A position past both counts becomes a blank placeholder row with a
                    // single-space label and no arrow.
                    nameText = "DontShow";
                    map.put("DontShow", "");
                }

                row.setTag(map);
                ImageView imageView = (ImageView) row.findViewById(R.id.course_row_icon);
                if (nameText.equalsIgnoreCase("DontShow")) {
                    label.setText(" ");
                }else{
                    label.setText(nameText);

                    // Glide loads the image in the background and shows the placeholder until it
                    // arrives. The stripe is visible only when there is an image.
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        imageView.setVisibility(View.VISIBLE);
                        // background loading with Glide
                        Glide.with(this.context)
                                .load(imageUrl)
                                .placeholder(R.drawable.imageprogress)
                                .into(imageView);
                        row.findViewById(R.id.course_row_stripe).setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                        row.findViewById(R.id.course_row_stripe).setVisibility(View.GONE);
                    }
                }

                ImageView arrowView = (ImageView) row.findViewById(R.id.courses_references_arrow);
                if (nameText.equalsIgnoreCase("DontShow") || !showArrow) {
                    arrowView.setVisibility(View.GONE);
                } else {
                    arrowView.setVisibility(View.VISIBLE);
                }

            }

            // The padding is cleared before the row goes to getCustomRow, and the context must be
            // a BaseActivity for that cast.
            row.setPadding(0, 0, 0, 0);

            return ((BaseActivity) context).getCustomRow(context, row);
        }


        public int getCount() {
            return courseCount + subfolderCount;
        }


        /**
         * Uses the same position split as getView. A position outside both ranges returns an empty
         * string rather than null.
         */
        public Object getItem(int position) {
            if (position < courseCount) {
                // Courses are first
                return folder.getCourses().get(position);

            } else if (position < courseCount + subfolderCount) {
                // If its not a course but position is less than course count + subfolders
                // its a folder
                return folder.getSubfolders().get(position - courseCount);
            }
            return "";

        }


        /**
         * The id of each row is simply its position.
         */
        public long getItemId(int position) {
            return position;
        }
    }
}
