/*
 * Gives typed access to the item_list_error_code row, a LinearLayout with three TextViews for
 * device name, error date and error name. The inflate overloads build the row from its layout and
 * pass it to bind. bind finds each TextView by id in that order and constructs the binding only
 * when all three exist. getRoot returns the row itself.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ItemListErrorCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvErrorDate;

    @NonNull
    public final TextView tvErrorName;

    private ItemListErrorCodeBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvDeviceName, @NonNull TextView tvErrorDate,
            @NonNull TextView tvErrorName) {
        this.rootView = rootView;
        this.tvDeviceName = tvDeviceName;
        this.tvErrorDate = tvErrorDate;
        this.tvErrorName = tvErrorName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListErrorCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemListErrorCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is inflated without attaching and is added with addView only if attachToParent
        // is true, in which case parent must be non-null.
        View root = inflater.inflate(R.layout.item_list_error_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListErrorCodeBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out with id still set to that view's id. For example, if
        // tv_error_date is missing, tv_device_name has been found and tv_error_name is not
        // searched. The message then names tv_error_date.
        missingId: {
            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tv_error_date;
            TextView tvErrorDate = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorDate == null) {
                break missingId;
            }

            id = R.id.tv_error_name;
            TextView tvErrorName = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorName == null) {
                break missingId;
            }

            // This throws ClassCastException when the root is not a LinearLayout.
            return new ItemListErrorCodeBinding((LinearLayout) rootView, tvDeviceName, tvErrorDate,
                    tvErrorName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
