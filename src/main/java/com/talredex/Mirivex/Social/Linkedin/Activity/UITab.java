/*
 * Builds one clickable tab from an inflated layout and animates its width between minWidth
 * (collapsed) and maxWidth (expanded) over 800 ms. Clicks on the root view or on the title go to
 * the registered listener, and both views carry the title as their tag. setExpanded(false) hands
 * off to setCollapsed(true), and setCollapsed(false) hands off to setExpanded(true), so either
 * call leaves isExpanded and isCollapsed opposite. setHeight has to run before setBgImage, which
 * crops to tabHeight. setAligmentLeft has to run before an expand, which reads isLeft.
 */
package com.talredex.Mirivex.Social.Linkedin.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.Fragments.UIFragment;
import com.talredex.Mirivex.Utils.Utils;

/*
 * A tab whose width animates between its collapsed and expanded sizes.
 */
public class UITab implements View.OnClickListener {
	private Context context = null;
	private Drawable expandBg;
	private Drawable collapseBg;
	private String title; 
	private View view;
	private TextView textview = null;
	private ImageView bgView = null;
	private int minWidth, maxWidth;
	private UIFragment.OnTabItemSelectionListener listener;
	
	/**
	 * Both are false until the first setExpanded or setCollapsed call; from then on each setter
	 * leaves them opposite.
	 */
	private boolean isCollapsed, isExpanded;
	/**
	 * 20 dip in pixels, used as the title's margin from the aligned edge when expanded; with
	 * density 2.0 this is 40.
	 */
	private final int DIP20 = (int)(20*ApplicationController.density);
	/**
	 * Each is built on first use by setExpanded or setCollapsed and reused afterwards, so it keeps
	 * the minWidth and maxWidth of that moment.
	 */
	private DropDownAnim expandAnim, collapseAnim;
	private boolean isLeft;
	private int tabHeight;
	
	/**
	 * Sets no fields, so view, textview and bgView stay null, and addView, setBgImage, setExpanded
	 * and setCollapsed cannot be used on a tab made this way.
	 */
	public UITab(Context context) {
		
	}
	
	public UITab(Context context, String title, int minWidth, int maxWidth) {
		this.context = context;
		this.title = title;
		// addView reads only context and the title, so it may run before the widths are stored.
		addView(title);
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		
	}
	public void setOnTabItemListener(UIFragment.OnTabItemSelectionListener l){
		listener = l;
	}
	/**
	 * Inflates a fresh tab layout and replaces view. The root and the title both get this object
	 * as click listener and the title as tag, so onClick callers can tell tabs apart by tag.
	 */
	public void addView(String title) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		view = inflater.inflate(R.layout.linkedin_ui_fragment, null);
		bgView = (ImageView) view.findViewById(R.id.linkedin_ui_background);
		view.setOnClickListener(this);
		view.setTag(title);
		textview = (TextView)view.findViewById(R.id.linkedin_ui_title);
		textview.setBackgroundDrawable(Utils.getLinkedinTab(context, "linkedin_tab_color", "linkedin_border_color"));
		textview.setPadding(0, 0, 0, 0);
		textview.setOnClickListener(this);
		textview.setText(title);
		textview.setTag(title);

	}
	
	public String getTitle() {
		return title;
	}
	
	public View getView() {
		return view;
	}

	public boolean isExpanded() {
		return isExpanded;
	}
	
	public void setBgImage(Drawable expand, Drawable collapse) {
		// Both drawables must be BitmapDrawable or the cast throws. Each crop takes the top-left
		// corner: maxWidth by tabHeight for the expanded image and minWidth by tabHeight for the
		// collapsed one. The source bitmaps must be at least that large, and tabHeight must
		// already be set above zero.
		expandBg = new BitmapDrawable(context.getResources(),
						Bitmap.createBitmap(
								((BitmapDrawable)expand).getBitmap(),
								0, 
								0, 
								maxWidth, 
								tabHeight
						)
					);
		Bitmap crop = Bitmap.createBitmap(
				((BitmapDrawable)collapse).getBitmap(),
				0, 
				0, 
				minWidth, 
				tabHeight
		);		
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), crop);
		// The collapsed image is darkened by multiplying it with the line_gray color.
		drawable.setColorFilter(context.getResources().getColor(R.color.line_gray), PorterDuff.Mode.MULTIPLY);
		collapseBg = drawable;
	}
	
	public void setExpanded(boolean expanded) {
		isExpanded = expanded;
		isCollapsed = !expanded;
		if (expanded) {
			// Removes the gray filter that the collapse animation puts on bgView on its last
			// frame.
			bgView.setColorFilter(null);
			bgView.setImageDrawable(expandBg);
			textview.setBackgroundDrawable(Utils.getLinkedinTab(context, "tab_bg_color", "linkedin_border_color"));
			int padding = Utils.dipConverter(context, 7.0f);
			textview.setPadding(padding,padding,padding,0);
			// The title must sit in a RelativeLayout for this cast to hold.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textview.getLayoutParams();
			if(isLeft){
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.leftMargin = DIP20;
			}else{
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.rightMargin = DIP20; 
			}
			
			//Animation
			if(expandAnim == null){
				// Grows the width from minWidth to maxWidth; with 100 and 300 it reaches 200
				// halfway through.
				expandAnim = new DropDownAnim(view, minWidth, maxWidth, true/*down*/);
				expandAnim.setDuration(800);
			}
			view.startAnimation(expandAnim);
			Log.d("UITab", "Expanding view " + title);
		} else {
			// Delegates to setCollapsed(true), whose collapsed branch does not call back here, so
			// the two setters never loop.
			setCollapsed(!expanded);
		}
	}
	
	public boolean isCollapsed() {
		return isCollapsed;
	}
	
	public void setCollapsed(boolean collapsed) {
		isCollapsed = collapsed;
		isExpanded =! collapsed;
		if (collapsed) {
			textview.setBackgroundDrawable(null);
			textview.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textview.getLayoutParams();
			// Centers the title and zeroes both margins that an expand may have set.
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.leftMargin = 0;
			params.rightMargin = 0;
			
			if(collapseAnim == null){
				collapseAnim = new DropDownAnim(view, minWidth, maxWidth,
						false/*not down*/);
				collapseAnim.setDuration(800);
				// The image is set to expandBg only when this animation is first built; later
				// collapses leave bgView's drawable as it is.
				bgView.setImageDrawable(expandBg);
			}
			view.startAnimation(collapseAnim);
			Log.d("UITab", "Collapsing view " + title);
		} else {
			setExpanded(!collapsed);
		}
	}
	
	/**
	 * This animates the view's width between startWidth and targetWidth. down grows it;
	 * otherwise it shrinks. Example: with 100 and 300 at interpolatedTime 0.25, down gives 150 and not down gives 250.
	 */
	private class DropDownAnim extends Animation {
		private final int targetWidth;
		private final int startWidth;
		private final View view;
		private final boolean down;
		/**
		 * Fixed at construction; negative when targetWidth is below startWidth.
		 */
		private int deltaWidth;
		
		public DropDownAnim(View view, int startWidth, int targetWidth,
				boolean down) {
			this.view = view;
			this.startWidth = startWidth;
			this.targetWidth = targetWidth;
			this.deltaWidth = targetWidth - startWidth;
			this.down = down;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The int cast truncates. With 100 to 300 at 0.333, 200*0.333 = 66.6 becomes 66,
			// giving a width of 166.
			int newWidth;
			if(down) {
				newWidth = (int)(deltaWidth * interpolatedTime) + startWidth; 
			} else {
				newWidth = (int)(deltaWidth * (1 - interpolatedTime)) + startWidth;
				// Only the final collapse frame, at interpolated time 1, applies the gray filter;
				// setExpanded clears it again.
				if(interpolatedTime == 1) {
					// Collapse finished: dim the background
					bgView.setColorFilter(context.getResources().getColor(R.color.line_gray), PorterDuff.Mode.MULTIPLY);
				}
			}
			// The animated dimension is the tab's width
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			// The view must sit in a LinearLayout, since its params are cast to
			// LinearLayout.LayoutParams. Setting them and requesting layout on every frame makes
			// the parent re-measure at the new width.
			params.width = newWidth;
			view.setLayoutParams(params);
			view.requestLayout();
		}
		
		@Override
		public boolean willChangeBounds() {
			// Tells the animation framework that the view's bounds change during the run.
			return true;
		}
	}
	
	@Override
	public void onClick(View v) {
		// v is either the root view or the title, both tagged with the title; clicks before a
		// listener is set are dropped.
		if(listener != null){
			listener.onTabItemClicked(v);
		}
	}
	
	/**
	 * Read on each expand to choose which edge the title aligns to and which margin gets DIP20.
	 */
	public void setAligmentLeft(boolean left){
		isLeft = left; 
	}
	
	public void setBorder(boolean s){
	}
	
	public void setHeight(int height){
		// Used only by setBgImage as the crop height, so it must be set before that call.
		tabHeight = height;
	}
}
