/*
 * Links the three @BindView fields of UpdateProfileAct to their views by id. It throws, naming the
 * field, when a view is missing or of the wrong type, and sets the fields back to null on unbind.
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

public class UpdateProfileAct_ViewBinding implements Unbinder {
  private UpdateProfileAct target;

  @UiThread
  public UpdateProfileAct_ViewBinding(UpdateProfileAct target) {
    // Binds against the activity window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateProfileAct_ViewBinding(UpdateProfileAct target, View source) {
    this.target = target;

    target.addresstv = Utils.findRequiredViewAsType(source, R.id.addresstv, "field 'addresstv'", EditText.class);
    target.spinnercountry = Utils.findRequiredViewAsType(source, R.id.spinnercountry, "field 'spinnercountry'", SearchableSpinner.class);
    target.mcode = Utils.findRequiredViewAsType(source, R.id.mcode, "field 'mcode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateProfileAct target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addresstv = null;
    target.spinnercountry = null;
    target.mcode = null;
  }
}
