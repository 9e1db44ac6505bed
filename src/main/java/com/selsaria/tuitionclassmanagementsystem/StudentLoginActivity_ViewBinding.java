/*
 * Binds StudentLoginActivity's view fields to the views in its layout and clears them again. The
 * one-argument constructor uses the window's decor view as the root, and the two-argument one
 * looks each view up by id, checks its type and assigns it. unbind then drops the target and nulls
 * every field it set.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

/** @noinspection ALL*/
public class StudentLoginActivity_ViewBinding implements Unbinder {
  private StudentLoginActivity target;

  /**
   * Call only after setContentView, since the lookups search the decor view.
   */
  @UiThread
  public StudentLoginActivity_ViewBinding(StudentLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentLoginActivity_ViewBinding(StudentLoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message, so a layout change shows up here.
    target.tuitionidEditText = Utils.findRequiredViewAsType(source, R.id.tuitionidEditText, "field 'tuitionidEditText'", EditText.class);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout, "field 'textInputLayout'", LinearLayout.class);
    target.studentidEditText = Utils.findRequiredViewAsType(source, R.id.studentidEditText, "field 'studentidEditText'", EditText.class);
    target.textInputLayout1 = Utils.findRequiredViewAsType(source, R.id.text_input_layout1, "field 'textInputLayout1'", LinearLayout.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.spinnercountry = Utils.findRequiredViewAsType(source, R.id.spinnercountry, "field 'spinnercountry'", SearchableSpinner.class);
    target.mcode = Utils.findRequiredViewAsType(source, R.id.mcode, "field 'mcode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws because target is cleared before the fields are nulled; clearing it
    // also stops the binding from holding the activity.
    StudentLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tuitionidEditText = null;
    target.textInputLayout = null;
    target.studentidEditText = null;
    target.textInputLayout1 = null;
    target.button = null;
    target.button2 = null;
    target.toolbar = null;
    target.spinnercountry = null;
    target.mcode = null;
  }
}
