/*
 * Styles the title text of each top navigation row by its place in the list, picking a first,
 * middle or last background drawable from an active set or an inactive set, with white text in
 * both states.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.view.View;
import android.widget.TextView;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.TopNavList;

public abstract class TopNavStyler extends TopNavList
{
	@Override
	protected void styleActiveColumn(View view, int rowNum, int numRows) 
	{		
				
		TextView tv = (TextView) view.findViewById(R.id.submoduletopnav_row_title);
	
		// The last-row test comes first, so when numRows is 1 the only row (rowNum 0) gets the
		// last drawable, not the first.
		if (rowNum == numRows - 1) {
			tv.setBackgroundDrawable(getResources().getDrawable (R.drawable.lastbgactive));
		} 
		else if(rowNum == 0) {
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.firstbgactive));
		} else {
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.middlebgactive));
		}
		
		// 0xFFFFFFFF is opaque white in ARGB, the same as the inactive state, so only the
		// background marks the active row.
		tv.setTextColor(0xFFFFFFFF);					

	}	
	
	@Override
	protected void styleInActiveColumn(View view, int rowNum, int numRows) 
	{		
		TextView tv = (TextView) view.findViewById(R.id.submoduletopnav_row_title);
				
		if (rowNum == numRows - 1) {
			tv.setBackgroundDrawable(getResources().getDrawable (R.drawable.lastbg));
		} 
		else if(rowNum == 0) {
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.firstbg));
		} else {
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.middlebg));
		}
		
		tv.setTextColor(0xFFFFFFFF);					

	}
}
