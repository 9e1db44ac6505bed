/*
 * Fills the five @BindView fields of ModuleStudentList by looking up each id in a root view, and
 * sets them back to null on unbind; ButterKnife.bind(this) reaches this class by its name. A view
 * that is missing or of another type makes the binding throw, so the layout must contain every id.
 */
package com.selsaria.studentloginmodule;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import epic.education.tuitionapp.R;

public class ModuleStudentList_ViewBinding implements Unbinder {
  private ModuleStudentList target;

  @UiThread
  public ModuleStudentList_ViewBinding(ModuleStudentList target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run, as it does before ButterKnife.bind in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModuleStudentList_ViewBinding(ModuleStudentList target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.batchSP = Utils.findRequiredViewAsType(source, R.id.batchSP, "field 'batchSP'", Spinner.class);
    target.studentsListview = Utils.findRequiredViewAsType(source, R.id.studentsListview, "field 'studentsListview'", ListView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerlay = Utils.findRequiredViewAsType(source, R.id.drawerlay, "field 'drawerlay'", DrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleStudentList target = this.target;
    // Because the first unbind sets target to null, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.batchSP = null;
    target.studentsListview = null;
    target.navView = null;
    target.drawerlay = null;
  }
}
