/*
 * Wraps the view tree of the activity_select_data layout and exposes its views as typed, final,
 * non-null fields, so screen code can reach them without repeated lookups. An instance comes from
 * inflate, which builds the tree from the layout resource and hands it to bind, or from calling
 * bind directly on a tree that already exists. bind resolves the required ids one after another.
 * The first id it cannot find stops construction with a NullPointerException that names that
 * resource. After construction the object keeps only these references, and getRoot returns the top
 * view of the layout.
 */
package com.template.pressure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jbase.base.view.FakeStatusBar;
import com.noober.background.view.BLButton;
import com.noober.background.view.BLConstraintLayout;
import com.template.pressure.R;
import com.template.pressure.view.BloodPressureView;
import com.template.pressure.view.wheelview.Wheel3DView;

/**
 * Every field can be marked non-null because bind calls the constructor only after each of its 24
 * lookups has returned a view.
 */
public final class ActivitySelectDataBinding implements ViewBinding {
  /**
   * Top view of the layout, and the same object as rootLayout, because bind passes the cast root
   * for both arguments.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomWarn;

  @NonNull
  public final TextView content;

  /**
   * One of two wheel pickers in this layout; diastolicListView is the other, and bind looks up
   * both by separate ids.
   */
  @NonNull
  public final Wheel3DView contractionListView;

  @NonNull
  public final BloodPressureView customArrow;

  @NonNull
  public final TextView details;

  @NonNull
  public final Wheel3DView diastolicListView;

  @NonNull
  public final BLButton exportData;

  @NonNull
  public final FakeStatusBar fakeStatusBar;

  @NonNull
  public final ConstraintLayout introduce;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView level;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Not looked up by id: bind reuses the root view itself, so this field and rootView refer to one
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BLButton saveData;

  @NonNull
  public final BLConstraintLayout top;

  @NonNull
  public final TextView tvContractionData;

  @NonNull
  public final TextView tvDiastolicData;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewBg;

  @NonNull
  public final ImageView warn;

  @NonNull
  public final ImageView warn1;

  @NonNull
  public final TextView warnContent;

  @NonNull
  public final TextView warnContent1;

  /**
   * Only stores references and does no lookup or null check, so any caller other than bind must
   * pass views that really belong to one inflated activity_select_data tree.
   */
  public ActivitySelectDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomWarn, @NonNull TextView content,
      @NonNull Wheel3DView contractionListView, @NonNull BloodPressureView customArrow,
      @NonNull TextView details, @NonNull Wheel3DView diastolicListView,
      @NonNull BLButton exportData, @NonNull FakeStatusBar fakeStatusBar,
      @NonNull ConstraintLayout introduce, @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull TextView level, @NonNull LinearLayout llContent,
      @NonNull ConstraintLayout rootLayout, @NonNull BLButton saveData,
      @NonNull BLConstraintLayout top, @NonNull TextView tvContractionData,
      @NonNull TextView tvDiastolicData, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull View viewBg, @NonNull ImageView warn, @NonNull ImageView warn1,
      @NonNull TextView warnContent, @NonNull TextView warnContent1) {
    this.rootView = rootView;
    this.bottomWarn = bottomWarn;
    this.content = content;
    this.contractionListView = contractionListView;
    this.customArrow = customArrow;
    this.details = details;
    this.diastolicListView = diastolicListView;
    this.exportData = exportData;
    this.fakeStatusBar = fakeStatusBar;
    this.introduce = introduce;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.level = level;
    this.llContent = llContent;
    this.rootLayout = rootLayout;
    this.saveData = saveData;
    this.top = top;
    this.tvContractionData = tvContractionData;
    this.tvDiastolicData = tvDiastolicData;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
    this.warn = warn;
    this.warn1 = warn1;
    this.warnContent = warnContent;
    this.warnContent1 = warnContent1;
  }

  /**
   * Returns the view that was passed as rootView; for an instance built by inflate, that is the
   * top of the inflated layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout_* attributes are not
   * resolved against any container until the caller adds it somewhere.
   */
  @NonNull
  public static ActivitySelectDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly with no check.
   */
  @NonNull
  public static ActivitySelectDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater uses parent only to build layout params and
    // always returns the layout's own root, never the parent; attachment happens separately below,
    // which keeps bind working on the right view.
    View root = inflater.inflate(R.layout.activity_select_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast: the lookups run in a fixed order, and a null from any one of them skips every
   * later lookup and the constructor.
   */
  @NonNull
  public static ActivitySelectDataBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; each step assigns it before searching, so after a
    // break it still names the view that was missing.
    int id;
    // Labelled block that ends only by break, because the success path returns from inside it;
    // falling out of the block therefore always means a lookup failed.
    missingId: {
      id = R.id.bottom_warn;
      ConstraintLayout bottomWarn = rootView.findViewById(id);
      if (bottomWarn == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // Example: if content is present but contractionListView is missing, id is
      // R.id.contractionListView when the break runs, and the exception reports that view's
      // resource name.
      id = R.id.contractionListView;
      Wheel3DView contractionListView = rootView.findViewById(id);
      if (contractionListView == null) {
        break missingId;
      }

      id = R.id.customArrow;
      BloodPressureView customArrow = rootView.findViewById(id);
      if (customArrow == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = rootView.findViewById(id);
      if (details == null) {
        break missingId;
      }

      id = R.id.diastolicListView;
      Wheel3DView diastolicListView = rootView.findViewById(id);
      if (diastolicListView == null) {
        break missingId;
      }

      id = R.id.exportData;
      BLButton exportData = rootView.findViewById(id);
      if (exportData == null) {
        break missingId;
      }

      id = R.id.fake_status_bar;
      FakeStatusBar fakeStatusBar = rootView.findViewById(id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.introduce;
      ConstraintLayout introduce = rootView.findViewById(id);
      if (introduce == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.level;
      TextView level = rootView.findViewById(id);
      if (level == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      // Cast without a check: a root that is not a ConstraintLayout throws ClassCastException
      // here, after the first thirteen lookups have already succeeded, rather than the missing-id
      // error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.saveData;
      BLButton saveData = rootView.findViewById(id);
      if (saveData == null) {
        break missingId;
      }

      id = R.id.top;
      BLConstraintLayout top = rootView.findViewById(id);
      if (top == null) {
        break missingId;
      }

      id = R.id.tvContractionData;
      TextView tvContractionData = rootView.findViewById(id);
      if (tvContractionData == null) {
        break missingId;
      }

      id = R.id.tvDiastolicData;
      TextView tvDiastolicData = rootView.findViewById(id);
      if (tvDiastolicData == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.warn;
      ImageView warn = rootView.findViewById(id);
      if (warn == null) {
        break missingId;
      }

      id = R.id.warn1;
      ImageView warn1 = rootView.findViewById(id);
      if (warn1 == null) {
        break missingId;
      }

      id = R.id.warnContent;
      TextView warnContent = rootView.findViewById(id);
      if (warnContent == null) {
        break missingId;
      }

      id = R.id.warnContent1;
      TextView warnContent1 = rootView.findViewById(id);
      if (warnContent1 == null) {
        break missingId;
      }

      // Reached only when all 24 lookups found a view; the root is cast again because the rootView
      // parameter is typed as a plain View.
      return new ActivitySelectDataBinding((ConstraintLayout) rootView, bottomWarn, content,
          contractionListView, customArrow, details, diastolicListView, exportData, fakeStatusBar,
          introduce, ivBack, ivDelete, level, llContent, rootLayout, saveData, top,
          tvContractionData, tvDiastolicData, tvTime, tvTitle, viewBg, warn, warn1, warnContent,
          warnContent1);
    }
    // Turns the failed numeric id into its full resource name, of the form package:id/entry, so
    // the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
