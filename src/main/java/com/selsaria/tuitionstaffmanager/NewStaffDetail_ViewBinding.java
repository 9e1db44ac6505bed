/*
 * Binds the mcode TextView of a NewStaffDetail activity: the one-argument constructor searches the
 * window's decor view, the two-argument one looks up R.id.mcode in the given root and assigns it,
 * and unbind clears that field and the target, so a second unbind throws.
 */
package com.selsaria.tuitionstaffmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import epic.education.tuitionapp.R;

public class NewStaffDetail_ViewBinding implements Unbinder {
  private NewStaffDetail target;

  @UiThread
  public NewStaffDetail_ViewBinding(NewStaffDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewStaffDetail_ViewBinding(NewStaffDetail target, View source) {
    this.target = target;

    target.mcode = Utils.findRequiredViewAsType(source, R.id.mcode, "field 'mcode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewStaffDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mcode = null;
  }
}
