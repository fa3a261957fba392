/*
 * Gives typed access to the older evaluemax screen layout: its CoordinatorLayout root, header and
 * title texts, next button, progress bar, status bar and text, tabs, toolbar and view pager. The
 * inflate overloads turn the layout resource into a view tree and pass it to bind, which checks
 * each required child by id and throws when one is absent. The constructor is private and bind
 * calls it only after all lookups succeed, so every public field of a result is non-null.
 */
package com.torsatia.evaluemaxai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public final class ActivityEvaluemaxoldBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * bind fills this with the root view itself rather than a child lookup, so it is the object
   * getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout evalueMaxActivityLayout;

  @NonNull
  public final TextView header;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityEvaluemaxoldBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout evalueMaxActivityLayout, @NonNull TextView header,
      @NonNull Button nextButton, @NonNull ProgressBar progressBar, @NonNull LinearLayout statusBar,
      @NonNull TextView statusText, @NonNull TabLayout tabs, @NonNull TextView title,
      @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.evalueMaxActivityLayout = evalueMaxActivityLayout;
    this.header = header;
    this.nextButton = nextButton;
    this.progressBar = progressBar;
    this.statusBar = statusBar;
    this.statusText = statusText;
    this.tabs = tabs;
    this.title = title;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvaluemaxoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvaluemaxoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Nothing is attached during inflation. The root is added to parent only when attachToParent
    // is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_evaluemaxold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvaluemaxoldBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out of this labelled block, leaving id on the view that
    // was missing.
    missingId: {
      // The cast comes before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException rather than the missing-view exception.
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

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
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

      // The same root is passed twice, as rootView and as evalueMaxActivityLayout.
      return new ActivityEvaluemaxoldBinding((CoordinatorLayout) rootView, evalueMaxActivityLayout,
          header, nextButton, progressBar, statusBar, statusText, tabs, title, toolbar, viewPager);
    }
    // Reachable only through a break. The resource name of the last id tried, which is the absent
    // one, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
