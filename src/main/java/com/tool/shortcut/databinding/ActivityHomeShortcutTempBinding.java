/*
 * Wraps the activity_home_shortcut_temp layout, whose root is a FrameLayout with no child views
 * bound by ID. inflate creates the tree and bind wraps its root, so getRoot is the only way this
 * binding exposes a view.
 */
package com.tool.shortcut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tool.shortcut.R;

/** View binding for activity_home_shortcut_temp. */
public final class ActivityHomeShortcutTempBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ActivityHomeShortcutTempBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeShortcutTempBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeShortcutTempBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the FrameLayout itself; a true attachToParent
    // with a null parent throws at the addView call.
    View root = inflater.inflate(R.layout.activity_home_shortcut_temp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeShortcutTempBinding bind(@NonNull View rootView) {
    // With no child lookups to dereference rootView, a null root would otherwise pass the cast and
    // yield a binding holding null, so it is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a FrameLayout fails with a ClassCastException.
    return new ActivityHomeShortcutTempBinding((FrameLayout) rootView);
  }
}
