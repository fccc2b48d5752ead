/*
 * Binds the activity_login layout, which has a RelativeLayout root, into references for a
 * horizontal scroll view, a background image and a main container. Both inflate methods end in
 * bind. bind finds the three children by ID in order and throws a NullPointerException naming the
 * first one missing. Only after all three are found is the root cast to RelativeLayout.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final HorizontalScrollView hsvBackgroundScrollView;

    @NonNull
    public final ImageView imgBackground;

    @NonNull
    public final LinearLayout mainContainer;

    private ActivityLoginBinding(@NonNull RelativeLayout rootView,
            @NonNull HorizontalScrollView hsvBackgroundScrollView,
            @NonNull ImageView imgBackground, @NonNull LinearLayout mainContainer) {
        this.rootView = rootView;
        this.hsvBackgroundScrollView = hsvBackgroundScrollView;
        this.imgBackground = imgBackground;
        this.mainContainer = mainContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is neither attached nor given container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means root is the inflated layout, not the parent. A given parent still
        // supplies the layout params.
        @NonNull View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Set before each lookup, so on failure it holds the ID that had no view.
        int id;
        missingId: {
            // Checked first. If the layout lacks hsv_background_scroll_view, neither
            // img_background nor main_container is looked up.
            id = R.id.hsv_background_scroll_view;
            HorizontalScrollView hsvBackgroundScrollView = ViewBindings.findChildViewById(rootView, id);
            if (hsvBackgroundScrollView == null) {
                break missingId;
            }

            id = R.id.img_background;
            ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
            if (imgBackground == null) {
                break missingId;
            }

            id = R.id.main_container;
            LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainContainer == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed. A root that is not a RelativeLayout
            // fails this cast with a ClassCastException.
            return new ActivityLoginBinding((RelativeLayout) rootView, hsvBackgroundScrollView,
                    imgBackground, mainContainer);
        }
        // Entered only by a break. The numeric ID becomes a name of the form package:id/entry for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
