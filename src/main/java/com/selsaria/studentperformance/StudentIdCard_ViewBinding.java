/*
 * Wires the activity's view fields to views of its layout by id, as ButterKnife.bind uses it, and
 * later clears them. One constructor looks views up from the activity's window, the other from any
 * given root view. unbind nulls every field and refuses a second call.
 */
package com.selsaria.studentperformance;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import epic.education.tuitionapp.R;

public class StudentIdCard_ViewBinding implements Unbinder {
  private StudentIdCard target;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set or the
   * lookups fail.
   */
  @UiThread
  public StudentIdCard_ViewBinding(StudentIdCard target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup finds the view by id under source and casts it to the field's type. The quoted
   * field name goes into the error raised when a view is missing or has another type.
   */
  @UiThread
  public StudentIdCard_ViewBinding(StudentIdCard target, View source) {
    this.target = target;

    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", ImageView.class);
    target.laytop = Utils.findRequiredViewAsType(source, R.id.laytop, "field 'laytop'", LinearLayout.class);
    target.txtclassesname = Utils.findRequiredViewAsType(source, R.id.txtclassesname, "field 'txtclassesname'", TextView.class);
    target.txtstudentname = Utils.findRequiredViewAsType(source, R.id.txtstudentname, "field 'txtstudentname'", TextView.class);
    target.biodata = Utils.findRequiredViewAsType(source, R.id.biodata, "field 'biodata'", TextView.class);
    target.imgqrcode = Utils.findRequiredViewAsType(source, R.id.imgqrcode, "field 'imgqrcode'", ImageView.class);
    target.studentpic = Utils.findRequiredViewAsType(source, R.id.studentpic, "field 'studentpic'", CircleImageView.class);
    target.txtfathername = Utils.findRequiredViewAsType(source, R.id.txtfathername, "field 'txtfathername'", TextView.class);
    target.txtnumber = Utils.findRequiredViewAsType(source, R.id.txtnumber, "field 'txtnumber'", TextView.class);
    target.txtclassname = Utils.findRequiredViewAsType(source, R.id.txtclassname, "field 'txtclassname'", TextView.class);
    target.txtaddress = Utils.findRequiredViewAsType(source, R.id.txtaddress, "field 'txtaddress'", TextView.class);
    target.frameid = Utils.findRequiredViewAsType(source, R.id.frameid, "field 'frameid'", FrameLayout.class);
    target.studentidpath = Utils.findRequiredViewAsType(source, R.id.studentidpath, "field 'studentidpath'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.btnstart = Utils.findRequiredViewAsType(source, R.id.btnstart, "field 'btnstart'", Button.class);
    target.cardgenration = Utils.findRequiredViewAsType(source, R.id.cardgenration, "field 'cardgenration'", CardView.class);
    target.layprogress = Utils.findRequiredViewAsType(source, R.id.layprogress, "field 'layprogress'", LinearLayout.class);
    target.laybottom = Utils.findRequiredViewAsType(source, R.id.laybottom, "field 'laybottom'", LinearLayout.class);
    target.laysave = Utils.findRequiredViewAsType(source, R.id.laysave, "field 'laysave'", LinearLayout.class);
  }

  /**
   * Clearing target before the fields makes any later call see null and throw, so bindings are
   * released only once. Afterwards the activity's view fields are null, and any code that still
   * uses them will throw NullPointerException.
   */
  @Override
  @CallSuper
  public void unbind() {
    StudentIdCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.laytop = null;
    target.txtclassesname = null;
    target.txtstudentname = null;
    target.biodata = null;
    target.imgqrcode = null;
    target.studentpic = null;
    target.txtfathername = null;
    target.txtnumber = null;
    target.txtclassname = null;
    target.txtaddress = null;
    target.frameid = null;
    target.studentidpath = null;
    target.back = null;
    target.btnstart = null;
    target.cardgenration = null;
    target.layprogress = null;
    target.laybottom = null;
    target.laysave = null;
  }
}
