/*
 * Binds the activity_select_sugar_data layout. It exposes a single wheel picker and a
 * BloodSugarView alongside the shared header, buttons and warning views. inflate builds the tree
 * and passes it to bind; bind can also be called on a tree that already exists. bind looks up 22
 * ids in a fixed order and throws a NullPointerException naming the first one it cannot find. The
 * root itself is reused as rootLayout instead of being found by id.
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
import com.template.pressure.view.BloodSugarView;
import com.template.pressure.view.wheelview.Wheel3DView;

/**
 * Each field is guaranteed non-null only through bind; calling the public constructor directly
 * skips every check.
 */
public final class ActivitySelectSugarDataBinding implements ViewBinding {
  /**
   * Same object as rootLayout; both come from the single root passed to bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomWarn;

  @NonNull
  public final TextView content;

  @NonNull
  public final BloodSugarView customArrow;

  @NonNull
  public final TextView details;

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

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BLButton saveData;

  /**
   * The only wheel picker in this layout, found by the sugarListView id.
   */
  @NonNull
  public final Wheel3DView sugarListView;

  @NonNull
  public final BLConstraintLayout top;

  @NonNull
  public final TextView tvSelectData;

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
   * The argument order must match the call in bind: sugarListView comes after saveData, and
   * tvSelectData takes the place that two data text views hold in the pressure layout.
   */
  public ActivitySelectSugarDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomWarn, @NonNull TextView content,
      @NonNull BloodSugarView customArrow, @NonNull TextView details,
      @NonNull BLButton exportData, @NonNull FakeStatusBar fakeStatusBar,
      @NonNull ConstraintLayout introduce, @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull TextView level, @NonNull LinearLayout llContent,
      @NonNull ConstraintLayout rootLayout, @NonNull BLButton saveData,
      @NonNull Wheel3DView sugarListView, @NonNull BLConstraintLayout top,
      @NonNull TextView tvSelectData, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull View viewBg, @NonNull ImageView warn, @NonNull ImageView warn1,
      @NonNull TextView warnContent, @NonNull TextView warnContent1) {
    this.rootView = rootView;
    this.bottomWarn = bottomWarn;
    this.content = content;
    this.customArrow = customArrow;
    this.details = details;
    this.exportData = exportData;
    this.fakeStatusBar = fakeStatusBar;
    this.introduce = introduce;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.level = level;
    this.llContent = llContent;
    this.rootLayout = rootLayout;
    this.saveData = saveData;
    this.sugarListView = sugarListView;
    this.top = top;
    this.tvSelectData = tvSelectData;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
    this.warn = warn;
    this.warn1 = warn1;
    this.warnContent = warnContent;
    this.warnContent1 = warnContent1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectSugarDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is nullable only when attachToParent is false; with true and a null parent, addView is
   * called on null.
   */
  @NonNull
  public static ActivitySelectSugarDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned view is the layout root; it is added to
    // parent below only on request, and then passed to bind.
    View root = inflater.inflate(R.layout.activity_select_sugar_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * On success, returns a binding whose fields all point into rootView's tree. On failure, throws
   * before any instance exists, so a caller never sees a partly filled binding.
   */
  @NonNull
  public static ActivitySelectSugarDataBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break is the only way to reach the error code below it.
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

      id = R.id.customArrow;
      BloodSugarView customArrow = rootView.findViewById(id);
      if (customArrow == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = rootView.findViewById(id);
      if (details == null) {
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

      // Unchecked cast of the root. If the layout's root is not a ConstraintLayout, this fails
      // with ClassCastException after the first eleven lookups have passed.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.saveData;
      BLButton saveData = rootView.findViewById(id);
      if (saveData == null) {
        break missingId;
      }

      // Example: if every view up to saveData is found but sugarListView is absent, id now holds
      // R.id.sugarListView, the break skips the remaining lookups, and the message names
      // sugarListView.
      id = R.id.sugarListView;
      Wheel3DView sugarListView = rootView.findViewById(id);
      if (sugarListView == null) {
        break missingId;
      }

      id = R.id.top;
      BLConstraintLayout top = rootView.findViewById(id);
      if (top == null) {
        break missingId;
      }

      id = R.id.tvSelectData;
      TextView tvSelectData = rootView.findViewById(id);
      if (tvSelectData == null) {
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

      return new ActivitySelectSugarDataBinding((ConstraintLayout) rootView, bottomWarn, content,
          customArrow, details, exportData, fakeStatusBar, introduce, ivBack, ivDelete, level,
          llContent, rootLayout, saveData, sugarListView, top, tvSelectData, tvTime, tvTitle, viewBg,
          warn, warn1, warnContent, warnContent1);
    }
    // id still holds the value from the failed step, so getResourceName resolves that entry into
    // the text of the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
