/*
 * Feeds the navigation drawer from one list of items, but switches to a filtered sublist whenever
 * LocalModeManager reports a local session. getCount and getItem both check that flag, so getView,
 * isEnabled and the selected index all follow whichever list is active when they are called.
 * Separator items are drawn as a divider line and cannot be clicked. The row at the selected index
 * is tinted red and the others dark gray.
 */
package com.elbelio.HiKumo.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.managers.LocalModeManager;
import com.elbelio.HiKumo.model.DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends ArrayAdapter<DrawerItem>
{
    private int m_selected_item;
    /**
     * Holds the items marked visible in local mode, copied once in the constructor; items added to
     * the adapter later go only to the base list.
     */
    private List<DrawerItem> local_items;
    public DrawerAdapter(Context context, List<DrawerItem> devices)
    {
        super(context, 0, devices);
        m_selected_item = 0;
        local_items = new ArrayList<>();
        // Example: items [A (local), separator, B (local)] give local_items [A, B], so in a local
        // session position 1 is B, while otherwise it is the separator.
        for(int i=0; i < devices.size(); i++)
        {
            if(devices.get(i).isVisibleInLocal())
            {
                local_items.add(devices.get(i));
            }
        }
    }

    public DrawerAdapter(Context context)
    {
        super(context, 0);
        m_selected_item = 0;
        local_items = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_drawer_list, parent, false);
        }
        // Get the data item for this position
        DrawerItem device = getItem(position);
        // Separator rows hide the name and icon and show only the divider; the other branch sets
        // all three visibilities back, since a recycled view may last have shown the other kind of
        // row.
        if(device.getType() == DrawerItem.ItemType.typeSeparator)
        {
            convertView.findViewById(R.id.main_menu_name).setVisibility(View.GONE);
            convertView.findViewById(R.id.main_menu_image).setVisibility(View.GONE);
            convertView.findViewById(R.id.main_menu_separator).setVisibility(View.VISIBLE);
        }
        else {
            TextView name = (TextView) convertView.findViewById(R.id.main_menu_name);
            ImageView icon = (ImageView) convertView.findViewById(R.id.main_menu_image);
            name.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.main_menu_separator).setVisibility(View.GONE);

            icon.setImageResource(device.getIcon());
            name.setText(device.getName());

            // The selected index is compared with the position in the active list, so it can point
            // at a different item after the session switches between local and normal.
            if(position == m_selected_item)
            {
                name.setTextColor(ContextCompat.getColor(getContext(),R.color.red));
                icon.setColorFilter(ContextCompat.getColor(getContext(),R.color.red), PorterDuff.Mode.MULTIPLY);
            }
            else
            {
                name.setTextColor(ContextCompat.getColor(getContext(),R.color.dark_gray));
                icon.setColorFilter(ContextCompat.getColor(getContext(),R.color.dark_gray), PorterDuff.Mode.MULTIPLY);
            }
        }

        return convertView;
    }

    @Override
    public int getCount()
    {
        if(LocalModeManager.getInstance().isSessionLocal())
        {
            return local_items.size();
        }
        return super.getCount();
    }

    @Override
    public DrawerItem getItem(int position)
    {
        if(LocalModeManager.getInstance().isSessionLocal())
        {
            return local_items.get(position);
        }
        return super.getItem(position);
    }

    @Override
    public boolean isEnabled(int position)
    {
        if(getItem(position).getType() == DrawerItem.ItemType.typeSeparator)
        {
            return false;
        }
        return super.isEnabled(position);
    }

    public int getSelectedItem()
    {
        return m_selected_item;
    }

    public void setSelectedItem(int item){
        m_selected_item = item;
    }
}
