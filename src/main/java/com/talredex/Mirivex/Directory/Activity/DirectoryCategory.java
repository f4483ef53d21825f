package com.talredex.Mirivex.Directory.Activity;

import android.os.Bundle;

import com.talredex.Mirivex.Common.Activity.CommonLoginCategoryList;

/**
 * The directory category picker after a directory login: the common category list with the
 * directory as its target. Extras: username, password, categories.
 */
public class DirectoryCategory extends CommonLoginCategoryList {

	@Override
	protected void onCreate(Bundle savedBundle) {
		getIntent().putExtra("activity_name", Directory.class.getName());
		super.onCreate(savedBundle);
	}
}
