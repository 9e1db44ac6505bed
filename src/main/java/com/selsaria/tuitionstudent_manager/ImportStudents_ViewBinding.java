/*
 * Binds the three views of ImportStudents into its toolbar, txtfiledata and txterror fields and
 * sets them back to null on unbind.
 */
package com.selsaria.tuitionstudent_manager;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import epic.education.tuitionapp.R;

public class ImportStudents_ViewBinding implements Unbinder {
  private ImportStudents target;

  @UiThread
  public ImportStudents_ViewBinding(ImportStudents target) {
    // Searches from the window's decor view, so the layout must already be set, as onCreate does
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportStudents_ViewBinding(ImportStudents target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtfiledata = Utils.findRequiredViewAsType(source, R.id.txtfiledata, "field 'txtfiledata'", TextView.class);
    target.txterror = Utils.findRequiredViewAsType(source, R.id.txterror, "field 'txterror'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportStudents target = this.target;
    // Unbinding twice throws, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtfiledata = null;
    target.txterror = null;
  }
}
