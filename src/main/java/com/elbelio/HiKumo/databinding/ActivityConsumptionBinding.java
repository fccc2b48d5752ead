/*
 * Binds the activity_consumption layout, whose root is a ConstraintLayout, into typed references
 * for two arrow images, a line chart, three text views, a tab row and a toolbar. Both inflate
 * methods end in bind, which finds each child by ID in declaration order. If any child has no
 * view, bind throws a NullPointerException naming the first such ID. The charting and Material
 * widgets are looked up exactly like the platform ones.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.elbelio.HiKumo.R;

public final class ActivityConsumptionBinding implements ViewBinding {
    /**
     * The same object bind received, cast to ConstraintLayout. getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView arrowLeft;

    @NonNull
    public final AppCompatImageView arrowRight;

    @NonNull
    public final LineChart chart;

    @NonNull
    public final AppCompatTextView currentConso;

    @NonNull
    public final AppCompatTextView date;

    @NonNull
    public final AppCompatTextView labelTotal;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private. bind is its only caller and passes only views it has already found.
     */
    private ActivityConsumptionBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView arrowLeft, @NonNull AppCompatImageView arrowRight,
            @NonNull LineChart chart, @NonNull AppCompatTextView currentConso,
            @NonNull AppCompatTextView date, @NonNull AppCompatTextView labelTotal,
            @NonNull TabLayout tabs, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.arrowLeft = arrowLeft;
        this.arrowRight = arrowRight;
        this.chart = chart;
        this.currentConso = currentConso;
        this.date = date;
        this.labelTotal = labelTotal;
        this.tabs = tabs;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConsumptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is neither attached nor given container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConsumptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so root is the inflated layout itself. A
        // non-null parent still supplies the layout params.
        @NonNull View root = inflater.inflate(R.layout.activity_consumption, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConsumptionBinding bind(@NonNull View rootView) {
        // The last ID tried. It stays set when a lookup fails, so the message can name that view.
        int id;
        missingId: {
            id = R.id.arrowLeft;
            AppCompatImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
            if (arrowLeft == null) {
                break missingId;
            }

            id = R.id.arrowRight;
            AppCompatImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
            if (arrowRight == null) {
                break missingId;
            }

            id = R.id.chart;
            // Typed as the charting library's LineChart. If the view under R.id.chart is another
            // class, the assignment fails with a ClassCastException instead of the missing-view
            // error.
            LineChart chart = ViewBindings.findChildViewById(rootView, id);
            if (chart == null) {
                break missingId;
            }

            id = R.id.currentConso;
            AppCompatTextView currentConso = ViewBindings.findChildViewById(rootView, id);
            if (currentConso == null) {
                break missingId;
            }

            id = R.id.date;
            AppCompatTextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.labelTotal;
            AppCompatTextView labelTotal = ViewBindings.findChildViewById(rootView, id);
            if (labelTotal == null) {
                break missingId;
            }

            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed. If the root is not a ConstraintLayout,
            // the cast throws here.
            return new ActivityConsumptionBinding((ConstraintLayout) rootView, arrowLeft,
                    arrowRight, chart, currentConso, date, labelTotal, tabs, toolbar);
        }
        // Entered only by a break. If date were absent, id would still hold R.id.date, and the
        // message would end with its resource name of the form package:id/date.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
