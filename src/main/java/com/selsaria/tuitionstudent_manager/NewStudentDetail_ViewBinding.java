/*
 * Binds the mcode and mcode1 TextViews of NewStudentDetail from its view tree and sets them back
 * to null on unbind.
 */
package com.selsaria.tuitionstudent_manager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import epic.education.tuitionapp.R;

public class NewStudentDetail_ViewBinding implements Unbinder {
  private NewStudentDetail target;

  @UiThread
  public NewStudentDetail_ViewBinding(NewStudentDetail target) {
    // Searches from the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewStudentDetail_ViewBinding(NewStudentDetail target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView.
    target.mcode = Utils.findRequiredViewAsType(source, R.id.mcode, "field 'mcode'", TextView.class);
    target.mcode1 = Utils.findRequiredViewAsType(source, R.id.mcode1, "field 'mcode1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewStudentDetail target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mcode = null;
    target.mcode1 = null;
  }
}
