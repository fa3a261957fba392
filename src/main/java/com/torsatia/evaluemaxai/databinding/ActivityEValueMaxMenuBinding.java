/*
 * Gives typed access to the menu layout's views: the RelativeLayout root, a header TextView and a
 * RecyclerView. The inflate overloads build the view tree from the layout resource and pass it to
 * bind. bind looks up each required child by id in turn and throws if any is absent, so every
 * field of a returned binding is set.
 */
package com.torsatia.evaluemaxai.databinding;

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

import com.torsatia.evaluemaxai.R;

public final class ActivityEValueMaxMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityHeader;

  @NonNull
  public final RecyclerView recylerView;

  private ActivityEValueMaxMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityHeader, @NonNull RecyclerView recylerView) {
    this.rootView = rootView;
    this.activityHeader = activityHeader;
    this.recylerView = recylerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEValueMaxMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEValueMaxMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand afterwards, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_e_value_max_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEValueMaxMenuBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the id that was not found, so
    // the error names the first missing view.
    missingId: {
      id = R.id.activity_header;
      TextView activityHeader = ViewBindings.findChildViewById(rootView, id);
      if (activityHeader == null) {
        break missingId;
      }

      id = R.id.recylerView;
      RecyclerView recylerView = ViewBindings.findChildViewById(rootView, id);
      if (recylerView == null) {
        break missingId;
      }

      // The root itself is cast here, so the layout's top-level view must be a RelativeLayout.
      return new ActivityEValueMaxMenuBinding((RelativeLayout) rootView, activityHeader,
          recylerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
