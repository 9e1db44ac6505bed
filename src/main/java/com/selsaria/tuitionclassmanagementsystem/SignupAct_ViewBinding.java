/*
 * Fills SignupAct's addresstv, spinnercountry and mcode fields by view ID when ButterKnife.bind
 * runs, and sets them back to null on unbind.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class SignupAct_ViewBinding implements Unbinder {
  private SignupAct target;

  @UiThread
  public SignupAct_ViewBinding(SignupAct target) {
    // Uses the activity's decor view as the root, so the ID lookup covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupAct_ViewBinding(SignupAct target, View source) {
    this.target = target;

    // Each lookup fails with the given field description if the ID is missing or the view has
    // another type.
    target.addresstv = Utils.findRequiredViewAsType(source, R.id.addresstv, "field 'addresstv'", EditText.class);
    target.spinnercountry = Utils.findRequiredViewAsType(source, R.id.spinnercountry, "field 'spinnercountry'", SearchableSpinner.class);
    target.mcode = Utils.findRequiredViewAsType(source, R.id.mcode, "field 'mcode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupAct target = this.target;
    // Unbinding works only once; because target is cleared just after this check, a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addresstv = null;
    target.spinnercountry = null;
    target.mcode = null;
  }
}
