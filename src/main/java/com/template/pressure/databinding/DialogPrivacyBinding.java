/*
 * Keeps a BLConstraintLayout root in a public mutable field; getRoot returns it, so the field must
 * be set before use.
 */
package com.template.pressure.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;

/**
 * With no inflate or bind, the binding only carries the reference that callers store in rootView.
 */
public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  public BLConstraintLayout rootView;

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

}
