/*
 * Binds the date label, the date field and its container from a root view into the activity's
 * fields, failing if a required view is missing; unbind clears those fields and may be called
 * once.
 */
package com.selsaria.studentfees;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import epic.education.tuitionapp.R;

public class StudentFeesReminderList_ViewBinding implements Unbinder {
  private StudentFeesReminderList activity;

  @UiThread
  public StudentFeesReminderList_ViewBinding(StudentFeesReminderList target) {
    // With no root given, lookups search the window's decor view, so they cover the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentFeesReminderList_ViewBinding(StudentFeesReminderList target, View source) {
    this.activity = target;

    target.lbldate = Utils.findRequiredViewAsType(source, R.id.lbldate, "field 'lbldate'", TextView.class);
    target.adddate = Utils.findRequiredViewAsType(source, R.id.adddate, "field 'adddate'", EditText.class);
    target.textInputAdddate = Utils.findRequiredViewAsType(source, R.id.text_input_adddate, "field 'textInputAdddate'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentFeesReminderList target = this.activity;
    // The first unbind clears activity, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.lbldate = null;
    target.adddate = null;
    target.textInputAdddate = null;
  }
}
