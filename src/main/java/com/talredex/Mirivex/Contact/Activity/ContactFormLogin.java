/*
 * Login screen for the contact form, built on the base login activity. onCreate adjusts labels and
 * help text for two named instances and reads the title and module id from the launching intent.
 * If the inherited username and password are both other than the text "Null", it skips straight to
 * the form. On success loginSuccess may save the typed credentials and then calls goToContact,
 * which starts ContactFormActivity and finishes this screen.
 */
package com.talredex.Mirivex.Contact.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseLoginActivity;
import com.talredex.Mirivex.R;

public class ContactFormLogin extends BaseLoginActivity {

    protected String userid, passwd;
    protected int moduleID;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The instance name resource picks the variant; any other instance keeps the base layout
        // unchanged.
        if(getResources().getString(R.string.instanceName).equalsIgnoreCase("gracechurch")) {
            tvLoginMesage1.setVisibility(View.VISIBLE);
            tvLoginMesage2.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_directory_label))
                    .setText(getResources().getString(R.string.CotactLoginForm));
            tvLoginMesage1.setText(getResources().getString(R.string.login_u360social));
            helpText.setVisibility(View.GONE);
            needhelpText.setVisibility(View.GONE);
        }
        else
            if(getResources().getString(R.string.instanceName).equalsIgnoreCase("lajollacds")){
            tvLoginMesage1.setVisibility(View.VISIBLE);
            tvLoginMesage2.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_directory_label))
                    .setText(getResources().getString(R.string.CotactLoginForm));
            tvLoginMesage1.setText("");
            tvLoginMesage2.setText(Html.fromHtml("\n\n\n\n" + getResources().getString(R.string.contactloginheading)));
            helpText.setText("Get Access");
            needhelpText.setVisibility(View.VISIBLE);
        }
        // title and moduleID must be read before goToContact below, since it copies both into the
        // next intent.
        dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
        title = getIntent().getStringExtra("Title");
        moduleID = getIntent().getIntExtra("ModuleID", -1);

        // The comparison ignores case, so "null" or "NULL" also count as no stored login.
        if (!username.equalsIgnoreCase("Null")
                && !password.equalsIgnoreCase("Null")) {
            goToContact(username, password, null);
        }

    }

    @Override
    public BaseLoginActivity.LoginType getLoginType() {
        return BaseLoginActivity.LoginType.CONTACT_LOGIN;
    }

    @Override
    public String getLoginTitle() {
        return getResources().getString(R.string.directoryLoginTitle);
    }

    @Override
    public void loginSuccess() {
        // The username is saved trimmed while the password is saved exactly as typed, matching the
        // values passed on below.
        if (!dontStoreCredentials) {
            SharedPreferences.Editor editor = prefsLoginDetails.edit();
            editor.putString("contact_username", editTextUsername.getText()
                    .toString().trim());
            editor.putString("contact_password", editTextPassword.getText()
                    .toString());
            editor.apply();
        }
        userid = editTextUsername.getText().toString().trim();
        passwd = editTextPassword.getText().toString();
        goToContact(userid, passwd, null);
    }

    @Override
    public void loginFailed() {
        // Hides the progress indicator and shows the button again so the user can retry.
        submitProgress.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    public void goToContact(String uName, String pWd, String tag) {
        Intent i = new Intent(this, ContactFormActivity.class);
        i.putExtra("username", uName);
        // A null password, or the text "null" in any case, leaves the extra out entirely.
        if (pWd != null && !pWd.equalsIgnoreCase("null"))
            i.putExtra("password", pWd);
        // The module id is passed on only when the intent supplied one (not the -1 default) and it
        // differs from ActivityPicker.CONTACT.
        if (moduleID != -1 && moduleID != ActivityPicker.CONTACT) {
            i.putExtra("ModuleID", moduleID);
        }
        i.putExtra("Title", title);
        startActivity(i);
        // Finishing removes the login screen, so going back from the form does not return here.
        finish();
    }

}
