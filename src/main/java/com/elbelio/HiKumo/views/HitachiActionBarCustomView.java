/*
 * An action bar layout that exposes a title, a save button and a copy image button from its
 * inflated children. The child references are looked up in onFinishInflate, so every setter needs
 * the view to have been inflated from XML containing tv_title, btn_save and btn_copy; until then
 * the fields are null.
 */
package com.elbelio.HiKumo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbelio.HiKumo.R;

public class HitachiActionBarCustomView extends RelativeLayout
{
    private TextView m_tv_title = null;
    private Button m_btn_save = null;
    private ImageButton m_btn_copy = null;

    public HitachiActionBarCustomView(Context context)
    {
        super(context);
    }

    public HitachiActionBarCustomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HitachiActionBarCustomView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The casts assume each id is bound to a view of the matching type in the inflated layout.
        m_tv_title = (TextView)findViewById(R.id.tv_title);
        m_btn_save = (Button)findViewById(R.id.btn_save);
        m_btn_copy = (ImageButton)findViewById(R.id.btn_copy);
    }

    public void setTitle(String title)
    {
        m_tv_title.setText(title);
    }

    public void setButtonSaveVisibility(boolean visible)
    {
        if(visible)
        {
            // Hidden buttons use GONE, so they give up their space in the RelativeLayout instead
            // of leaving a blank area.
            m_btn_save.setVisibility(VISIBLE);
        }
        else
        {
            m_btn_save.setVisibility(GONE);
        }
    }

    public void setButtonClickListener(View.OnClickListener listener)
    {
        // Only the save button receives this listener; the copy button has its own setter.
        m_btn_save.setOnClickListener(listener);
    }

    public void setButtonCopyVisibility(boolean visible)
    {
        if(visible)
        {
            m_btn_copy.setVisibility(VISIBLE);
        }
        else
        {
            m_btn_copy.setVisibility(GONE);
        }
    }

    public void setButtonCopyImage(int resource)
    {
        // resource is a drawable resource id and replaces the copy button's current image.
        m_btn_copy.setImageResource(resource);
    }

    public void setButtonCopyClickListener(View.OnClickListener listener)
    {
        m_btn_copy.setOnClickListener(listener);
    }
}
