/*
 * Exposes the BLConstraintLayout held in the public root field as this ViewBinding's root; callers
 * must assign root before getRoot returns it.
 */
package com.template.pressure.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;

public final class PressureHistoryItemBinding implements ViewBinding {

    @NonNull
    public BLConstraintLayout root;

    @NonNull
    @Override
    public BLConstraintLayout getRoot() {
        return root;
    }
}
