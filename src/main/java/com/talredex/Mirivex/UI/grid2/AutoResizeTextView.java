package com.talredex.Mirivex.UI.grid2;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text until it fits the room it is measured in: no word is split
 * across lines, the line count stays within maxLines, and with a fixed height the text stays
 * within that height. The size given in the layout (or by setTextSize) is the largest size used;
 * every measure starts from it again, so recycled rows grow back for shorter titles.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    private float maxTextSize;
    private float minTextSize;
    private boolean resizing;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!resizing) {
            maxTextSize = getTextSize();
        }
    }

    /**
     * A fixed-size TextView is not measured again for a new text, so ask for it.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        if (maxTextSize > 0 && text != null && text.length() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (getMaxWidth() > 0) {
                width = Math.min(width, getMaxWidth());
            }
            width -= getCompoundPaddingLeft() + getCompoundPaddingRight();
            int height = Integer.MAX_VALUE;
            ViewGroup.LayoutParams lp = getLayoutParams();
            // A wrap_content height follows the text, so only the width and line count limit it.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                    && (lp == null || lp.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
                height = MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            }
            if (width > 0 && height > 0) {
                float size = maxTextSize;
                TextPaint paint = new TextPaint(getPaint());
                while (size > minTextSize && !fits(text, paint, size, width, height)) {
                    size -= 1f;
                }
                size = Math.max(size, Math.min(minTextSize, maxTextSize));
                if (size != getTextSize()) {
                    resizing = true;
                    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    resizing = false;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // The plain constructor also works below API 23 (minSdk is 21).
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        int maxLines = getMaxLines();
        if (maxLines > 0 && layout.getLineCount() > maxLines) {
            return false;
        }
        return layout.getHeight() <= height;
    }
}
