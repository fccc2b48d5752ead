/*
 * Binds the privacy detail screen's layout to its toolbar and the WebView that shows the content.
 * inflate builds the view tree, and bind resolves the two children by id, throwing if either is
 * missing.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ActivityPrivacyDetailViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar mainToolbar;

    @NonNull
    public final WebView wvContent;

    /**
     * Private, so instances exist only after bind has found both views.
     */
    private ActivityPrivacyDetailViewBinding(@NonNull LinearLayout rootView,
            @NonNull Toolbar mainToolbar, @NonNull WebView wvContent) {
        this.rootView = rootView;
        this.mainToolbar = mainToolbar;
        this.wvContent = wvContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPrivacyDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so the layout root is returned, then attaches with addView only
     * when asked; attachToParent true therefore needs a non-null parent.
     */
    @NonNull
    public static ActivityPrivacyDetailViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_privacy_detail_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The toolbar is looked up first, so a layout missing both views reports main_toolbar. The
     * root must be a LinearLayout for the final cast.
     */
    @NonNull
    public static ActivityPrivacyDetailViewBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block and is reported by its resource name.
        int id;
        missingId: {
            id = R.id.main_toolbar;
            Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
            if (mainToolbar == null) {
                break missingId;
            }

            id = R.id.wv_content;
            WebView wvContent = ViewBindings.findChildViewById(rootView, id);
            if (wvContent == null) {
                break missingId;
            }

            return new ActivityPrivacyDetailViewBinding((LinearLayout) rootView, mainToolbar,
                    wvContent);
        }
        // For example, with the toolbar found and wv_content absent, id holds R.id.wv_content and
        // the message ends in id/wv_content.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
