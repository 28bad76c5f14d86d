/*
 * Gives typed access to the views of the fragment_sugar layout, so callers need no lookups of
 * their own. Either inflate overload builds the view tree and passes its root to bind, and bind
 * can also be called alone on a tree inflated elsewhere. bind finds each required child by ID, in
 * the order the fields are declared, and hands them all to the constructor. The first child it
 * cannot find stops the lookups and makes bind throw, so any binding that exists has every field
 * non-null. The root itself must be a ScrollView, because bind casts it.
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

/** View binding for fragment_sugar. */
public final class FragmentSugarBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ScrollView, and the value getRoot returns.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView historyButton;

  @NonNull
  public final TextView knowButton;

  @NonNull
  public final TextView latestButton;

  @NonNull
  public final TextView latestHint;

  @NonNull
  public final TextView latestLabel;

  @NonNull
  public final TextView latestValue;

  /**
   * Typed as plain View, so any widget type carrying this ID satisfies the lookup in bind.
   */
  @NonNull
  public final View levelBackground;

  @NonNull
  public final View levelBoard;

  @NonNull
  public final TextView levelLabel;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView tipCloseButton;

  @NonNull
  public final LinearLayout tipView;

  @NonNull
  public final TextView typeButton;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView vipButton;

  @NonNull
  public final TextView yearMonthText;

  /**
   * Only stores the references and checks none of them; bind calls it only after every lookup has
   * returned non-null.
   */
  public FragmentSugarBinding(@NonNull ScrollView rootView,
      @NonNull Button addButton,
      @NonNull CalendarView calendarView,
      @NonNull TextView dateText,
      @NonNull TextView historyButton,
      @NonNull TextView knowButton,
      @NonNull TextView latestButton,
      @NonNull TextView latestHint,
      @NonNull TextView latestLabel,
      @NonNull TextView latestValue,
      @NonNull View levelBackground,
      @NonNull View levelBoard,
      @NonNull TextView levelLabel,
      @NonNull TextView timeText,
      @NonNull TextView tipCloseButton,
      @NonNull LinearLayout tipView,
      @NonNull TextView typeButton,
      @NonNull TextView valueText,
      @NonNull TextView vipButton,
      @NonNull TextView yearMonthText) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.calendarView = calendarView;
    this.dateText = dateText;
    this.historyButton = historyButton;
    this.knowButton = knowButton;
    this.latestButton = latestButton;
    this.latestHint = latestHint;
    this.latestLabel = latestLabel;
    this.latestValue = latestValue;
    this.levelBackground = levelBackground;
    this.levelBoard = levelBoard;
    this.levelLabel = levelLabel;
    this.timeText = timeText;
    this.tipCloseButton = tipCloseButton;
    this.tipView = tipView;
    this.typeButton = typeButton;
    this.valueText = valueText;
    this.vipButton = vipButton;
    this.yearMonthText = yearMonthText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add it somewhere.
   */
  @NonNull
  public static FragmentSugarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSugarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are generated from it, but attach is false
    // because inflating with attach true would return the parent rather than the layout's own
    // root, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_sugar, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws a NullPointerException here, before any binding is
      // made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSugarBinding bind(@NonNull View rootView) {
    // Keeps the ID currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    // Any break leaves this block before the constructor call and falls through to the error path
    // below; reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.addButton;
      // findViewById searches the whole subtree under rootView, so a match nested at any depth
      // counts, not only direct children.
      Button addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.historyButton;
      TextView historyButton = rootView.findViewById(id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.knowButton;
      TextView knowButton = rootView.findViewById(id);
      if (knowButton == null) {
        break missingId;
      }

      id = R.id.latestButton;
      TextView latestButton = rootView.findViewById(id);
      if (latestButton == null) {
        break missingId;
      }

      id = R.id.latestHint;
      TextView latestHint = rootView.findViewById(id);
      if (latestHint == null) {
        break missingId;
      }

      id = R.id.latestLabel;
      TextView latestLabel = rootView.findViewById(id);
      if (latestLabel == null) {
        break missingId;
      }

      id = R.id.latestValue;
      TextView latestValue = rootView.findViewById(id);
      if (latestValue == null) {
        break missingId;
      }

      id = R.id.levelBackground;
      View levelBackground = rootView.findViewById(id);
      if (levelBackground == null) {
        break missingId;
      }

      id = R.id.levelBoard;
      View levelBoard = rootView.findViewById(id);
      if (levelBoard == null) {
        break missingId;
      }

      id = R.id.levelLabel;
      TextView levelLabel = rootView.findViewById(id);
      if (levelLabel == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tipCloseButton;
      TextView tipCloseButton = rootView.findViewById(id);
      if (tipCloseButton == null) {
        break missingId;
      }

      id = R.id.tipView;
      LinearLayout tipView = rootView.findViewById(id);
      if (tipView == null) {
        break missingId;
      }

      id = R.id.typeButton;
      TextView typeButton = rootView.findViewById(id);
      if (typeButton == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.vipButton;
      TextView vipButton = rootView.findViewById(id);
      if (vipButton == null) {
        break missingId;
      }

      id = R.id.yearMonthText;
      TextView yearMonthText = rootView.findViewById(id);
      if (yearMonthText == null) {
        break missingId;
      }

      // The cast runs only after every child was found, so a layout whose root is not a ScrollView
      // fails with a ClassCastException rather than the missing-ID error.
      return new FragmentSugarBinding((ScrollView) rootView, addButton, calendarView, dateText,
          historyButton, knowButton, latestButton, latestHint, latestLabel, latestValue,
          levelBackground, levelBoard, levelLabel, timeText, tipCloseButton, tipView, typeButton,
          valueText, vipButton, yearMonthText);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message names
    // the view by its layout name and not by a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
