/*
 * Shows a list of contacts read from an XML feed whose address comes in the "Url" intent extra, as
 * one inflated row per contact followed by a 20dp spacer inside a LinearLayout. Each onResume
 * calls retreiveFeed, which downloads into feedParser through DownloadOrRetrieveTask unless
 * feedParser already holds data; the task reports back through onFeedRetrevied, which calls
 * setList. processContactsList then SAX-parses the feed text into a ContactParser once and builds
 * the rows from that parser's contact list. Address lines open CampusMap when the contact has
 * coordinates, and the phone and email buttons hand off to the dialer and a mail chooser.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Library.Model.Contact;
import com.talredex.Mirivex.Library.Parser.ContactParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Parser.StaticPageParser;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FaithContact extends BaseFrameActivity implements OnFeedRetreivedListener {

    /**
     * Holds the contact rows and spacers, and is cleared before each rebuild so repeated resumes
     * do not stack duplicate rows.
     */
    protected LinearLayout menuLayoutContainer;
    private String contactfeedUrl;
    /**
     * Filled once by the SAX parse in processContactsList and reused after that; mapListener also
     * reads it to find the contact that was tapped.
     */
    private ContactParser parser;
    private DownloadOrRetrieveTask downloadTask;
    /**
     * Receives the raw feed text from the download. A null getData() means nothing has been
     * fetched yet, which is the case both retreiveFeed and onFeedRetrevied test for.
     */
    private StaticPageParser feedParser;
    /**
     * Shared by the address rows of every contact that has coordinates. Each row's tag is its
     * Contact, so the loop matches the tapped view's tag against the parsed list and copies that
     * contact's latitude, longitude and title into the CampusMap intent. If nothing matches, the
     * map opens without those extras.
     */
    private View.OnClickListener mapListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent gotocampusmap = new Intent(FaithContact.this, CampusMap.class);
            for (Contact item : parser.getData()) {
                if (v.getTag().equals(item)) {
                    gotocampusmap.putExtra("Latitude", item.getLatitude());
                    gotocampusmap.putExtra("Longitude", item.getLongitude());
                    gotocampusmap.putExtra("LocationName", item.getContactTitle());
                }
            }
            startActivityForResult(gotocampusmap, 0);
        }
    };
    /**
     * Target pixel size for contact photos: 40 by 50 density-scaled units, truncated to int. For
     * example, at density 1.5 this gives 60 by 75.
     */
    private Utils.ImageConfig contactSize = new Utils.ImageConfig() {

        public int getWidth() {
            return (int) (ApplicationController.density * 40);
        }

        public int getHeight() {
            return (int) (ApplicationController.density * 50);
        }

        public boolean isFixAspect() {
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.faithservice_contact_main);

        // Set Page Title
        String pageTitle = getIntent().getStringExtra("Title");
        if (pageTitle == null) {
            setActivityTitle(R.string.contactcampusMinisters_heading);
        } else {
            setActivityTitle(pageTitle);
        }
        // The feed address is read once here from the "Url" extra and used for every download
        // attempt.
        contactfeedUrl = getIntent().getExtras().getString("Url"); // custom url from intent
        parser = new ContactParser();
        feedParser = new StaticPageParser();

        menuLayoutContainer = findViewById(R.id.faithservice_contact_main_layout_container);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, not only the first, so returning from the map or the dialer
        // rebuilds the list. After the first successful download this takes the setList branch
        // without fetching again.
        retreiveFeed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // downloadTask is only set once a download has started, hence the null check. cancel(true)
        // asks a download that is still running to stop once the screen is gone.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    private void retreiveFeed() {

        progressBar.setVisibility(View.VISIBLE);
        // Downloads only while no feed text is held; once feedParser has data, later calls rebuild
        // the rows from memory. The task is given feedParser to fill and this as its listener, so
        // its result arrives in onFeedRetrevied.
        if (feedParser != null && feedParser.getData() == null) {
            downloadTask = new DownloadOrRetrieveTask(this, "FaithContactFeed", null, contactfeedUrl, feedParser, false, this);
            Log.d("ContactFeed", contactfeedUrl);
            downloadTask.execute();
        } else {
            setList();
        }
    }

    private void setList() {

        // Clearing first keeps the container to a single set of rows when setList runs again on
        // resume or after a retry.
        menuLayoutContainer.removeAllViews();
        processContactsList();
        progressBar.setVisibility(View.GONE);
    }

    private void processContactsList() {

        final LayoutInflater inflater = LayoutInflater.from(this);
        View contactView;

        TextView name;
        TextView title;
        TextView address1;
        TextView address2;
        TextView address3;
        TextView phoneList;
        ImageView image;

        String phone = "";
        String email = "";
        String imgUrl = "";

        // Parsing happens only while the contact list is empty, so a later rebuild reuses the
        // contacts already parsed. If parsing throws, dialog 0 is shown and the loop below still
        // runs over whatever parser holds.
        if (parser != null && parser.getData().isEmpty()) {

            try {

                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                // This is set before newSAXParser because factory settings only apply to parsers
                // created afterwards.
                saxPF.setNamespaceAware(true);
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();
                xmlR.setContentHandler(parser);

                // The page text is turned into bytes with the platform default charset and fed to
                // the reader, which calls back into parser as it reads each element.
                xmlR.parse(new InputSource(new ByteArrayInputStream(feedParser.getData().getText().getBytes())));
            } catch (Exception ex) {

                Log.d("ParserError", "Error in Parsing...." + ex.toString());
                showDialog(0);
            }
        }

        for (final Contact contact : parser.getData()) {

            contactView = inflater.inflate(R.layout.faithservice_contact_row, null);

            name = contactView.findViewById(R.id.faithservice_contact_name);
            title = contactView.findViewById(R.id.faithservice_contact_title);
            address1 = contactView.findViewById(R.id.faithservice_contact_address1);
            address2 = contactView.findViewById(R.id.faithservice_contact_address2);
            address3 = contactView.findViewById(R.id.faithservice_contact_address3);
            phoneList = contactView.findViewById(R.id.faithservice_contact_phonelist);
            image = contactView.findViewById(R.id.faithservice_contact_image);

            name.setText(contact.getName());
            // Empty fields hide their views, so a contact with no name or no title leaves no blank
            // line.
            if (contact.getName().length() == 0) {
                name.setVisibility(View.GONE);
            }
            title.setText(contact.getContactTitle());
            if (title.getText().length() == 0) {
                title.setVisibility(View.GONE);
            }
            Log.e("LibraryContact", contact.getContactTitle());
            address1.setText(contact.getAddress1());
            // The tag links the view back to its contact, and mapListener relies on it to pick
            // which coordinates to send.
            address1.setTag(contact);

            // Map tapping is enabled only when both latitude and longitude are non-empty strings;
            // the same test guards each of the address lines.
            if (!contact.getLatitude().equals("") && !contact.getLongitude().equals("")) {
                address1.setOnClickListener(mapListener);
            }
            if (address1.getText().length() == 0) {
                address1.setVisibility(View.GONE);
            }
            address2.setText(contact.getAddress2());
            address2.setTag(contact);

            if (!contact.getLatitude().equals("") && !contact.getLongitude().equals("")) {
                address2.setOnClickListener(mapListener);
            }
            if (address2.getText().length() == 0) {
                address2.setVisibility(View.GONE);
            }
            // Unlike the first two address lines, the third is made visible and filled only when
            // it is non-null and non-empty. Otherwise it keeps whatever visibility the layout
            // gives it.
            if (contact.getAddress3() != null) {
                if (!contact.getAddress3().isEmpty()) {
                    address3.setVisibility(View.VISIBLE);
                    address3.setText(contact.getAddress3());
                    address3.setTag(contact);
                    if (!contact.getLatitude().equals("") && !contact.getLongitude().equals("")) {
                        address3.setOnClickListener(mapListener);
                    }
                }
            }

            // Joins every number with newlines, so phones "111" and "222" display as "111\n222".
            // The dial click below uses only the part before the first newline.
            final StringBuilder strPhone = new StringBuilder();

            for (Contact.Phones phones : contact.getPhones()) {
                if (strPhone.length() != 0) {
                    strPhone.append("\n");
                }
                strPhone.append(phones.getNumbers());
            }
            phoneList.setText(strPhone);
            phoneList.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Dials the first listed number with hyphens removed, so "555-1234" becomes
                    // "tel:5551234".
                    intent.setData(Uri.parse("tel:" + strPhone.toString().split("\n")[0].replaceAll("-", "")));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(v.getContext(), "No dial feature availalbe", Toast.LENGTH_SHORT).show();

                    }

                }
            });
            if (phoneList.getText().length() == 0) {
                phoneList.setVisibility(View.GONE);
            }

            // Only the first phone and the first email go to setButtons. A contact with no phones
            // or no emails makes get(0) throw; that is caught and turned into null, so the
            // matching button gets hidden.
            try {
                phone = contact.getPhones().get(0).getNumbers(); // Get the Contact Number
            } catch (IndexOutOfBoundsException e) {

                phone = null;
            }
            try {
                email = contact.getEmails().get(0).getEmail();
            } catch (IndexOutOfBoundsException e) {

                email = null;
            }

            // A photo is loaded only for a non-empty URL; the view is tagged with that URL and the
            // image is sized by contactSize.
            imgUrl = contact.getImageUrl();
            if (imgUrl.length() > 0) {
                image.setTag(imgUrl);
                Utils.displayImage(imgUrl, this, image, contactSize);
            }

            Utils.enableFocus(context, title);
            Utils.enableFocus(context, address1);
            Utils.enableFocus(context, address2);
            Utils.enableFocus(context, phoneList);

            setButtons(contactView, phone, email);
            menuLayoutContainer.addView(contactView);
            LinearLayout layoutSpacer = new LinearLayout(this);
            // Converts 20dp to pixels for the current screen, giving for example 40 pixels at
            // density 2.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            layoutSpacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            menuLayoutContainer.addView(layoutSpacer);
        }
    }

    /**
     * Shows the email and phone buttons for one row, where a value counts as present when it is
     * non-null and not empty. With neither present, the whole button bar is hidden. With exactly
     * one present, both dividers and the missing button are hidden. Click handlers are attached
     * only to buttons whose value is present.
     */
    private void setButtons(View view, final String phone, final String email) {
        boolean hasEmail;
        boolean hasPhone;

        TextView emailBtn = view.findViewById(R.id.faithservice_contact_email);
        TextView phoneBtn = view.findViewById(R.id.faithservice_contact_phone);
        Utils.enableFocus(context, emailBtn);
        Utils.enableFocus(context, phoneBtn);
        LinearLayout buttonLayout = view.findViewById(R.id.faithservice_contact_buttonLayout);
        View divider1 = view.findViewById(R.id.faithservice_contact_view3);
        View divider2 = view.findViewById(R.id.faithservice_contact_view4);

        if (email != null && !(email.equalsIgnoreCase(""))) {
            hasEmail = true;
        } else {
            hasEmail = false;
        }

        if (phone != null && !(phone.equalsIgnoreCase(""))) {
            hasPhone = true;
        } else {
            hasPhone = false;
        }

        if (!(hasEmail) && !(hasPhone)) {
            buttonLayout.setVisibility(View.GONE);
        } else if (!(hasEmail) || !(hasPhone)) {

            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

            if (!(hasEmail)) {
                emailBtn.setVisibility(View.GONE);
            } else {
                phoneBtn.setVisibility(View.GONE);
            }

        }

        if (hasEmail) {

            emailBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped
                    // in a one-element array. The message/rfc822 type marks the content as an
                    // email for the chooser.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sendemail)));
                }

            });

        }

        if (hasPhone) {

            phoneBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // startActivity throws when no app handles ACTION_DIAL, and the toast is shown
                    // instead. Unlike the row's phone list, this dials the number exactly as
                    // given, hyphens included.
                    try {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + phone));
                        startActivityForResult(dialIntent, 0);
                    } catch (Exception e) {
                        Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
                    }
                }

            });

        }

    }

    /**
     * Callback from the download task. Status 200 with feed text present builds the list; status
     * 200 with nothing stored shows dialog 0, and any other status shows dialog 1. Both error
     * paths hide the spinner themselves because they never reach setList.
     */
    public void onFeedRetrevied(int status) {
        if (status == 200) {
            if (feedParser != null && feedParser.getData() == null) {
                progressBar.setVisibility(View.GONE);
                showDialog(0);
            } else {
                setList();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            showDialog(1);
        }
    }

    /**
     * Retrying from the dialog lets retreiveFeed decide again whether to download or to rebuild
     * from the data already held.
     */
    @Override
    protected void onNoDataDialogOKClicked() {
        retreiveFeed();
    }
}
