package com.elbelio.HiKumo.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from zero to its measured height (type EXPAND) or shrinks it from its current
 * height to zero (type COLLAPSE), then leaves its height as wrap_content.
 */
public class ExpandCollapseAnimation extends Animation
{
    public static final int EXPAND = 0;
    public static final int COLLAPSE = 1;

    private final View m_animated_view;
    private final int m_type;
    private final int m_full_height;

    /**
     * @param view     The view to animate
     * @param duration Duration in milliseconds
     * @param type     EXPAND (0) or COLLAPSE (1)
     */
    public ExpandCollapseAnimation(View view, int duration, int type)
    {
        setDuration(duration);
        m_animated_view = view;
        m_type = type;

        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        m_full_height = type == EXPAND ? view.getMeasuredHeight() : Math.max(view.getHeight(), view.getMeasuredHeight());

        if (m_type == EXPAND && view.getLayoutParams() != null)
        {
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        ViewGroup.LayoutParams params = m_animated_view.getLayoutParams();
        if (params == null)
        {
            return;
        }
        if (interpolatedTime < 1.0f)
        {
            params.height = m_type == EXPAND
                    ? (int) (m_full_height * interpolatedTime)
                    : m_full_height - (int) (m_full_height * interpolatedTime);
        }
        else
        {
            // At the end the view takes its natural height again; a collapsed view is gone.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (m_type == COLLAPSE)
            {
                m_animated_view.setVisibility(View.GONE);
            }
        }
        m_animated_view.requestLayout();
    }

    @Override
    public boolean willChangeBounds()
    {
        return true;
    }
}
