/*
 * Exposes the QR code screen's views as typed fields. These include a scanner view from the code
 * scanner library, a back image, manual-mode text and icon, a progress bar, a title and a plain
 * view named clicker. inflate builds the tree and passes its root to bind, which resolves each
 * child by id in a fixed order and throws on the first missing one. The root is a
 * ConstraintLayout, reachable both through getRoot and the root field.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.budiyev.android.codescanner.CodeScannerView;
import com.elbelio.HiKumo.R;

public final class ActivityQrcodeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as a plain View, so any widget class with this id satisfies the lookup.
     */
    @NonNull
    public final View clicker;

    @NonNull
    public final ImageView imgButtonBack;

    @NonNull
    public final TextView manualMode;

    /**
     * An ImageView in this layout; a view with this id of another type makes the assignment in
     * bind throw ClassCastException.
     */
    @NonNull
    public final ImageView manualModeIcon;

    @NonNull
    public final ProgressBar progress;

    /**
     * Same object as rootView, taken by cast since findChildViewById looks only below the root.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final CodeScannerView scannerView;

    @NonNull
    public final TextView title;

    private ActivityQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull View clicker,
            @NonNull ImageView imgButtonBack, @NonNull TextView manualMode,
            @NonNull ImageView manualModeIcon, @NonNull ProgressBar progress,
            @NonNull ConstraintLayout root, @NonNull CodeScannerView scannerView,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.clicker = clicker;
        this.imgButtonBack = imgButtonBack;
        this.manualMode = manualMode;
        this.manualModeIcon = manualModeIcon;
        this.progress = progress;
        this.root = root;
        this.scannerView = scannerView;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the layout root comes back. Attaching happens
        // through addView, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout, since both the root field and the returned binding cast
     * it.
     */
    @NonNull
    public static ActivityQrcodeBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block and is reported by its resource name.
        int id;
        missingId: {
            id = R.id.clicker;
            View clicker = ViewBindings.findChildViewById(rootView, id);
            if (clicker == null) {
                break missingId;
            }

            id = R.id.img_button_back;
            ImageView imgButtonBack = ViewBindings.findChildViewById(rootView, id);
            if (imgButtonBack == null) {
                break missingId;
            }

            id = R.id.manualMode;
            TextView manualMode = ViewBindings.findChildViewById(rootView, id);
            if (manualMode == null) {
                break missingId;
            }

            id = R.id.manualModeIcon;
            ImageView manualModeIcon = ViewBindings.findChildViewById(rootView, id);
            if (manualModeIcon == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // Does not touch id and cannot fail for a missing view, only with ClassCastException
            // if the root type differs.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.scanner_view;
            CodeScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
            if (scannerView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ActivityQrcodeBinding((ConstraintLayout) rootView, clicker, imgButtonBack,
                    manualMode, manualModeIcon, progress, root, scannerView, title);
        }
        // For example, if everything up to progress is found but scanner_view is absent, id holds
        // R.id.scanner_view and the message ends in id/scanner_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
