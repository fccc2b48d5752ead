/*
 * A seek bar that draws its current value as text over the thumb, after the standard drawing,
 * showing the progress plus one. A single Paint is created in init by every constructor and
 * restyled through setTextColor and setTypeface.
 */
package com.elbelio.HiKumo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class LabelledSeekBar extends SeekBar
{
    public static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    private Paint text_color                   = null;
    private Rect bounds                        = null;

    public LabelledSeekBar(Context context)
    {
        super(context);
        init();
    }

    public LabelledSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LabelledSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        text_color = new Paint();
        //The text size in dp
        text_color.setTextSize(16 * getContext().getResources().getDisplayMetrics().density);
        //The default text color in white
        text_color.setColor(DEFAULT_TEXT_COLOR);
        text_color.setAntiAlias(true);

        bounds = new Rect();
    }

    public void setTextColor(int new_color)
    {
        text_color.setColor(new_color);

        // Redraws right away so the new colour shows without waiting for a progress change.
        invalidate();
    }

    public void setTypeface(Typeface face, int style)
    {
        // Unlike setTextColor, this does not invalidate, so the new face shows at the next redraw.
        text_color.setTypeface(Typeface.create(face, style));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //The displayed value is one-based
        String text = "" + (getProgress() + 1);

        text_color.getTextBounds(text, 0, text.length(), bounds);

        // The thumb centre travels from half a thumb width in from the left edge to half a thumb
        // width in from the right, so the usable travel is the width minus one thumb.
        int sliderWidth = getWidth() - getThumb().getIntrinsicWidth();
        // Example: progress 5, max 10, width 240 and thumb width 40 give sliderWidth 200 and percX
        // 100, and the label is centred at 100 + 20.
        int percX = (int)(getProgress() / (float)getMax() * sliderWidth);

        //To centre the text to thumb, we also remove a tiny offset valued in dp
        int dpAdjust = (int)(getContext().getResources().getDisplayMetrics().density * 1.5f);
        canvas.drawText(text, percX + getThumb().getIntrinsicWidth()/2 - bounds.width()/2 - dpAdjust, getHeight()/2 + (bounds.height()/2), text_color);
    }
}
