/*
 * Gives typed access to the item_drawer_list row: a LinearLayout containing an image, a name
 * TextView and a separator ImageView. inflate builds the row from the layout resource and passes
 * it to bind. bind finds the three children in order and only then constructs the binding. getRoot
 * returns the LinearLayout to be shown by the caller.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ItemDrawerListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView mainMenuImage;

    @NonNull
    public final TextView mainMenuName;

    @NonNull
    public final ImageView mainMenuSeparator;

    private ItemDrawerListBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView mainMenuImage, @NonNull TextView mainMenuName,
            @NonNull ImageView mainMenuSeparator) {
        this.rootView = rootView;
        this.mainMenuImage = mainMenuImage;
        this.mainMenuName = mainMenuName;
        this.mainMenuSeparator = mainMenuSeparator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDrawerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDrawerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; addView runs afterwards only when attachToParent is
        // true, which needs a non-null parent. With the one-argument overload, the root is created
        // without parent layout parameters.
        View root = inflater.inflate(R.layout.item_drawer_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDrawerListBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id first, so a failure jumps out with that id. For a row lacking
        // main_menu_name, main_menu_image is found and the break happens at the second check.
        // main_menu_separator is then skipped, and the message names main_menu_name.
        missingId: {
            id = R.id.main_menu_image;
            ImageView mainMenuImage = ViewBindings.findChildViewById(rootView, id);
            if (mainMenuImage == null) {
                break missingId;
            }

            id = R.id.main_menu_name;
            TextView mainMenuName = ViewBindings.findChildViewById(rootView, id);
            if (mainMenuName == null) {
                break missingId;
            }

            id = R.id.main_menu_separator;
            ImageView mainMenuSeparator = ViewBindings.findChildViewById(rootView, id);
            if (mainMenuSeparator == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root element is not a LinearLayout.
            return new ItemDrawerListBinding((LinearLayout) rootView, mainMenuImage, mainMenuName,
                    mainMenuSeparator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
