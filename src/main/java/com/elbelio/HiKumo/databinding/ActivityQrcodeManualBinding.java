/*
 * Ties the manual pairing screen's layout to typed fields. These cover three PIN part fields, a
 * password field with its TextInputLayout wrapper, help and back images, manual-mode labels, a
 * button, a progress bar, a title and a plain clicker view. inflate builds the view tree and
 * passes its root to bind, which resolves fourteen children by id in a fixed order and throws on
 * the first missing one. The ConstraintLayout root is reachable both through getRoot and as
 * rootManual.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elbelio.HiKumo.R;

public final class ActivityQrcodeManualBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnAdhoc;

    @NonNull
    public final View clicker;

    /**
     * The PIN is split across three separate EditText fields, each with its own id, and bind
     * checks them in the order part 1, 2, 3.
     */
    @NonNull
    public final EditText etPinPart1;

    @NonNull
    public final EditText etPinPart2;

    @NonNull
    public final EditText etPinPart3;

    @NonNull
    public final ImageView imgButtonBackManual;

    @NonNull
    public final ImageView imgHelpField;

    @NonNull
    public final ImageView imgHelpPin;

    @NonNull
    public final TextView manualMode;

    /**
     * A TextView here, whereas the view with the same id in the QR scanning layout is an
     * ImageView. The field type must match the widget class in this layout or bind throws
     * ClassCastException.
     */
    @NonNull
    public final TextView manualModeIcon;

    /**
     * The editable text field and its TextInputLayout wrapper are looked up separately by their
     * own ids, so both ids must exist in the layout.
     */
    @NonNull
    public final TextInputEditText password;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final ProgressBar progress;

    /**
     * Same object as rootView, taken by cast because findChildViewById searches below the root,
     * not the root itself.
     */
    @NonNull
    public final ConstraintLayout rootManual;

    @NonNull
    public final TextView title;

    /**
     * Private and called only from bind, with arguments in declaration order. Several parameters
     * share a type, such as the three EditText parts or the ImageViews, so swapping two of them
     * would still compile while binding the wrong views.
     */
    private ActivityQrcodeManualBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnAdhoc, @NonNull View clicker, @NonNull EditText etPinPart1,
            @NonNull EditText etPinPart2, @NonNull EditText etPinPart3,
            @NonNull ImageView imgButtonBackManual, @NonNull ImageView imgHelpField,
            @NonNull ImageView imgHelpPin, @NonNull TextView manualMode,
            @NonNull TextView manualModeIcon, @NonNull TextInputEditText password,
            @NonNull TextInputLayout passwordLayout, @NonNull ProgressBar progress,
            @NonNull ConstraintLayout rootManual, @NonNull TextView title) {
        this.rootView = rootView;
        this.btnAdhoc = btnAdhoc;
        this.clicker = clicker;
        this.etPinPart1 = etPinPart1;
        this.etPinPart2 = etPinPart2;
        this.etPinPart3 = etPinPart3;
        this.imgButtonBackManual = imgButtonBackManual;
        this.imgHelpField = imgHelpField;
        this.imgHelpPin = imgHelpPin;
        this.manualMode = manualMode;
        this.manualModeIcon = manualModeIcon;
        this.password = password;
        this.passwordLayout = passwordLayout;
        this.progress = progress;
        this.rootManual = rootManual;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQrcodeManualBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is passed as false so the inflater returns this layout's root, while a non-null
     * parent still lends layout parameters. addView attaches the root afterwards, so
     * attachToParent true needs a non-null parent.
     */
    @NonNull
    public static ActivityQrcodeManualBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_qrcode_manual, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout, as both rootManual and the returned binding cast it.
     * Each child assignment also casts to its field type, so a view of the wrong class throws
     * ClassCastException instead of being reported as missing.
     */
    @NonNull
    public static ActivityQrcodeManualBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block and is reported by its resource name.
        int id;
        missingId: {
            id = R.id.btn_adhoc;
            Button btnAdhoc = ViewBindings.findChildViewById(rootView, id);
            if (btnAdhoc == null) {
                break missingId;
            }

            id = R.id.clicker;
            View clicker = ViewBindings.findChildViewById(rootView, id);
            if (clicker == null) {
                break missingId;
            }

            id = R.id.et_pin_part_1;
            EditText etPinPart1 = ViewBindings.findChildViewById(rootView, id);
            if (etPinPart1 == null) {
                break missingId;
            }

            id = R.id.et_pin_part_2;
            EditText etPinPart2 = ViewBindings.findChildViewById(rootView, id);
            if (etPinPart2 == null) {
                break missingId;
            }

            id = R.id.et_pin_part_3;
            EditText etPinPart3 = ViewBindings.findChildViewById(rootView, id);
            if (etPinPart3 == null) {
                break missingId;
            }

            id = R.id.img_button_back_manual;
            ImageView imgButtonBackManual = ViewBindings.findChildViewById(rootView, id);
            if (imgButtonBackManual == null) {
                break missingId;
            }

            id = R.id.img_help_field;
            ImageView imgHelpField = ViewBindings.findChildViewById(rootView, id);
            if (imgHelpField == null) {
                break missingId;
            }

            id = R.id.img_help_pin;
            ImageView imgHelpPin = ViewBindings.findChildViewById(rootView, id);
            if (imgHelpPin == null) {
                break missingId;
            }

            id = R.id.manualMode;
            TextView manualMode = ViewBindings.findChildViewById(rootView, id);
            if (manualMode == null) {
                break missingId;
            }

            id = R.id.manualModeIcon;
            TextView manualModeIcon = ViewBindings.findChildViewById(rootView, id);
            if (manualModeIcon == null) {
                break missingId;
            }

            id = R.id.password;
            TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
            if (password == null) {
                break missingId;
            }

            id = R.id.passwordLayout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // Does not change id and needs no null check, since rootView is the non-null argument.
            ConstraintLayout rootManual = (ConstraintLayout) rootView;

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ActivityQrcodeManualBinding((ConstraintLayout) rootView, btnAdhoc, clicker,
                    etPinPart1, etPinPart2, etPinPart3, imgButtonBackManual, imgHelpField,
                    imgHelpPin, manualMode, manualModeIcon, password, passwordLayout, progress,
                    rootManual, title);
        }
        // For example, if et_pin_part_1 is found but et_pin_part_2 is not, id holds
        // R.id.et_pin_part_2 and the message ends in id/et_pin_part_2, even when part 3 is also
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
