/*
 * Binds the item_holiday_mode row, a LinearLayout with an ImageButton (btn_warn_ovp_ata), a
 * CheckBox (cb_device_checked) and a TextView label. Both inflate overloads funnel into bind,
 * which resolves the three children by id before calling the private constructor. The public
 * fields are therefore never null and never reassigned. Any missing child aborts with a
 * NullPointerException naming its resource.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ItemHolidayModeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btnWarnOvpAta;

    @NonNull
    public final CheckBox cbDeviceChecked;

    @NonNull
    public final TextView tvDeviceLabel;

    private ItemHolidayModeBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton btnWarnOvpAta, @NonNull CheckBox cbDeviceChecked,
            @NonNull TextView tvDeviceLabel) {
        this.rootView = rootView;
        this.btnWarnOvpAta = btnWarnOvpAta;
        this.cbDeviceChecked = cbDeviceChecked;
        this.tvDeviceLabel = tvDeviceLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHolidayModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHolidayModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. The row is added to it by addView afterwards
        // when attachToParent is true, so that case needs a non-null parent.
        View root = inflater.inflate(R.layout.item_holiday_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHolidayModeBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run button, checkbox, label. The first one missing ends the search and leaves
        // its id in id for the message below; for example, without cb_device_checked the label is
        // never looked up.
        missingId: {
            id = R.id.btn_warn_ovp_ata;
            ImageButton btnWarnOvpAta = ViewBindings.findChildViewById(rootView, id);
            if (btnWarnOvpAta == null) {
                break missingId;
            }

            id = R.id.cb_device_checked;
            CheckBox cbDeviceChecked = ViewBindings.findChildViewById(rootView, id);
            if (cbDeviceChecked == null) {
                break missingId;
            }

            id = R.id.tv_device_label;
            TextView tvDeviceLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceLabel == null) {
                break missingId;
            }

            // The cast assumes a LinearLayout root and throws ClassCastException otherwise.
            return new ItemHolidayModeBinding((LinearLayout) rootView, btnWarnOvpAta,
                    cbDeviceChecked, tvDeviceLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
