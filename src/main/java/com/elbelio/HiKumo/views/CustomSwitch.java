/*
 * A switch that paints its own ON or OFF label onto the track. onDraw draws the track, then the
 * label, then the thumb, and never calls super, so SwitchCompat's own drawing is replaced
 * entirely. The label sits in the left half of the view when checked and in the right half when
 * unchecked, and setTextDisplay can hide it.
 */
package com.elbelio.HiKumo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class CustomSwitch extends SwitchCompat
{
    private String text_background_on  = null;
    private String text_background_off = null;
    private Paint text_paint           = null;
    private Rect bounds                = null;

    private boolean m_display_text = true;

    public CustomSwitch(Context context)
    {
        super(context);
        init();
    }

    public CustomSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so text_paint and bounds are never null in onDraw. The
     * typeface is copied once from the switch. The text size is 16 times the screen density, for
     * example 32 px at density 2.
     */
    private void init()
    {
        text_background_off = "OFF";
        text_background_on  = "ON";

        //Text paint
        text_paint = new Paint();
        text_paint.setColor(Color.WHITE);
        text_paint.setTypeface(getTypeface());
        text_paint.setTextSize(16 * getContext().getResources().getDisplayMetrics().density);

        bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final Drawable thumbDrawable = getThumbDrawable();
        final Drawable trackDrawable = getTrackDrawable();

        // The track is drawn first so the label sits on it, and the thumb is drawn last so it
        // covers any overlap.
        trackDrawable.draw(canvas);

        // Moves the label 6 density units toward the middle of the view: to the right when checked
        // and to the left when unchecked.
        float dpTextDisplacement = 6f * getContext().getResources().getDisplayMetrics().density;
        // Draw text depending on toggled position
        if(m_display_text)
        {
            if (isChecked()) {
                text_paint.getTextBounds(text_background_on, 0, text_background_on.length(), bounds);
                // Example: width 200, label width 20 and displacement 12 give x = 50 - 10 + 12 =
                // 52. The baseline is half the height plus half the text height, which centres the
                // label vertically.
                canvas.drawText(text_background_on, getWidth()/4f - bounds.width() / 2f + dpTextDisplacement, getHeight()/2f + (bounds.height() / 2f), text_paint);
            } else {
                text_paint.getTextBounds(text_background_off, 0, text_background_off.length(), bounds);
                canvas.drawText(text_background_off, getWidth()/4f - bounds.width() / 2f + (getWidth()/2f) - dpTextDisplacement, getHeight()/2f + (bounds.height() / 2f), text_paint);
            }
        }

        thumbDrawable.draw(canvas);
    }

    public void setTextDisplay(boolean display)
    {
        // Takes effect at the next redraw, because no invalidate is issued here.
        m_display_text = display;
    }
}
