/*
 * Connects ToolsFragment's tile fields to views in its inflated layout and later clears them; it
 * is the unbinder that ButterKnife.bind returns for that fragment. The constructor looks up each
 * id in the given source view and assigns the view into the target. unbind sets the same fields
 * back to null, so the fragment stops referring to the old view hierarchy.
 */
package com.selsaria.homefragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import epic.education.tuitionapp.R;

public class ToolsFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; a null value afterwards marks the binding as already cleared.
   */
  private ToolsFragment target;

  @UiThread
  public ToolsFragment_ViewBinding(ToolsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // LinearLayout, and the message names the field. A layout mismatch therefore fails at bind
    // time rather than on a later click.
    target.studentidcard = Utils.findRequiredViewAsType(source, R.id.studentidcard, "field 'studentidcard'", LinearLayout.class);
    target.enquirymanager = Utils.findRequiredViewAsType(source, R.id.enquirymanager, "field 'enquirymanager'", LinearLayout.class);
    target.todaybirthday = Utils.findRequiredViewAsType(source, R.id.todaybirthday, "field 'todaybirthday'", LinearLayout.class);
    target.broadcastattendance = Utils.findRequiredViewAsType(source, R.id.broadcastattendance, "field 'broadcastattendance'", LinearLayout.class);
    target.broadcastmsg = Utils.findRequiredViewAsType(source, R.id.broadcastmsg, "field 'broadcastmsg'", LinearLayout.class);
    target.smssetting = Utils.findRequiredViewAsType(source, R.id.smssetting, "field 'smssetting'", LinearLayout.class);
    target.localbackup = Utils.findRequiredViewAsType(source, R.id.localbackup, "field 'localbackup'", LinearLayout.class);
    target.hindhelp = Utils.findRequiredViewAsType(source, R.id.hindhelp, "field 'hindhelp'", LinearLayout.class);
    target.englishhelp = Utils.findRequiredViewAsType(source, R.id.englishhelp, "field 'englishhelp'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsFragment target = this.target;
    // This guard makes unbind one-shot: a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.studentidcard = null;
    target.enquirymanager = null;
    target.todaybirthday = null;
    target.broadcastattendance = null;
    target.broadcastmsg = null;
    target.smssetting = null;
    target.localbackup = null;
    target.hindhelp = null;
    target.englishhelp = null;
  }
}
