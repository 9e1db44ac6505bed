/*
 * Connects the toolbar declared in the activity layout to StudentInstallments.toolbar when
 * ButterKnife.bind runs in onCreate, and clears it on unbind. It must run after setContentView,
 * because the view is looked up in the window's views.
 */
package com.selsaria.tuitionstudent_manager;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import epic.education.tuitionapp.R;

public class StudentInstallments_ViewBinding implements Unbinder {
  private StudentInstallments target;

  @UiThread
  public StudentInstallments_ViewBinding(StudentInstallments target) {
    // Without an explicit root, the search starts at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentInstallments_ViewBinding(StudentInstallments target, View source) {
    this.target = target;

    // ButterKnife throws if the toolbar id is missing from the layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentInstallments target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
