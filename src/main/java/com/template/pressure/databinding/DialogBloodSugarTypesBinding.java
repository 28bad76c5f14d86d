/*
 * Stores a BLConstraintLayout root in a public mutable field that getRoot returns; it needs
 * assigning before the binding is used.
 */
package com.template.pressure.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;

/**
 * Has no factory methods; the rootView field is the only state, and it is set directly.
 */
public final class DialogBloodSugarTypesBinding implements ViewBinding {
  @NonNull
  public BLConstraintLayout rootView;

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

}
