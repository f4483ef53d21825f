/*
 * Shows a list of roles and returns the chosen one to the caller as the "role" result extra. In
 * plain mode a tap on one of Constants.userRoles returns it at once. In member-update mode the
 * list is Constants.rolesList, a tap asks for confirmation, and Yes sends the change through
 * UpdateRoleTask to the role-update feed; the role is returned only after the server answers with
 * rc 0. A non-empty "selected_role" extra is passed to the adapter along with the list.
 */
package com.mirivex.groupchat.ui.activities.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.ui.adapters.CommonListAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity used to do select logged in user role or changing member role
 * by group leader specific
 */
public class SelectRolesActivity extends BaseFrameActivity {

    private ListView listView;
    private GroupMember groupMember;
    /**
     * Set on each tap in member-update mode, then read by submitRequest on the background thread
     * and by onPostExecute.
     */
    private String updatedRole;
    private boolean isMemberUpdate = false;
    private Members member;
    private String selectedRole;

    /**
     * This method is called when the activity is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        setActivityTitle(R.string.user_role);
        Intent intent = getIntent();
        isMemberUpdate = intent.getBooleanExtra("isMemberUpdate", false);
        selectedRole = intent.getStringExtra("selected_role");
        listView = (ListView) findViewById(R.id.common_listview_listView);
        // Member-update mode needs the "key_group_members" and "key_member_info" extras;
        // submitRequest reads ids from both.
        if (isMemberUpdate) {
            groupMember = intent.getParcelableExtra("key_group_members");
            member = intent.getParcelableExtra("key_member_info");
            // The current role is passed to the adapter only when one was supplied; an empty or
            // missing value uses the two-argument constructor.
            if (TextUtils.isEmpty(selectedRole)) {
                listView.setAdapter(new CommonListAdapter(Constants.rolesList, this));
            } else {
                listView.setAdapter(new CommonListAdapter(Constants.rolesList, this, selectedRole));
            }
        } else {
            if (TextUtils.isEmpty(selectedRole)) {
                listView.setAdapter(new CommonListAdapter(Constants.userRoles, this));
            } else {
                listView.setAdapter(new CommonListAdapter(Constants.userRoles, this, selectedRole));
            }
        }

        listView.setVisibility(View.VISIBLE);
        // The roles come from constants, so nothing loads and the list is shown at once.
        progressBar.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (isMemberUpdate) {
                    updatedRole = parent.getItemAtPosition(position).toString();
                    // Matching is case-insensitive, so "Leader" and "leader" both get the Leader
                    // wording; every other role gets the Member wording.
                    if (updatedRole.equalsIgnoreCase("leader")) {
                        changeRoleConfirmation(true);
                    } else {
                        changeRoleConfirmation(false);
                    }
                } else {
                    // Plain mode needs no server call: the tapped text goes straight back as the
                    // result.
                    String roleName = parent.getItemAtPosition(position).toString();
                    Intent intent = new Intent();
                    intent.putExtra("role", roleName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * This method used to do change the role
     *
     * @return the server response
     */
    private String submitRequest() {
        Map<String, String> params = new HashMap<>();
        // Here uid is the member being changed and glid is the current user; rt is "l" for a
        // leader choice and "m" for anything else, so "Leader" sends rt=l and "Member" sends rt=m.
        params.put("uid", member.getUserId());
        params.put("gid", groupMember.getGroupId());
        if (!TextUtils.isEmpty(updatedRole) && updatedRole.equalsIgnoreCase("leader")) {
            params.put("rt", "l");
        } else {
            params.put("rt", "m");
        }
        params.put("glid", Constants.GroupUID);
        return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(this, R.string.group_member_role_update_feed), NetworkUtils.getEntity(params));
    }

    /**
     * This method will show the confirmation dialog for when changing the
     * role of member.
     *
     * @param isLeader whether the new role is Leader
     */
    private void changeRoleConfirmation(boolean isLeader) {

        // If building or showing the dialog throws, the error is only printed and no request is
        // sent.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(isLeader ? "Are you sure you want to change the role to Leader?" :
                    "Are you sure you want to change the role to Member?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only Yes starts the request; No just dismisses and leaves the list open for
                    // another choice.
                    new UpdateRoleTask().execute(new Void[0]);
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to change user role in background
     */
    class UpdateRoleTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String Content) {
            super.onPostExecute(Content);
            progressBar.setVisibility(View.GONE);
            // A null parse result gives a fixed failure toast, while a non-zero rc shows the
            // server's own message from getRm.
            Group group = Group.parse(Content);
            if (group != null) {
                if (group.getRc() == 0) {
                    Toast.makeText(SelectRolesActivity.this, "User role changed.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The role goes back under the same "role" key as in plain mode, so a caller
                    // can read both results the same way.
                    intent.putExtra("role", updatedRole);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(SelectRolesActivity.this, group.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SelectRolesActivity.this, "Unable to change user role.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
