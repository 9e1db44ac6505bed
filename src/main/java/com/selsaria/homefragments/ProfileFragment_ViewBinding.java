/*
 * Connects ProfileFragment's view fields to the views of an inflated layout and later releases
 * them. The constructor looks up each id in the source view, checks its type and assigns it to the
 * matching field of the target. unbind sets those same fields to null and drops the target, and it
 * can run once per binding.
 */
package com.selsaria.homefragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import epic.education.tuitionapp.R;

/**
 * ButterKnife.bind(this, view) in ProfileFragment locates this class by the target's class name
 * plus _ViewBinding and calls its constructor, returning the instance as an Unbinder.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it becomes null in unbind, which is how a second unbind
   * is detected.
   */
  private ProfileFragment target;

  /**
   * Must run on the UI thread. Every lookup is required: findRequiredViewAsType throws
   * IllegalStateException naming the field if the id is absent from source or the view isn't of
   * the stated class, so the layout must contain every listed id.
   */
  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.medicineImageIMB = Utils.findRequiredViewAsType(source, R.id.medicineImageIMB, "field 'medicineImageIMB'", CircleImageView.class);
    target.lblname = Utils.findRequiredViewAsType(source, R.id.lblname, "field 'lblname'", TextView.class);
    target.txtname = Utils.findRequiredViewAsType(source, R.id.txtname, "field 'txtname'", TextView.class);
    target.lblnumber = Utils.findRequiredViewAsType(source, R.id.lblnumber, "field 'lblnumber'", TextView.class);
    target.txtnumber = Utils.findRequiredViewAsType(source, R.id.txtnumber, "field 'txtnumber'", TextView.class);
    target.lblgmail = Utils.findRequiredViewAsType(source, R.id.lblgmail, "field 'lblgmail'", TextView.class);
    target.txtgmail = Utils.findRequiredViewAsType(source, R.id.txtgmail, "field 'txtgmail'", TextView.class);
    target.lbladdress = Utils.findRequiredViewAsType(source, R.id.lbladdress, "field 'lbladdress'", TextView.class);
    target.txtaddress = Utils.findRequiredViewAsType(source, R.id.txtaddress, "field 'txtaddress'", TextView.class);
    target.txtclassesname = Utils.findRequiredViewAsType(source, R.id.txtclassesname, "field 'txtclassesname'", TextView.class);
    target.lbldate = Utils.findRequiredViewAsType(source, R.id.lbldate, "field 'lbldate'", TextView.class);
    target.txtdate = Utils.findRequiredViewAsType(source, R.id.txtdate, "field 'txtdate'", TextView.class);
    target.lbltutionid = Utils.findRequiredViewAsType(source, R.id.lbltutionid, "field 'lbltutionid'", TextView.class);
    target.txttutionid = Utils.findRequiredViewAsType(source, R.id.txttutionid, "field 'txttutionid'", TextView.class);
    target.tutionaccount = Utils.findRequiredViewAsType(source, R.id.tutionaccount, "field 'tutionaccount'", LinearLayout.class);
    target.subscription = Utils.findRequiredViewAsType(source, R.id.subscription, "field 'subscription'", LinearLayout.class);
    target.contactus = Utils.findRequiredViewAsType(source, R.id.contactus, "field 'contactus'", LinearLayout.class);
    target.logoutbtn = Utils.findRequiredViewAsType(source, R.id.logoutbtn, "field 'logoutbtn'", LinearLayout.class);
    target.ratebtn = Utils.findRequiredViewAsType(source, R.id.ratebtn, "field 'ratebtn'", LinearLayout.class);
    target.laytop = Utils.findRequiredViewAsType(source, R.id.laytop, "field 'laytop'", LinearLayout.class);
    target.imgcopy = Utils.findRequiredViewAsType(source, R.id.imgcopy, "field 'imgcopy'", ImageView.class);
    target.exlay = Utils.findRequiredViewAsType(source, R.id.exlay, "field 'exlay'", LinearLayout.class);
    target.sharebtn = Utils.findRequiredViewAsType(source, R.id.sharebtn, "field 'sharebtn'", LinearLayout.class);
    target.laywhatshelp = Utils.findRequiredViewAsType(source, R.id.laywhatshelp, "field 'laywhatshelp'", LinearLayout.class);
    target.layinstallapp = Utils.findRequiredViewAsType(source, R.id.layinstallapp, "field 'layinstallapp'", LinearLayout.class);
    target.imginstall = Utils.findRequiredViewAsType(source, R.id.imginstall, "field 'imginstall'", ImageView.class);
    target.txtinstall = Utils.findRequiredViewAsType(source, R.id.txtinstall, "field 'txtinstall'", TextView.class);
  }

  /**
   * CallSuper requires any subclass overriding unbind to call this version. The target is read and
   * cleared before its fields are nulled, so a repeated call hits the null check and throws
   * instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields the constructor set, so the fragment no longer holds the views of
    // the released layout; after this, any access to these fields in ProfileFragment finds null.
    target.medicineImageIMB = null;
    target.lblname = null;
    target.txtname = null;
    target.lblnumber = null;
    target.txtnumber = null;
    target.lblgmail = null;
    target.txtgmail = null;
    target.lbladdress = null;
    target.txtaddress = null;
    target.txtclassesname = null;
    target.lbldate = null;
    target.txtdate = null;
    target.lbltutionid = null;
    target.txttutionid = null;
    target.tutionaccount = null;
    target.subscription = null;
    target.contactus = null;
    target.logoutbtn = null;
    target.ratebtn = null;
    target.laytop = null;
    target.imgcopy = null;
    target.exlay = null;
    target.sharebtn = null;
    target.laywhatshelp = null;
    target.layinstallapp = null;
    target.imginstall = null;
    target.txtinstall = null;
  }
}
