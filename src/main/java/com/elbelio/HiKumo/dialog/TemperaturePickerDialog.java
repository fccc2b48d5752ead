/*
 * Lets the user pick a whole-number temperature from a NumberPicker and reports it to registered
 * listeners. The range starts at 10 to 16 and can be replaced with setMin and setMax, and
 * setCurrentTemperature preselects a value. Cancel only closes the dialog; OK closes it and then
 * calls each registered listener with the picked value.
 */
package com.elbelio.HiKumo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.elbelio.HiKumo.R;

import java.util.ArrayList;
import java.util.List;

public class TemperaturePickerDialog extends AlertDialog
{

    // ----------------------------------------------------------------------------------
    // VARIABLES
    // ----------------------------------------------------------------------------------

    // Widget
    private NumberPicker m_np_temperature = null;

    // Listener
    private List<OnTemperatureSetListener> m_listeners = null;


    // ----------------------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------------------

    public TemperaturePickerDialog(final Context p_context)
    {
        super(p_context);

        // The list is created before the buttons, so OK always has a list to walk; with no
        // listeners OK just closes.
        m_listeners = new ArrayList<>();

        // inflate and setup layout for view
        LayoutInflater inflater = (LayoutInflater) p_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the dialog hosts the view through setView.
        View view = inflater.inflate(R.layout.dialog_temperature_picker, null, false);
        this.setView(view);

        // Init NumberPicker
        m_np_temperature = view.findViewById(R.id.np_temperature);
        // Default range until setMin or setMax is called.
        m_np_temperature.setMinValue(10);
        m_np_temperature.setMaxValue(16);

        this.setButton(AlertDialog.BUTTON_NEGATIVE, p_context.getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                TemperaturePickerDialog.this.dismiss();
            }
        });

        this.setButton(AlertDialog.BUTTON_POSITIVE, p_context.getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dialog is dismissed before listeners run, and they are called in
                // registration order; a listener registered twice is called twice.
                TemperaturePickerDialog.this.dismiss();
                for (OnTemperatureSetListener listener : m_listeners)
                {
                    // The picker's int value is widened to float for the callback.
                    listener.onTemperatureSet(m_np_temperature.getValue());
                }
            }
        });
    }


    // ----------------------------------------------------------------------------------
    // METHODS
    // ----------------------------------------------------------------------------------

    public void setMin(int p_min)
    {
        m_np_temperature.setMinValue(p_min);
    }

    public void setMax(int p_max)
    {
        m_np_temperature.setMaxValue(p_max);
    }

    public void setCurrentTemperature(float p_temperature)
    {
        // The cast truncates toward zero, for example 21.7 becomes 21; set the range first so the
        // value is not checked against the default 10 to 16.
        m_np_temperature.setValue((int) p_temperature);
    }

    public void registerListener(OnTemperatureSetListener p_listener)
    {
        // Duplicates are not rejected.
        m_listeners.add(p_listener);
    }

    public void unregisterListener(OnTemperatureSetListener p_listener)
    {
        // Removes the first matching entry; an unregistered listener leaves the list unchanged.
        m_listeners.remove(p_listener);
    }


    // ----------------------------------------------------------------------------------
    // INTERFACES
    // ----------------------------------------------------------------------------------

    public interface OnTemperatureSetListener
    {
        /**
         * Always receives a whole number taken from the picker.
         */
        void onTemperatureSet(float p_temperature);
    }
}
