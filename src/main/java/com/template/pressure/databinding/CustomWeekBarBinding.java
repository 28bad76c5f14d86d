/*
 * Exposes a plain View as the binding root, held in a public mutable field that must be set before
 * getRoot is called.
 */
package com.template.pressure.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Creating an instance leaves rootView unassigned; getRoot returns whatever reference the field
 * holds at the time of the call.
 */
public final class CustomWeekBarBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
