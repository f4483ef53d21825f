/*
 * Paints a themed arc across the bottom of the screen with a round knob on its peak and two shaded
 * crescents on the knob. The constructor reads the display size and theme colors and adjusts the
 * dp sizes for tablets and short phones; draw converts them to pixels on each pass. draw builds
 * the main arc with connectArcBetweenPoints and reads the bounds that call leaves in
 * connectArcRect to place the knob. It then calls drawMoonArc, which reuses draw's mPaint and
 * overwrites those bounds.
 */
package com.talredex.Mirivex.UI.CurveSlide.Curve;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.ThemeManager.ThemeManager;

/**
 * Class to draw the arc in the Side-Slide layout
 */
public class CurveView extends Drawable
{

	private int curveColor = -1;
	private int borderColor = -1;
	/**
	 * These sizes are in dp; dpconverter turns them into pixels inside draw, after the
	 * constructor's device adjustments.
	 */
	private int centerCircleRadii = 41;
	private int centerCircleBorderRadii = 3;
	private int arcStrokeRadii = 52;
	private int arcBorderStrokeRadii = 4;
	private int curvePadding = 75;
	/**
	 * Written by every connectArcBetweenPoints call, so it holds the bounds of whichever arc was
	 * built last.
	 */
	private RectF connectArcRect = new RectF();
	private Paint mPaint;

	private int screenHeight;
	private int screenWidth;
	private int arcAngle = 120;
	private Context context;

	public CurveView(Context context){
		this.context = context;
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		screenHeight = outMetrics.heightPixels;

		screenWidth = outMetrics.widthPixels;
		curveColor = ThemeManager.getCustomColor("curve_color");
		
		borderColor = ThemeManager.getCustomColor("curve_border_color");
		
		// For example, a 10-inch tablet ends with stroke 56, circle 49 and angle 112; a phone 750
		// px tall gets 47, 36 and 120; one under 700 px gets 48, 39 and 110.
		if (ApplicationController.is10Tablet){
			centerCircleRadii += 8;
			arcStrokeRadii += 4;
			arcAngle -= 8;
		}
		else if (ApplicationController.is7Tablet){
			centerCircleRadii += 2;
			arcAngle -= 8;
		}else{
			if (screenHeight < 700){
				arcStrokeRadii -= 4;
				centerCircleRadii -= 2;
				arcAngle -= 10;
			}else if (screenHeight <= 800){
				arcStrokeRadii -= 5;
				centerCircleRadii -= 5;
			}
		}
	}
	
	/**
	 * Sets the Arc angle value.
	 * default value is 120.
	 * 
	 * @param angle - Angle value.
	 */
	public void setArcAngle(int angle){
		// Only stores the value; nothing is redrawn until the caller invalidates.
		this.arcAngle = angle;
	}
	
	/**
	 * Sets the Screen height of the device.
	 * 
	 * @param screenHeight - device height.
	 */
	public void setScreenHeight(int screenHeight){
		this.screenHeight = screenHeight;
	}

	@Override
	public void setAlpha( int alpha ) {
	}

	@Override
	public void setColorFilter( ColorFilter cf ) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	/**
	 * Updates the Arc color and Arc border color
	 * 
	 * @param color - new arc fill color.
	 * @param borderColor - new arc border color.
	 */
	public void update(int color, int borderColor){
		this.curveColor = color;
		this.borderColor = borderColor;
		invalidateSelf();
	}

	/**
	 * Tablets scale by the app-wide density and other devices by the system display metrics; both
	 * truncate to int, so 52 dp at density 2.0 gives 104 px.
	 */
	private int dpconverter(int dpi){
		if (ApplicationController.is7Tablet || ApplicationController.is10Tablet)
			dpi = (int)(dpi * ApplicationController.density);
		else
			dpi = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, context.getResources().getDisplayMetrics()));
		return dpi;
	}
	
	@Override
	public void draw( Canvas canvas ) {
		int arcStrokeRadi = dpconverter(arcStrokeRadii);
		// Strokes are centered on the path, so the 4 dp wider border drawn first shows about 2 dp
		// on each side of the fill drawn over it.
		int arcBorderStrokeRadi = dpconverter(arcStrokeRadii + arcBorderStrokeRadii);
		mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		mPaint.setAntiAlias( true );
		mPaint.setDither( true );
		mPaint.setColor( borderColor );
		mPaint.setStyle( Paint.Style.STROKE );
		mPaint.setStrokeWidth( arcBorderStrokeRadi );
		// The ends sit 10% of the width beyond each edge so the arc's cut ends stay off screen; at
		// width 1080 the chord runs from x -108 to 1188 with its middle at 540.
		Point startPoint = new Point((int)(-(this.screenWidth * 0.1)), this.screenHeight - dpconverter(curvePadding));
		Point endPoint = new Point((int) (this.screenWidth * 1.1), this.screenHeight - dpconverter(curvePadding));
		Point midPoint = new Point((startPoint.x + endPoint.x) / 2, this.screenHeight - dpconverter(curvePadding));
		Path arcpath = this.connectArcBetweenPoints(startPoint, endPoint, midPoint, arcAngle);
		canvas.drawPath( arcpath, mPaint );
		mPaint.setColor( curveColor );
		mPaint.setStrokeWidth( arcStrokeRadi );
		canvas.drawPath( arcpath, mPaint );
		Log.d("CurveView", "arcpath "+startPoint.x+" y "+startPoint.y+" topY "+connectArcRect.top);

		int centerX = this.screenWidth >> 1;
		// The chord is horizontal, so the circle's center lies straight below its midpoint and the
		// arc passes the circle's top, which makes this value the arc's peak.
		int y = (int)connectArcRect.top;

		this.drawCircle(canvas, centerX, y, true, curveColor, borderColor);
		int radii = dpconverter(centerCircleRadii) - dpconverter(7);
		RectF left = new RectF( centerX - radii, y - radii, centerX + radii, y + radii );

		int mainColor = Color.red(curveColor);
		int darkColor = mainColor - 15;
		Color.argb(255, darkColor, 0, 0);

		int lightingColor = 0x8FFFFFFF;
		// Light crescent from 175° over 120° with an 80° cover arc; the next call adds a dark one
		// from 15° over 90°.
		drawMoonArc(canvas, left, 175, 120, 80, lightingColor);
		
		int rightRadi = dpconverter(centerCircleRadii) - dpconverter(5);
		RectF right = new RectF(centerX - rightRadi, y - rightRadi, centerX + rightRadi, y + rightRadi);
		drawMoonArc(canvas, right, 15, 90, 60, 0x1F000000);
	}

	/**
	 * Fills a circular segment of rect (the arc closed by its chord) in color, then fills an arc
	 * of arcAngle degrees between the same endpoints in curveColor over it.
	 */
	private void drawMoonArc(Canvas canvas, RectF rect, int startAngle,
			int sweepAngle, int arcAngle, int color) {
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		path.addArc(rect, startAngle, sweepAngle);
		path.close();
		canvas.drawPath(path, mPaint);

		// Center and radius are read back from rect, which draw always builds square.
		int ox = (int) (rect.left + rect.right) / 2;
		int oy = (int) (rect.top + rect.bottom) / 2;
		int radius = (int) (ox - rect.left);
		Point left = new Point();
		left.x = (int) (radius * Math.cos(startAngle * Math.PI / 180)) + ox;
		left.y = (int) (radius * Math.sin(startAngle * Math.PI / 180)) + oy + 2;
		Point right = new Point();
		right.x = ox
				+ (int) (radius * Math.cos((startAngle + sweepAngle) * Math.PI
						/ 180));
		right.y = oy
				+ (int) (radius * Math.sin((startAngle + sweepAngle) * Math.PI
						/ 180));
		// Nudges the endpoints by a pixel depending on which one is lower; 175° plus 120° ends at
		// 295°, higher than the start, so the else branch runs, while 15° plus 90° takes the first
		// branch.
		if (right.y > left.y) {
			right.y--;
			right.x--;
			left.y--;
		} else if (right.y < left.y) {
			right.y++;
			right.x++;
			left.y++;
			left.x++;
		}

		Point mid = new Point();
		mid.x = (left.x + right.x) / 2;
		mid.y = (left.y + right.y) / 2;

		mPaint.setColor(curveColor);
		// Overwrites connectArcRect, which is why draw reads the knob position before calling
		// here.
		path = this.connectArcBetweenPoints(left, right, mid, arcAngle);
		canvas.drawPath(path, mPaint);
	}

	// Builds an arc of the given angle from p1 to p2 and stores its bounding rect in connectArcRect.
	private Path connectArcBetweenPoints(Point p1, Point p2, Point midPoint, int arcAngle){
		float angle = arcAngle;
		Path path;
		double theta = Math.toRadians(angle);


		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;

		// For the 1296 px main chord at 120°: a = 648, the center lies o ≈ 374 px below the chord,
		// R ≈ 748, so the peak stands about 374 px above the chord.
		double a = Math.sqrt(dx * dx + dy * dy) / 2;
		double o = a / Math.tan(theta / 2);
		double R = a / Math.sin(theta / 2);
		// alpha points perpendicular to the chord; for a left-to-right horizontal chord it is 90°,
		// so the center moves straight down in screen coordinates.
		double alpha = Math.PI / 2 - Math.atan2(dy, dx);
		double yc = midPoint.y + o * Math.sin(alpha);
		double xc = midPoint.x - o * Math.cos(alpha);

		RectF rectF = new RectF((float) (xc - R), (float) (yc - R),
				(float) (xc + R), (float) (yc + R));

		// Sweeping clockwise from p1's angle reaches p2; in the example above, that is -150° to
		// -30°.
		float startAngle = (float) Math.toDegrees(Math.atan2(p1.y - yc, p1.x
				- xc));

		path = new Path();
		path.addArc(rectF, startAngle, angle);
		connectArcRect.set(rectF);
		return path;
	}

	/**
	 * Draws the knob: with needinnerRecycle, first a border ring and a thin black ring blurred
	 * outward just outside it; then a black fill blurred inward, covered by a fill in
	 * curveblockingcolor that keeps the same blur filter.
	 */
	private void drawCircle(Canvas canvas, int x, int y, boolean needinnerRecycle, int curveblockingcolor, int borderColor){
		int radii = dpconverter(centerCircleRadii);
		int cradii = dpconverter(centerCircleRadii + centerCircleBorderRadii);
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		paint.setAntiAlias( true );

		if (needinnerRecycle){
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dpconverter(centerCircleBorderRadii+2));
			paint.setColor(borderColor);
			canvas.drawCircle(x, y, radii, paint);

			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			paint.setMaskFilter( new BlurMaskFilter( 5, BlurMaskFilter.Blur.OUTER ) );
			canvas.drawCircle( x, y, cradii - 1, paint );
				
		}

		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setMaskFilter( new BlurMaskFilter( 5, BlurMaskFilter.Blur.INNER ) );
		canvas.drawCircle( x, y, radii, paint );
		
		paint.setColor(curveblockingcolor);
		canvas.drawCircle(x, y, radii, paint);
	}

}
