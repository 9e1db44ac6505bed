/*
 * Connects TuitionHome's toolbar, fragment container, bottom navigation, drawer and header views
 * to fields by id, and releases them in unbind. When no root is given, binding reads from the
 * window's decor view, so the content view must already be set.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** @noinspection ALL*/
public class TuitionHome_ViewBinding implements Unbinder {
  private TuitionHome target;

  @UiThread
  public TuitionHome_ViewBinding(TuitionHome target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TuitionHome_ViewBinding(TuitionHome target, View source) {
    this.target = target;

    // Each lookup throws with the field name in its message if the id is missing or the view's
    // class doesn't match, so layout changes must stay in step with these types.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FragmentContainerView.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigationView, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.txtappname = Utils.findRequiredViewAsType(source, R.id.txtappname, "field 'txtappname'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.applock = Utils.findRequiredViewAsType(source, R.id.applock, "field 'applock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so unbind works once and a second call throws
    // IllegalStateException.
    TuitionHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference leaves the activity holding none of these views after unbinding.
    target.toolbar = null;
    target.fragmentContainer = null;
    target.bottomNavigationView = null;
    target.drawerLayout = null;
    target.txtappname = null;
    target.top = null;
    target.applock = null;
  }
}
