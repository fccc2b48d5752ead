/*
 * Maps the pairing-type screen's layout to typed fields for its two buttons, the hibox container,
 * an image and the toolbar. inflate builds the view tree and hands its root to bind, which checks
 * five children by id in order and throws on the first one missing. The root serves twice, as
 * rootView for getRoot and as parentContainer, so both fields hold the same LinearLayout.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ActivityPairingTypeChooseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnAdhoc;

    @NonNull
    public final Button btnMinibox;

    @NonNull
    public final RelativeLayout hibox;

    @NonNull
    public final ImageView imgMinibox;

    @NonNull
    public final Toolbar mainToolbar;

    /**
     * Same object as rootView. It is set by casting the root, because findChildViewById searches
     * the root's children and skips the root itself.
     */
    @NonNull
    public final LinearLayout parentContainer;

    /**
     * Private, so instances come only from bind once every child lookup has succeeded.
     */
    private ActivityPairingTypeChooseBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnAdhoc, @NonNull Button btnMinibox, @NonNull RelativeLayout hibox,
            @NonNull ImageView imgMinibox, @NonNull Toolbar mainToolbar,
            @NonNull LinearLayout parentContainer) {
        this.rootView = rootView;
        this.btnAdhoc = btnAdhoc;
        this.btnMinibox = btnMinibox;
        this.hibox = hibox;
        this.imgMinibox = imgMinibox;
        this.mainToolbar = mainToolbar;
        this.parentContainer = parentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPairingTypeChooseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is passed as false so the inflater returns the layout root, and the parent, if
     * any, only provides layout parameters. addView attaches the root afterwards, so
     * attachToParent true requires a non-null parent.
     */
    @NonNull
    public static ActivityPairingTypeChooseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pairing_type_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup is assigned to a typed local. A view with the right id but the wrong class fails
     * that assignment with ClassCastException rather than being reported as missing.
     */
    @NonNull
    public static ActivityPairingTypeChooseBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block and is reported by its resource name.
        int id;
        missingId: {
            id = R.id.btn_adhoc;
            Button btnAdhoc = ViewBindings.findChildViewById(rootView, id);
            if (btnAdhoc == null) {
                break missingId;
            }

            id = R.id.btn_minibox;
            Button btnMinibox = ViewBindings.findChildViewById(rootView, id);
            if (btnMinibox == null) {
                break missingId;
            }

            id = R.id.hibox;
            RelativeLayout hibox = ViewBindings.findChildViewById(rootView, id);
            if (hibox == null) {
                break missingId;
            }

            id = R.id.img_minibox;
            ImageView imgMinibox = ViewBindings.findChildViewById(rootView, id);
            if (imgMinibox == null) {
                break missingId;
            }

            id = R.id.main_toolbar;
            Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
            if (mainToolbar == null) {
                break missingId;
            }

            // No null check is needed because rootView itself is non-null; the cast fails only if
            // the root is not a LinearLayout.
            LinearLayout parentContainer = (LinearLayout) rootView;

            return new ActivityPairingTypeChooseBinding((LinearLayout) rootView, btnAdhoc,
                    btnMinibox, hibox, imgMinibox, mainToolbar, parentContainer);
        }
        // For example, if btn_adhoc is found but btn_minibox is not, id holds R.id.btn_minibox and
        // the message ends in id/btn_minibox.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
