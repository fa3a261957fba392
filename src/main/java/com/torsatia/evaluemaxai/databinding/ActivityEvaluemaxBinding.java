/*
 * Gives typed access to the main evaluemax screen layout: its CoordinatorLayout root, toolbar,
 * tabs, view pager, header and name texts, status bar and text, and the scan and next buttons. The
 * inflate overloads create the view tree from the layout resource and pass it to bind, which
 * resolves each required child by id and throws on the first one absent. Only bind calls the
 * private constructor, and it does so only after every lookup succeeds, so no field of a returned
 * binding is null.
 */
package com.torsatia.evaluemaxai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torsatia.evaluemaxai.R;

public final class ActivityEvaluemaxBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView companyName;

  /**
   * This is not a child lookup: bind sets it to the root view itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout evalueMaxActivityLayout;

  @NonNull
  public final TextView header;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityEvaluemaxBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView appName, @NonNull TextView companyName,
      @NonNull CoordinatorLayout evalueMaxActivityLayout, @NonNull TextView header,
      @NonNull Button nextButton, @NonNull Button scanButton, @NonNull LinearLayout statusBar,
      @NonNull TextView statusText, @NonNull TabLayout tabs, @NonNull Toolbar toolbar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appName = appName;
    this.companyName = companyName;
    this.evalueMaxActivityLayout = evalueMaxActivityLayout;
    this.header = header;
    this.nextButton = nextButton;
    this.scanButton = scanButton;
    this.statusBar = statusBar;
    this.statusText = statusText;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  /**
   * Returns the CoordinatorLayout that bind received, the top of the inflated tree.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvaluemaxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvaluemaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and is added to parent only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_evaluemax, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvaluemaxBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order. On the first null result the break leaves id set to that
    // view's id, and the code after the block turns it into a resource name for the exception
    // message.
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.companyName;
      TextView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      // Cast without a lookup, so a layout whose top-level view is not a CoordinatorLayout fails
      // here with a ClassCastException instead of the missing-view error.
      CoordinatorLayout evalueMaxActivityLayout = (CoordinatorLayout) rootView;

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.scan_button;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.status_bar;
      LinearLayout statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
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

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root goes in twice, once as the private rootView and once as evalueMaxActivityLayout.
      return new ActivityEvaluemaxBinding((CoordinatorLayout) rootView, appName, companyName,
          evalueMaxActivityLayout, header, nextButton, scanButton, statusBar, statusText, tabs,
          toolbar, viewPager);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
