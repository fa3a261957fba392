/*
 * Gives typed access to the client layout's views: a RelativeLayout root, the invoke button, the
 * program id EditText, a RecyclerView and the voice ImageButton. inflate builds the tree from the
 * layout resource and bind resolves each child by id, throwing on the first missing one, so a
 * returned binding has its root and all four children set.
 */
package com.torsatia.evaluemaxai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsatia.evaluemaxai.R;

public final class ActivityEvaluemaxclientBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button invoke;

  @NonNull
  public final EditText programId;

  @NonNull
  public final RecyclerView recylerView;

  @NonNull
  public final ImageButton voiceButton;

  private ActivityEvaluemaxclientBinding(@NonNull RelativeLayout rootView,
      @NonNull Button invoke, @NonNull EditText programId, @NonNull RecyclerView recylerView,
      @NonNull ImageButton voiceButton) {
    this.rootView = rootView;
    this.invoke = invoke;
    this.programId = programId;
    this.recylerView = recylerView;
    this.voiceButton = voiceButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvaluemaxclientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvaluemaxclientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached. When attachToParent is true it is added to parent here, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_evaluemaxclient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvaluemaxclientBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming the view that was not found, and the code after the
    // block reports it.
    missingId: {
      id = R.id.invoke;
      Button invoke = ViewBindings.findChildViewById(rootView, id);
      if (invoke == null) {
        break missingId;
      }

      id = R.id.program_id;
      EditText programId = ViewBindings.findChildViewById(rootView, id);
      if (programId == null) {
        break missingId;
      }

      id = R.id.recylerView;
      RecyclerView recylerView = ViewBindings.findChildViewById(rootView, id);
      if (recylerView == null) {
        break missingId;
      }

      id = R.id.voice_button;
      ImageButton voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a RelativeLayout.
      return new ActivityEvaluemaxclientBinding((RelativeLayout) rootView, invoke, programId,
          recylerView, voiceButton);
    }
    // getResourceName gives the id's full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
