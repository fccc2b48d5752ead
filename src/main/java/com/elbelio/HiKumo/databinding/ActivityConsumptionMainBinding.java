/*
 * Binds the activity_consumption_main layout into typed references for a back button, a tab row,
 * two title text views, a separator and a ViewPager2. Both inflate methods end in bind. bind
 * checks six child IDs in a fixed order and throws a NullPointerException naming the first one it
 * cannot find. The root must be a ConstraintLayout, which is checked only by the cast after every
 * lookup succeeds.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.elbelio.HiKumo.R;

public final class ActivityConsumptionMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton btBack;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final AppCompatTextView tvDeviceName;

    @NonNull
    public final AppCompatTextView tvPageTitle;

    /**
     * Held as a plain View, so whatever widget the layout uses for this separator satisfies the
     * binding. Only its presence is checked.
     */
    @NonNull
    public final View vSeparatorViewPager;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityConsumptionMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton btBack, @NonNull TabLayout tabLayout,
            @NonNull AppCompatTextView tvDeviceName, @NonNull AppCompatTextView tvPageTitle,
            @NonNull View vSeparatorViewPager, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btBack = btBack;
        this.tabLayout = tabLayout;
        this.tvDeviceName = tvDeviceName;
        this.tvPageTitle = tvPageTitle;
        this.vSeparatorViewPager = vSeparatorViewPager;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConsumptionMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is neither attached nor given container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConsumptionMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that root is the layout itself. The parent, if any, still
        // provides the layout params, and attaching happens below only on request.
        @NonNull View root = inflater.inflate(R.layout.activity_consumption_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConsumptionMainBinding bind(@NonNull View rootView) {
        // Keeps the ID of the lookup in progress, so a failed lookup can be reported by name after
        // leaving the block.
        int id;
        missingId: {
            id = R.id.bt_back;
            ImageButton btBack = ViewBindings.findChildViewById(rootView, id);
            if (btBack == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tv_page_title;
            AppCompatTextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPageTitle == null) {
                break missingId;
            }

            // The only lookup not narrowed to a widget type, which matches the View field it
            // fills.
            id = R.id.v_separator_viewPager;
            View vSeparatorViewPager = ViewBindings.findChildViewById(rootView, id);
            if (vSeparatorViewPager == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed.
            return new ActivityConsumptionMainBinding((ConstraintLayout) rootView, btBack,
                    tabLayout, tvDeviceName, tvPageTitle, vSeparatorViewPager, viewPager);
        }
        // Reached only through a break. For a missing viewPager, the message ends with a name of
        // the form package:id/viewPager.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
