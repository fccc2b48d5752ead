/*
 * A help overlay that animates a touch indicator and cuts a temperature label out of a white disc
 * while a background thread cycles the temperature. onFinishInflate finds the two images, renders
 * the disc once and draws the first label. onAttachedToWindow starts the animator and the thread,
 * which recomputes the temperature every 100 ms and posts a redraw to the UI thread each time.
 * Touching the view or detaching it clears the running flag and cancels the animation. The view's
 * Context must be an Activity, because the thread casts it to post work.
 */
package com.elbelio.HiKumo.views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;

public class VerticalSlideHelp extends RelativeLayout
{
    private ImageView m_img_touch_elt = null;
    private ImageView m_img_back_text = null;

    private Bitmap m_main_image       = null;
    private Paint m_p_text            = null;
    /**
     * Scaled by scaledDensity when drawing, so it follows the user's font scale; 50 at
     * scaledDensity 3 gives 150 px.
     */
    private float m_text_size        = 50;
    /**
     * Written by the animation thread and by setTemperature, and read on the UI thread when the
     * label is redrawn.
     */
    private float m_current_temperature  = 20;
    private AnimatorSet m_anim_touch_elt = null;

    /**
     * volatile so that a clear made on the UI thread is seen by the worker loop, which then exits.
     */
    private volatile boolean m_thread_is_running = false;
    private Thread m_thread_temperature = new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            // The tick counts elapsed milliseconds and grows by 100 on each step.
            long current_tick = 0;
            long tick_length = 100;

            while(m_thread_is_running)
            {
                long start_step = System.currentTimeMillis();

                // During the first second the temperature is 20 + tick/100, so tick 500 gives 25
                // and tick 900 gives 29.
                if(current_tick < 1000)
                {
                    //Growth from 20 to 30 in 1s..
                    m_current_temperature = 20 + (current_tick / (float)tick_length);
                }
                else
                {
                    // After the first second the pattern repeats every 4000 ms: base_tick 0 gives
                    // 30, 2000 gives 10, 3000 gives 20 and 3900 gives 29.
                    float base_tick = (current_tick - 1000) % 4000;

                    if(base_tick <= 2000)
                    {
                        //Constant decreasing from 30 to 10 in 2s
                        m_current_temperature = 10 + ((2000 - base_tick) / (float)tick_length);
                    }
                    else
                    {
                        //Constant growth from 10 to 30 in 2s
                        m_current_temperature = 10 + ((base_tick - 2000) / (float)tick_length);
                    }
                }

                // Throws ClassCastException if the view was inflated with a Context that is not an
                // Activity.
                Activity activity = (Activity)getContext();
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        drawTemperatureBitmap();
                        invalidate();
                    }
                });

                current_tick += tick_length;

                //Compensate for executed "processing" time
                long proc_length = System.currentTimeMillis() - start_step;
                // Only the remainder of the 100 ms step is slept; if the work took longer, the
                // next step starts at once.
                if(proc_length < tick_length)
                {
                    try
                    {
                        Thread.sleep(tick_length - proc_length);
                    }
                    catch(InterruptedException e)
                    {
                        // An interrupt from onDetachedFromWindow ends the sleep here, and the loop
                        // then exits because the flag was cleared before the interrupt.
                        e.printStackTrace();
                    }
                }
            }
        }
    });

    public VerticalSlideHelp(Context context)
    {
        super(context);
    }

    public VerticalSlideHelp(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VerticalSlideHelp(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        m_img_touch_elt = (ImageView)findViewById(R.id.img_touch_elt_help);
        m_img_back_text = (ImageView)findViewById(R.id.img_back_text_help);

        m_p_text = new Paint();
        m_p_text.setTypeface(Typeface.DEFAULT);
        m_p_text.setFilterBitmap(false);
        m_p_text.setAntiAlias(true);

        Drawable background_drawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_white_filled);
        // The disc's intrinsic size becomes the size of m_main_image and so of every label bitmap
        // drawn later.
        m_main_image = Bitmap.createBitmap(background_drawable.getIntrinsicWidth(), background_drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas output_canvas = new Canvas(m_main_image);
        background_drawable.setBounds(0, 0, output_canvas.getWidth(), output_canvas.getHeight());
        background_drawable.draw(output_canvas);

        //Touching the view hide the item and stop the associated process
        setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The touch is consumed and stops both processes, but a step already running may
                // still post one more redraw before the thread sees the flag.
                setVisibility(GONE);
                m_thread_is_running = false;
                // m_anim_touch_elt is assigned in onAttachedToWindow, so this relies on touches
                // arriving only after the view is attached.
                m_anim_touch_elt.cancel();
                return true;
            }
        });

        // Draws the label for the starting temperature of 20 so the image has content before the
        // thread runs.
        drawTemperatureBitmap();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        //Begin anim and process
        m_anim_touch_elt = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.help_slide_animation);
        m_anim_touch_elt.setTarget(m_img_touch_elt);
        m_anim_touch_elt.start();
        m_thread_is_running = true;
        // A Thread object can be started only once, so attaching the same view a second time
        // throws IllegalThreadStateException.
        m_thread_temperature.start();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        //Stop anim and process
        m_thread_is_running = false;
        // The interrupt cuts short any pending sleep so the thread can leave its loop without
        // waiting out the step.
        m_thread_temperature.interrupt();
        if(m_anim_touch_elt != null)
        {
            m_anim_touch_elt.cancel();
        }

        super.onDetachedFromWindow();
    }

    public void setTemperature(float new_temp)
    {
        m_current_temperature = new_temp;

        drawTemperatureBitmap();
        invalidate();
    }

    private void drawTemperatureBitmap()
    {
        // The value is rounded to whole degrees, so 29.6 shows as 30, and inserted into the
        // x_degree_celcius string.
        String text = getContext().getString(R.string.x_degree_celcius, "" + Math.round(m_current_temperature));

        Rect text_bounds = new Rect();

        // A new bitmap is made on every call, about ten times a second while the thread runs.
        Bitmap intermediate_bitmap = Bitmap.createBitmap(m_main_image.getWidth(), m_main_image.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas output_canvas = new Canvas();
        output_canvas.setBitmap(intermediate_bitmap);

        // The xfermode is cleared at the end of each call, so the disc is copied with normal
        // blending.
        output_canvas.drawBitmap(m_main_image, 0, 0, m_p_text);

        // DST_OUT erases the disc wherever the text is drawn, so the digits become transparent
        // holes; only the opaque alpha of the black colour matters.
        m_p_text.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        m_p_text.setTextSize(m_text_size * getContext().getResources().getDisplayMetrics().scaledDensity);
        m_p_text.setColor(Color.BLACK);
        m_p_text.getTextBounds(text, 0, text.length(), text_bounds);

        // The text is centred on the bitmap: for a 200 px square and 80 by 40 text bounds, it is
        // drawn at x 60 with baseline 120.
        output_canvas.drawText(text, output_canvas.getWidth()/2 - text_bounds.width()/2, output_canvas.getHeight()/2 + (text_bounds.height()/2), m_p_text);

        m_p_text.setXfermode(null);

        // Without img_back_text_help in the layout this is null, and the bitmap is built and then
        // discarded.
        if(m_img_back_text != null)
        {
            m_img_back_text.setImageBitmap(intermediate_bitmap);
        }
    }
}
