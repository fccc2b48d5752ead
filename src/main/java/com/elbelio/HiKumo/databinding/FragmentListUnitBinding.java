/*
 * Binds one layout whose RelativeLayout root holds a RecyclerView and a text view, both required.
 * inflate builds the tree and calls bind, which finds both children by id and builds the binding
 * only when both exist; otherwise it throws a NullPointerException naming the missing id.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentListUnitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final TextView tvEmptyList;

  private FragmentListUnitBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvDevices, @NonNull TextView tvEmptyList) {
    this.rootView = rootView;
    this.rvDevices = rvDevices;
    this.tvEmptyList = tvEmptyList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListUnitBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the caller sets layout
    // params when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the returned binding wraps the inflated root, not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_list_unit, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListUnitBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out to report its id.
    int id;
    missingId: {
      // If both children are absent, only rv_devices is reported, since the search stops at the
      // first miss.
      id = R.id.rv_devices;
      RecyclerView rvDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvDevices == null) {
        break missingId;
      }

      id = R.id.tv_empty_list;
      TextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; binding a view of another type fails here even
      // when both children exist.
      return new FragmentListUnitBinding((RelativeLayout) rootView, rvDevices, tvEmptyList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
