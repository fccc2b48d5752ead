/*
 * Binds the item_spinner_register layout, whose root is itself a TextView, so rootView and text1
 * refer to the same object. bind performs no child lookup; it only checks for null and casts the
 * given view.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elbelio.HiKumo.R;

public final class ItemSpinnerRegisterBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text1;

    private ItemSpinnerRegisterBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpinnerRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpinnerRegisterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation is unattached; addView runs afterwards only if attachToParent is true, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_spinner_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSpinnerRegisterBinding bind(@NonNull View rootView) {
        // Without a child search, this explicit check is the only null guard. A root that is not a
        // TextView instead throws ClassCastException on the casts below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // text1 is the root cast again, not a descendant.
        TextView text1 = (TextView) rootView;

        return new ItemSpinnerRegisterBinding((TextView) rootView, text1);
    }
}
