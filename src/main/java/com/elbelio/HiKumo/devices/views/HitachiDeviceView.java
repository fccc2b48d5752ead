package com.elbelio.HiKumo.devices.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elbelio.HiKumo.helper.ReducedModeHelper;
import com.drarefen.epos.device.Device;

/**
 * Abstract view for control device
 *
 * @param <D> the generic device corresponding to the view
 */
public abstract class HitachiDeviceView<D extends Device> extends RelativeLayout
{
    // region Members

    protected D m_device;
    /**
     * This stays null until setActivity is called. Subclasses call finish on it.
     */
    protected AppCompatActivity m_activity;

    // endregion

    // region Constructors

    public HitachiDeviceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public HitachiDeviceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HitachiDeviceView(Context context)
    {
        super(context);
    }

    // endregion

    // region Methods

    public abstract void setDevice(D device);

    /**
     * Dim the given views and show the reduced mode warning on click when the application is in reduced mode
     */
    protected void hideViewIfAsia(View pView[])
    {
        // Outside reduced mode the views are left untouched.
        if (ReducedModeHelper.isInReducedMode())
        {
            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ReducedModeHelper.displayReducedModeWarning(v.getContext());
                }
            };

            // Each view's existing click listener is replaced by the warning. The array and its
            // elements must be non-null.
            for (View view : pView)
            {
                view.setAlpha(0.5f);
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Returns false, so the back press is not consumed. Subclasses override this to handle it.
     */
    public boolean backPressedEvent()
    {
        return false;
    }

    public void setActivity(AppCompatActivity activity)
    {
        m_activity = activity;
    }

    // endregion
}
