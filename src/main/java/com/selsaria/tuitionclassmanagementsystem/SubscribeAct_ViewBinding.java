/*
 * Attaches SubscribeAct's text, image and layout fields to views in its layout by id, and clears
 * them on unbind. Binding must run on the UI thread after the layout is set, since every lookup
 * searches the given root view. unbind may run once, and afterwards the activity holds none of
 * these views.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/** @noinspection ALL*/
public class SubscribeAct_ViewBinding implements Unbinder {
  private SubscribeAct target;

  /**
   * Uses the activity window's decor view as the root, so every id below is searched across the
   * whole inflated screen.
   */
  @UiThread
  public SubscribeAct_ViewBinding(SubscribeAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Keeps the target only so unbind can reach it; the fields are assigned directly on the
   * activity, so they can't be private there.
   */
  @UiThread
  public SubscribeAct_ViewBinding(SubscribeAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if an id is absent or the view's
    // class differs, so renaming or retyping a view in the layout must be matched here.
    target.txtpay3m = Utils.findRequiredViewAsType(source, R.id.txtpay3m, "field 'txtpay3m'", TextView.class);
    target.txtpay6m = Utils.findRequiredViewAsType(source, R.id.txtpay6m, "field 'txtpay6m'", TextView.class);
    target.txtpay1y = Utils.findRequiredViewAsType(source, R.id.txtpay1y, "field 'txtpay1y'", TextView.class);
    target.txtpay3y = Utils.findRequiredViewAsType(source, R.id.txtpay3y, "field 'txtpay3y'", TextView.class);
    target.txt3monthg = Utils.findRequiredViewAsType(source, R.id.txt3monthg, "field 'txt3monthg'", TextView.class);
    target.txt6monthg = Utils.findRequiredViewAsType(source, R.id.txt6monthg, "field 'txt6monthg'", TextView.class);
    target.txt1yg = Utils.findRequiredViewAsType(source, R.id.txt1yg, "field 'txt1yg'", TextView.class);
    target.txt3yg = Utils.findRequiredViewAsType(source, R.id.txt3yg, "field 'txt3yg'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lblDesc = Utils.findRequiredViewAsType(source, R.id.lblDesc, "field 'lblDesc'", TextView.class);
    target.lblgsub = Utils.findRequiredViewAsType(source, R.id.lblgsub, "field 'lblgsub'", TextView.class);
    target.laypaytm = Utils.findRequiredViewAsType(source, R.id.laypaytm, "field 'laypaytm'", LinearLayout.class);
    target.laygoogle = Utils.findRequiredViewAsType(source, R.id.laygoogle, "field 'laygoogle'", LinearLayout.class);
    target.lblother = Utils.findRequiredViewAsType(source, R.id.lblother, "field 'lblother'", TextView.class);
    target.lblother1 = Utils.findRequiredViewAsType(source, R.id.lblother1, "field 'lblother1'", TextView.class);
    target.lblpaytm = Utils.findRequiredViewAsType(source, R.id.lblpaytm, "field 'lblpaytm'", TextView.class);
    // The type check is a cast, so a subclass of ImageView placed in the layout still passes.
    target.app = Utils.findRequiredViewAsType(source, R.id.app, "field 'app'", ImageView.class);
    target.delaroy = Utils.findRequiredViewAsType(source, R.id.delaroy, "field 'delaroy'", TextView.class);
    target.subDesc = Utils.findRequiredViewAsType(source, R.id.subDesc, "field 'subDesc'", TextView.class);
    target.rasbitaSubscribe = Utils.findRequiredViewAsType(source, R.id.rasbita_subscribe, "field 'rasbitaSubscribe'", ImageView.class);
    target.screenMain = Utils.findRequiredViewAsType(source, R.id.screen_main, "field 'screenMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target before clearing it so the fields can still be reached; a second call finds
    // null and throws.
    SubscribeAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be collected even if the activity object lives on.
    target.txtpay3m = null;
    target.txtpay6m = null;
    target.txtpay1y = null;
    target.txtpay3y = null;
    target.txt3monthg = null;
    target.txt6monthg = null;
    target.txt1yg = null;
    target.txt3yg = null;
    target.toolbar = null;
    target.lblDesc = null;
    target.lblgsub = null;
    target.laypaytm = null;
    target.laygoogle = null;
    target.lblother = null;
    target.lblother1 = null;
    target.lblpaytm = null;
    target.app = null;
    target.delaroy = null;
    target.subDesc = null;
    target.rasbitaSubscribe = null;
    target.screenMain = null;
  }
}
