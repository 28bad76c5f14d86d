/*
 * Holds a ConstraintLayout root in a public mutable field and returns it from getRoot, so the
 * field must be assigned beforehand.
 */
package com.template.pressure.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Unlike its neighbours, the root here is a plain ConstraintLayout; the field has no initializer,
 * so it is set only by external assignment.
 */
public final class DialogBoardBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
