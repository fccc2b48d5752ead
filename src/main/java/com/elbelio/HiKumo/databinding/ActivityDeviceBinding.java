/*
 * Binds the activity_device layout, whose only bound view is its LinearLayout root. No child is
 * looked up, and the same object is stored as both the root and deviceContainer.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elbelio.HiKumo.R;

public final class ActivityDeviceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout deviceContainer;

    private ActivityDeviceBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout deviceContainer) {
        this.rootView = rootView;
        this.deviceContainer = deviceContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that root is the layout itself. Attaching happens below only when
        // requested.
        @NonNull View root = inflater.inflate(R.layout.activity_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceBinding bind(@NonNull View rootView) {
        // An explicit check, since no lookup would otherwise fail. A null root gives a
        // NullPointerException whose message is just rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The container is the root itself. A root that is not a LinearLayout fails here with a
        // ClassCastException.
        LinearLayout deviceContainer = (LinearLayout) rootView;

        return new ActivityDeviceBinding((LinearLayout) rootView, deviceContainer);
    }
}
