/*
 * A LinearLayout that works as a vertical drag slider for a temperature setpoint. It holds a float
 * kept between a minimum and a maximum, paints its background with a gradient chosen from that
 * value, and shows the rounded value as text cut out of a white filled circle, or one of three
 * icons in its place. onFinishInflate has to run before any setter, because it builds the master
 * circle bitmap, the paint and the child image views that drawTemperatureBitmap and the show
 * methods use. Touch moves change the value live, and the listener hears only when a drag starts
 * and when it ends.
 */
package com.elbelio.HiKumo.views;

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
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.helper.HitachiTempColorHelper;

public class VerticalSlideTemperatureView extends LinearLayout implements View.OnTouchListener
{
    /**
     * Drag callbacks: onStartChangeTemperature fires on touch down with the value before the drag,
     * and onTemperatureChangerListenner fires on release or cancel with the unrounded final value.
     */
    public interface TemperatureChangeListenner
    {
        void onTemperatureChangerListenner(final View view, float value);
        void onStartChangeTemperature(final View view, float value);
    }
    private float m_min;
    private float m_max;
    private float m_current_temperature;
    private int m_top_color;
    private int m_bot_color;
    /**
     * Never set by onFinishInflate, so it keeps the int default of 0 until setColor is called.
     */
    private int m_bot_end_color;
    private Bitmap m_main_image = null;
    private Paint m_p_text = null;
    private ImageView m_img_back_text = null;
    private ImageView m_img_off = null;
    private ImageView m_img_ventil = null;
    private ImageView m_img_leave_home = null;
    /**
     * Whether drawTemperatureBitmap cuts the text out of the circle; the icon methods clear it
     * while they show an icon.
     */
    private boolean m_display_text = true;
    /**
     * Given in sp and multiplied by scaledDensity when the text is drawn.
     */
    private float m_text_size = 50;
    /**
     * Gates touch handling only.
     */
    private boolean m_enabled;
    /**
     * Y of the previous touch event in the current drag, set on ACTION_DOWN and on each move.
     */
    private float m_last_y;
    private TemperatureChangeListenner listenner = null;

    public VerticalSlideTemperatureView(Context context)
    {
        super(context);
    }

    public VerticalSlideTemperatureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VerticalSlideTemperatureView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        m_min = 10;
        m_max = 30;
        m_top_color = Color.CYAN;
        m_bot_color = 0xFF0044FF;
        m_enabled = true;

        // The drawable is rendered once into a master bitmap at its intrinsic size, and every
        // redraw copies from it, so no cut-out text builds up from earlier values.
        Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_white_filled);
        m_main_image = Bitmap.createBitmap(
                myDrawable.getIntrinsicWidth(),
                myDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(m_main_image);
        myDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        myDrawable.draw(canvas);

        m_p_text = new Paint();
        m_p_text.setTypeface(Typeface.DEFAULT);
        m_p_text.setFilterBitmap(false);
        m_p_text.setAntiAlias(true);

        // These children come from the inflated layout, and the show methods and
        // drawTemperatureBitmap use them directly.
        m_img_off = (ImageView)findViewById(R.id.img_off);
        m_img_ventil = (ImageView)findViewById(R.id.img_ventil);
        m_img_leave_home = (ImageView)findViewById(R.id.img_leave_home);
        m_img_back_text = (ImageView)findViewById(R.id.img_back_text);

        // Starts at the minimum of 10 and redraws, then setTextSize redraws again with size 50.
        setTemperature(m_min);
        updateBackgroundColor();
        setTextSize(m_text_size);

        setOnTouchListener(this);
    }

    public void setTextSize(float val)
    {
        m_text_size = val;
        drawTemperatureBitmap();
    }

    /**
     * The middle argument goes to m_bot_color and the last to m_bot_end_color; only the background
     * is rebuilt, not the text.
     */
    public void setColor(int top, int mid, int bot)
    {
        m_top_color = top;
        m_bot_color = mid;
        m_bot_end_color = bot;
        updateBackgroundColor();
    }

    /**
     * Raising the minimum pulls the current value up to it, e.g. current 12 and new minimum 15
     * gives 15.
     */
    public void setMinimumTemperature(float _min)
    {
        m_min = _min;
        if(m_current_temperature<m_min)
        {
            m_current_temperature = m_min;
        }
        drawTemperatureBitmap();
        updateBackgroundColor();
        invalidate();
    }

    public void setMaximumTemperature(float _max)
    {
        m_max = _max;
        if(m_current_temperature>m_max)
        {
            m_current_temperature = m_max;
        }
        drawTemperatureBitmap();
        updateBackgroundColor();
        invalidate();
    }

    /**
     * With isLimit false the value is stored as given, e.g. 35 with a maximum of 30 stays 35 and
     * the text shows 35.
     */
    public void setTemperature(float val, boolean isLimit)
    {
        m_current_temperature = val;
        if(isLimit)
        {
            if(val>m_max)
            {
                m_current_temperature = m_max;
            }
            else if(val<m_min)
            {
                m_current_temperature = m_min;
            }
        }
        drawTemperatureBitmap();
        updateBackgroundColor();
        invalidate();
    }

    public void setTemperature(float val)
    {
        setTemperature(val, true);
    }

    /**
     * Changes only the off icon's image; showOffIcon controls whether it is visible.
     */
    public void setOffOrange(boolean isOrange)
    {
        if(isOrange)
        {
            m_img_off.setImageResource(R.drawable.icon_device_off_dark_orange);
        }
        else
        {
            m_img_off.setImageResource(R.drawable.icon_device_off_dark_cyan);
        }
    }

    /**
     * A new background is built from the current value, the range and the three colours on every
     * call.
     */
    private void updateBackgroundColor()
    {
        setBackground(HitachiTempColorHelper.getGradientFromTemp(m_current_temperature, m_min, m_max, m_top_color, m_bot_color, m_bot_end_color));
    }

    /**
     * All three icons are hidden whatever isShow is.
     */
    public void showTextLabel(boolean isShow)
    {
        m_display_text = isShow;
        m_img_ventil.setVisibility(View.GONE);
        m_img_leave_home.setVisibility(View.GONE);
        m_img_off.setVisibility(View.GONE);
        drawTemperatureBitmap();
    }

    /**
     * Each show method makes at most one icon visible and hides the text while it does. Passing
     * false to any of them restores the text and hides all three icons, including one shown by
     * another method.
     */
    public void showOffIcon(boolean isShow)
    {
        if(isShow)
        {
            m_display_text = false;
            m_img_ventil.setVisibility(View.GONE);
            m_img_leave_home.setVisibility(View.GONE);
            m_img_off.setVisibility(View.VISIBLE);
        }
        else
        {
            m_display_text = true;
            m_img_ventil.setVisibility(View.GONE);
            m_img_leave_home.setVisibility(View.GONE);
            m_img_off.setVisibility(View.GONE);
        }
        drawTemperatureBitmap();
    }

    public void showVentilIcon(boolean isShow)
    {
        if(isShow)
        {
            m_display_text = false;
            m_img_ventil.setVisibility(View.VISIBLE);
            m_img_leave_home.setVisibility(View.GONE);
            m_img_off.setVisibility(View.GONE);
        }
        else
        {
            m_display_text = true;
            m_img_ventil.setVisibility(View.GONE);
            m_img_leave_home.setVisibility(View.GONE);
            m_img_off.setVisibility(View.GONE);
        }
        drawTemperatureBitmap();
    }

    public void showLeaveHome(boolean isShow)
    {
        if(isShow)
        {
            m_display_text = false;
            m_img_ventil.setVisibility(View.GONE);
            m_img_leave_home.setVisibility(View.VISIBLE);
            m_img_off.setVisibility(View.GONE);
        }
        else
        {
            m_display_text = true;
            m_img_ventil.setVisibility(View.GONE);
            m_img_leave_home.setVisibility(View.GONE);
            m_img_off.setVisibility(View.GONE);
        }
        drawTemperatureBitmap();
    }

    /**
     * Rounds to the nearest whole degree, e.g. 21.6 gives 22.0, while the listener callbacks get
     * the unrounded value.
     */
    public float getCurrentTemperature()
    {
        return Math.round(m_current_temperature);
    }

    /**
     * Builds a fresh bitmap on each call and hands it to the text image view.
     */
    private void drawTemperatureBitmap()
    {
        String text = getContext().getString(R.string.x_degree_celcius, Math.round(m_current_temperature));
        Rect bounds = new Rect();
        Bitmap mutableBitmap = Bitmap.createBitmap(
                m_main_image.getWidth(),
                m_main_image.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas();
        canvas.setBitmap(mutableBitmap);

        // The paint has no transfer mode at this point, because the previous call cleared it, so
        // the circle is copied as it is.
        canvas.drawBitmap(m_main_image, 0, 0, m_p_text);
        if(m_display_text)
        {
            // Cut the text out of the filled circle
            m_p_text.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            m_p_text.setTextSize(m_text_size*getContext().getResources().getDisplayMetrics().scaledDensity);
            m_p_text.setColor(Color.BLACK);
            m_p_text.getTextBounds(text, 0, text.length(), bounds);
            // Centres the text bounds: x is half the canvas width minus half the text width, e.g.
            // 200 and 80 give 60; the baseline is half the height plus half the text height.
            canvas.drawText(text, (canvas.getWidth() / 2) - (bounds.width() / 2), (canvas.getHeight() / 2) + (bounds.height() / 2), m_p_text);
            // The same paint copies the circle on the next call, and with DST_OUT still set that
            // copy onto the empty bitmap would leave it blank.
            m_p_text.setXfermode(null);
        }

        m_img_back_text.setImageBitmap(mutableBitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // When disabled, events are still consumed because the method always returns true.
        if(m_enabled)
        {

            if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                if (event.getY() != m_last_y) {
                    // The drag is measured from the position of the previous event to this one,
                    // and 50 px equals one degree. Dragging up gives a negative distance
                    // and so raises the temperature: 100 px upward adds 2. Events with no movement
                    // change nothing.
                    float dist = event.getY() - m_last_y;
                    m_last_y = event.getY();
                    // setTemperature keeps each step inside the range, so dragging past a limit
                    // holds the value there.
                    setTemperature(m_current_temperature - (dist / 50f));
                    updateBackgroundColor();
                }
            }
            else if(event.getAction()==MotionEvent.ACTION_DOWN)
            {
                // Recording the start Y makes the first move measure from the touch-down point and
                // not from where the last drag ended.
                m_last_y = event.getY();
                if(listenner!=null)
                {
                    listenner.onStartChangeTemperature(this, m_current_temperature);
                }
            }
            else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
            {
                if(listenner!=null)
                {
                    // A cancelled gesture is reported the same way as a release.
                    listenner.onTemperatureChangerListenner(this, m_current_temperature);
                }
            }
        }

        return true;
    }

    /**
     * Only the flag read by onTouch is changed; super.setEnabled is not called, so the View's own
     * enabled state stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    /**
     * Holds a single listener: a new one replaces the old, and null stops the callbacks.
     */
    public void setOnTemperatureChangeListenner(TemperatureChangeListenner ll)
    {
        listenner = ll;
    }
}
