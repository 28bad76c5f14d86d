/*
 * Gives typed access to the activity_uninstall_feedback layout: a feedback list, a panel, three
 * buttons and some text views. Either inflate overload builds the tree and passes its root to
 * bind. bind finds the eight required children by ID in declaration order and then casts the root
 * to ConstraintLayout. The first missing ID ends the lookups with a NullPointerException naming
 * that resource, so a binding that exists never holds a null field.
 */
package com.tool.shortcut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tool.shortcut.R;

/** View binding for activity_uninstall_feedback. */
public final class ActivityUninstallFeedbackBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, so it must be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnHidePanel;

  @NonNull
  public final Button btnOpenAppDetails;

  @NonNull
  public final Button btnOpenLauncher;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout layoutPanel;

  /**
   * Only the RecyclerView itself is bound here; any adapter or layout manager must be set by the
   * code that uses this binding.
   */
  @NonNull
  public final RecyclerView rvFeedback;

  @NonNull
  public final TextView tvRefreshHint;

  /**
   * Stores the nine references without checking them; bind is the caller that makes sure none is
   * null.
   */
  public ActivityUninstallFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnBack,
      @NonNull TextView btnHidePanel,
      @NonNull Button btnOpenAppDetails,
      @NonNull Button btnOpenLauncher,
      @NonNull Button btnSubmit,
      @NonNull LinearLayout layoutPanel,
      @NonNull RecyclerView rvFeedback,
      @NonNull TextView tvRefreshHint) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnHidePanel = btnHidePanel;
    this.btnOpenAppDetails = btnOpenAppDetails;
    this.btnOpenLauncher = btnOpenLauncher;
    this.btnSubmit = btnSubmit;
    this.layoutPanel = layoutPanel;
    this.rvFeedback = rvFeedback;
    this.tvRefreshHint = tvRefreshHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUninstallFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUninstallFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout params; attach stays false so bind receives the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_uninstall_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of lookups decides which ID is reported when more than one child is missing: btnBack
   * is checked first and tvRefreshHint last.
   */
  @NonNull
  public static ActivityUninstallFeedbackBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the ID of the child that was not
    // found.
    int id;
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnHidePanel;
      TextView btnHidePanel = rootView.findViewById(id);
      if (btnHidePanel == null) {
        break missingId;
      }

      id = R.id.btnOpenAppDetails;
      Button btnOpenAppDetails = rootView.findViewById(id);
      if (btnOpenAppDetails == null) {
        break missingId;
      }

      id = R.id.btnOpenLauncher;
      Button btnOpenLauncher = rootView.findViewById(id);
      if (btnOpenLauncher == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.layoutPanel;
      LinearLayout layoutPanel = rootView.findViewById(id);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.rvFeedback;
      RecyclerView rvFeedback = rootView.findViewById(id);
      if (rvFeedback == null) {
        break missingId;
      }

      id = R.id.tvRefreshHint;
      TextView tvRefreshHint = rootView.findViewById(id);
      if (tvRefreshHint == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the ConstraintLayout cast is the last check
      // and throws ClassCastException on another root type.
      return new ActivityUninstallFeedbackBinding((ConstraintLayout) rootView, btnBack,
          btnHidePanel, btnOpenAppDetails, btnOpenLauncher, btnSubmit, layoutPanel, rvFeedback,
          tvRefreshHint);
    }
    // Turns the numeric ID into its resource name, so the exception message names the missing view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
