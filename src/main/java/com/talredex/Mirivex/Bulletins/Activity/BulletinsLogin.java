/*
 * Login screen that forwards to Bulletins. If the base class already holds a username and
 * password, onCreate skips the form and forwards at once. A successful login can first store the
 * credentials, depending on a resource flag. goToBulletins passes the user, the password, the
 * module and the title to Bulletins and finishes, so the login screen drops out of the back stack.
 */
package com.talredex.Mirivex.Bulletins.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.Common.Activity.BaseLoginActivity;
import com.talredex.Mirivex.R;

public class BulletinsLogin extends BaseLoginActivity {

    protected String userid, passwd;
    protected int moduleID;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
        title = getIntent().getStringExtra("Title");
        moduleID = getIntent().getIntExtra("ModuleID", -1);
		// username and password come from BaseLoginActivity and must not be null here; the text
		// "Null", in any case, marks a missing value.
		if (!(username.equalsIgnoreCase("Null")) && !(password.equalsIgnoreCase("Null"))) {
			goToBulletins(username, password, null);
		}


	}

    @Override
    public LoginType getLoginType() {
        return LoginType.CONTACT_LOGIN;
    }

    @Override
    public String getLoginTitle() {
        return getResources().getString(R.string.directoryLoginTitle);
    }

    @Override
    public void loginSuccess() {
        // The credentials are kept under the bulletins_ keys unless dontStoreCredentials is set;
        // the username is trimmed but the password is stored as typed.
        if (!dontStoreCredentials) {
            SharedPreferences.Editor edit = prefsLoginDetails.edit();
            edit.putString("bulletins_username", editTextUsername.getText().toString().trim());
            edit.putString("bulletins_password", editTextPassword.getText().toString());
            edit.apply();
        }
        userid = editTextUsername.getText().toString().trim();
        passwd = editTextPassword.getText().toString();
        goToBulletins(userid,passwd,null);
    }

    @Override
    public void loginFailed(){
        submitProgress.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    public void goToBulletins(String userId, String pass, String pushMsg){
        Intent bulletinsIntent = new Intent(this,Bulletins.class);
        bulletinsIntent.putExtra("username", userId);
        // The password extra is left out when it is null or the text "null", in any case.
        if(pass != null &&  !(pass.equalsIgnoreCase("null")))
            bulletinsIntent.putExtra("password", pass);
        // The module ID is forwarded except for -1 (no extra) and 1008.
        if(moduleID!=-1 && moduleID != 1008)
            bulletinsIntent.putExtra("ModuleID", moduleID);
        bulletinsIntent.putExtra("Title",title);
        startActivity(bulletinsIntent);
        finish();
    }
}
