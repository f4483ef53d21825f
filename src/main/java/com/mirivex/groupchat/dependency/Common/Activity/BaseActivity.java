package com.mirivex.groupchat.dependency.Common.Activity;

/**
 * Base of the group chat's own screens: the app's BaseActivity (context, preferences, default
 * dialogs, onNoDataDialogCancelClicked).
 */
public class BaseActivity extends com.talredex.Mirivex.Common.Activity.BaseActivity {
}
