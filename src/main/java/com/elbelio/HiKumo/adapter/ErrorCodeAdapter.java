package com.elbelio.HiKumo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.model.ErrorCode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows showing the device name, the error name and when the error happened.
 */
public class ErrorCodeAdapter extends ArrayAdapter<ErrorCode>
{

    public ErrorCodeAdapter(Context context, List<ErrorCode> users)
    {
        super(context, 0, users);
    }

    public ErrorCodeAdapter(Context context)
    {
        super(context, 0);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ErrorCode device = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_error_code, parent, false);
        }
        // Lookup view for data population
        TextView dev_name = (TextView) convertView.findViewById(R.id.tv_device_name);
        TextView error_name = (TextView) convertView.findViewById(R.id.tv_error_name);
        TextView error_date = (TextView) convertView.findViewById(R.id.tv_error_date);
        // Populate the data into the template view using the data object
        DateFormat mDateFormat = android.text.format.DateFormat.getTimeFormat(getContext());

        // Day is unpadded and month is padded. 5 March at 14:30 shows as "5-03 14:30" on a 24-hour
        // device.
        SimpleDateFormat sdf = new SimpleDateFormat("d-MM", Locale.getDefault());
        dev_name.setText(device.getDevName());
        error_name.setText(device.getErrorName());
        error_date.setText(sdf.format(device.getDate()) + " " +mDateFormat.format(device.getDate()) );

        // Return the completed view to render on screen
        return convertView;
    }
}
