/*
 * Binds the 21 views of fragment_pressure below a ScrollView root: inflate creates the layout and
 * passes its root to bind, which finds each view by id, stops at the first one absent and throws
 * with its resource name, or else builds the binding through the constructor. The fields are final
 * and set once, so a binding made by bind holds every view.
 */
package com.template.pressure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jbase.base.view.calendarview.CalendarView;
import com.template.pressure.R;

/** View binding for fragment_pressure. */
public final class FragmentPressureBinding implements ViewBinding {
  /**
   * The layout root itself, returned by getRoot; it is not looked up by id.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button addButton;

  /**
   * Typed as plain View, so any view class in the layout fits this id.
   */
  @NonNull
  public final View boardBackground;

  @NonNull
  public final TextView boardButton;

  /**
   * Found by id like the others, so the layout must place a CalendarView or a subclass under this
   * id; its pages and listeners are left to the code using the binding.
   */
  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final TextView closeTipButton;

  @NonNull
  public final TextView knowButton;

  @NonNull
  public final View levelBackground;

  @NonNull
  public final TextView monthTitle;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final TextView recentButton;

  @NonNull
  public final TextView recordDateText;

  @NonNull
  public final TextView recordDiastolicText;

  @NonNull
  public final TextView recordLevelText;

  @NonNull
  public final TextView recordSystolicText;

  /**
   * The only LinearLayout in the binding; a different view type under tipLayout fails with a
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final TextView todayDateText;

  @NonNull
  public final TextView todayDiastolicText;

  @NonNull
  public final TextView todayHintText;

  @NonNull
  public final TextView todayLevelText;

  @NonNull
  public final TextView todaySystolicText;

  @NonNull
  public final TextView vipEntry;

  /**
   * Takes the views in the same alphabetical order as the fields and the lookups in bind, which
   * calls it once all 21 views are found.
   */
  public FragmentPressureBinding(@NonNull ScrollView rootView,
      @NonNull Button addButton,
      @NonNull View boardBackground,
      @NonNull TextView boardButton,
      @NonNull CalendarView calendarView,
      @NonNull TextView closeTipButton,
      @NonNull TextView knowButton,
      @NonNull View levelBackground,
      @NonNull TextView monthTitle,
      @NonNull TextView moreText,
      @NonNull TextView recentButton,
      @NonNull TextView recordDateText,
      @NonNull TextView recordDiastolicText,
      @NonNull TextView recordLevelText,
      @NonNull TextView recordSystolicText,
      @NonNull LinearLayout tipLayout,
      @NonNull TextView todayDateText,
      @NonNull TextView todayDiastolicText,
      @NonNull TextView todayHintText,
      @NonNull TextView todayLevelText,
      @NonNull TextView todaySystolicText,
      @NonNull TextView vipEntry) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.boardBackground = boardBackground;
    this.boardButton = boardButton;
    this.calendarView = calendarView;
    this.closeTipButton = closeTipButton;
    this.knowButton = knowButton;
    this.levelBackground = levelBackground;
    this.monthTitle = monthTitle;
    this.moreText = moreText;
    this.recentButton = recentButton;
    this.recordDateText = recordDateText;
    this.recordDiastolicText = recordDiastolicText;
    this.recordLevelText = recordLevelText;
    this.recordSystolicText = recordSystolicText;
    this.tipLayout = tipLayout;
    this.todayDateText = todayDateText;
    this.todayDiastolicText = todayDiastolicText;
    this.todayHintText = todayHintText;
    this.todayLevelText = todayLevelText;
    this.todaySystolicText = todaySystolicText;
    this.vipEntry = vipEntry;
  }

  /**
   * Narrows ViewBinding's getRoot to ScrollView so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPressureBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller is left to place the root, for example by returning
    // it from onCreateView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPressureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the returned view is the layout root; with attachToParent true
    // it is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.fragment_pressure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPressureBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so when a lookup fails it still names that view.
    int id;
    // The labelled block acts as a jump: each break skips the return and lands on the throw below.
    missingId: {
      // Lookups run in field order; with two views missing, only the first in this order is
      // reported.
      id = R.id.addButton;
      Button addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.boardBackground;
      // findViewById searches the whole tree below the root, so these views may sit at any depth
      // inside the ScrollView.
      View boardBackground = rootView.findViewById(id);
      if (boardBackground == null) {
        break missingId;
      }

      id = R.id.boardButton;
      TextView boardButton = rootView.findViewById(id);
      if (boardButton == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.closeTipButton;
      TextView closeTipButton = rootView.findViewById(id);
      if (closeTipButton == null) {
        break missingId;
      }

      id = R.id.knowButton;
      TextView knowButton = rootView.findViewById(id);
      if (knowButton == null) {
        break missingId;
      }

      id = R.id.levelBackground;
      View levelBackground = rootView.findViewById(id);
      if (levelBackground == null) {
        break missingId;
      }

      id = R.id.monthTitle;
      TextView monthTitle = rootView.findViewById(id);
      if (monthTitle == null) {
        break missingId;
      }

      id = R.id.moreText;
      TextView moreText = rootView.findViewById(id);
      if (moreText == null) {
        break missingId;
      }

      id = R.id.recentButton;
      TextView recentButton = rootView.findViewById(id);
      if (recentButton == null) {
        break missingId;
      }

      id = R.id.recordDateText;
      TextView recordDateText = rootView.findViewById(id);
      if (recordDateText == null) {
        break missingId;
      }

      id = R.id.recordDiastolicText;
      TextView recordDiastolicText = rootView.findViewById(id);
      if (recordDiastolicText == null) {
        break missingId;
      }

      id = R.id.recordLevelText;
      TextView recordLevelText = rootView.findViewById(id);
      if (recordLevelText == null) {
        break missingId;
      }

      id = R.id.recordSystolicText;
      TextView recordSystolicText = rootView.findViewById(id);
      if (recordSystolicText == null) {
        break missingId;
      }

      // Example: if tipLayout is missing, id keeps R.id.tipLayout and the exception message ends
      // in id/tipLayout.
      id = R.id.tipLayout;
      LinearLayout tipLayout = rootView.findViewById(id);
      if (tipLayout == null) {
        break missingId;
      }

      id = R.id.todayDateText;
      TextView todayDateText = rootView.findViewById(id);
      if (todayDateText == null) {
        break missingId;
      }

      id = R.id.todayDiastolicText;
      TextView todayDiastolicText = rootView.findViewById(id);
      if (todayDiastolicText == null) {
        break missingId;
      }

      id = R.id.todayHintText;
      TextView todayHintText = rootView.findViewById(id);
      if (todayHintText == null) {
        break missingId;
      }

      id = R.id.todayLevelText;
      TextView todayLevelText = rootView.findViewById(id);
      if (todayLevelText == null) {
        break missingId;
      }

      id = R.id.todaySystolicText;
      TextView todaySystolicText = rootView.findViewById(id);
      if (todaySystolicText == null) {
        break missingId;
      }

      id = R.id.vipEntry;
      TextView vipEntry = rootView.findViewById(id);
      if (vipEntry == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeeded; the cast requires the root to be a ScrollView
      // and throws otherwise.
      return new FragmentPressureBinding((ScrollView) rootView, addButton, boardBackground,
          boardButton, calendarView, closeTipButton, knowButton, levelBackground, monthTitle,
          moreText, recentButton, recordDateText, recordDiastolicText, recordLevelText,
          recordSystolicText, tipLayout, todayDateText, todayDiastolicText, todayHintText,
          todayLevelText, todaySystolicText, vipEntry);
    }
    // getResourceName returns the package:type/entry form and throws if the id has no resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
