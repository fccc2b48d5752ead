/*
 * Holds typed references to the views of the fragment_weekly_timer_quizz_3 layout: a
 * RelativeLayout root with a back ImageButton, two Buttons with ids btn_no and btn_yes, and a
 * LinearLayout header. Both inflate overloads end in bind. bind looks up each required child by id
 * and builds the instance through the private constructor, so every public field is non-null once
 * an instance exists. A missing child stops construction with a NullPointerException that names
 * its resource id.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentWeeklyTimerQuizz3Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final Button btnNo;

    @NonNull
    public final Button btnYes;

    @NonNull
    public final LinearLayout llLayoutHeader;

    /**
     * Only bind calls this, after every lookup has succeeded, so the fields are set once and never
     * reassigned.
     */
    private FragmentWeeklyTimerQuizz3Binding(@NonNull RelativeLayout rootView,
            @NonNull ImageButton btnBack, @NonNull Button btnNo, @NonNull Button btnYes,
            @NonNull LinearLayout llLayoutHeader) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnNo = btnNo;
        this.btnYes = btnYes;
        this.llLayoutHeader = llLayoutHeader;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWeeklyTimerQuizz3Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWeeklyTimerQuizz3Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached, so the parent only supplies layout parameters.
        // Attaching happens afterwards with addView, so when attachToParent is true the parent
        // must not be null.
        View root = inflater.inflate(R.layout.fragment_weekly_timer_quizz_3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWeeklyTimerQuizz3Binding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error path below. id
        // keeps the last id tried, so the message names the first missing view; for example, a
        // layout lacking btn_no fails with that name and btn_yes is never looked up.
        missingId: {
            id = R.id.btn_back;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_no;
            Button btnNo = ViewBindings.findChildViewById(rootView, id);
            if (btnNo == null) {
                break missingId;
            }

            id = R.id.btn_yes;
            Button btnYes = ViewBindings.findChildViewById(rootView, id);
            if (btnYes == null) {
                break missingId;
            }

            id = R.id.ll_layout_header;
            LinearLayout llLayoutHeader = ViewBindings.findChildViewById(rootView, id);
            if (llLayoutHeader == null) {
                break missingId;
            }

            // This is reached only when all four lookups found a view. The cast throws
            // ClassCastException if the root is not a RelativeLayout.
            return new FragmentWeeklyTimerQuizz3Binding((RelativeLayout) rootView, btnBack, btnNo,
                    btnYes, llLayoutHeader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
