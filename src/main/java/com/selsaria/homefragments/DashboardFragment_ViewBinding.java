/*
 * Binds the dashboard fragment's view fields to views in its inflated layout and later clears
 * them. The constructor looks up each resource id in the source view, checks it against the
 * field's declared type and assigns it straight into the fragment. unbind sets every one of those
 * fields back to null. It must be constructed after the layout exists and called to unbind at most
 * once.
 */
package com.selsaria.homefragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import epic.education.tuitionapp.R;

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until the first unbind. Null marks the bindings as already
   * cleared.
   */
  private DashboardFragment target;

  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // The fields are assigned directly, so they must stay non-private and visible from this
    // package. Renaming a field or an id means changing both places.
    target.subscriptionNameTV = Utils.findRequiredViewAsType(source, R.id.subscriptionNameTV, "field 'subscriptionNameTV'", TextView.class);
    target.expireDateTV = Utils.findRequiredViewAsType(source, R.id.expireDateTV, "field 'expireDateTV'", TextView.class);
    target.btnsubscribe = Utils.findRequiredViewAsType(source, R.id.btnsubscribe, "field 'btnsubscribe'", Button.class);
    target.laybottom = Utils.findRequiredViewAsType(source, R.id.laybottom, "field 'laybottom'", RelativeLayout.class);
    target.tvActivity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tvActivity'", TextView.class);
    target.tvTodoList = Utils.findRequiredViewAsType(source, R.id.tv_todo_list, "field 'tvTodoList'", TextView.class);
    target.tvTopNoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_note_title, "field 'tvTopNoteTitle'", TextView.class);
    target.tvTopNoteDetail = Utils.findRequiredViewAsType(source, R.id.tv_top_note_detail, "field 'tvTopNoteDetail'", TextView.class);
    target.tvLeftNoteTag = Utils.findRequiredViewAsType(source, R.id.tv_left_note_tag, "field 'tvLeftNoteTag'", TextView.class);
    target.tvLeftNoteSubject = Utils.findRequiredViewAsType(source, R.id.tv_left_note_subject, "field 'tvLeftNoteSubject'", TextView.class);
    target.tvRightNoteTag = Utils.findRequiredViewAsType(source, R.id.tv_right_note_tag, "field 'tvRightNoteTag'", TextView.class);
    target.tvRightNoteSubject = Utils.findRequiredViewAsType(source, R.id.tv_right_note_subject, "field 'tvRightNoteSubject'", TextView.class);
    target.btnSeeAll = Utils.findRequiredViewAsType(source, R.id.btn_see_all, "field 'btnSeeAll'", Button.class);
    target.tvClickReportSlides = Utils.findRequiredViewAsType(source, R.id.tv_click_report_slides, "field 'tvClickReportSlides'", TextView.class);
    target.tvPresentStudent = Utils.findRequiredViewAsType(source, R.id.tv_present_student, "field 'tvPresentStudent'", TextView.class);
    target.tvAbsentStudent = Utils.findRequiredViewAsType(source, R.id.tv_absent_student, "field 'tvAbsentStudent'", TextView.class);
    target.tvUnmarkedStudent = Utils.findRequiredViewAsType(source, R.id.tv_unmarked_student, "field 'tvUnmarkedStudent'", TextView.class);
    target.tvDueFees = Utils.findRequiredViewAsType(source, R.id.tv_due_fees, "field 'tvDueFees'", TextView.class);
    target.tvCollectedFees = Utils.findRequiredViewAsType(source, R.id.tv_collected_fees, "field 'tvCollectedFees'", TextView.class);
    target.tvTotalStudent = Utils.findRequiredViewAsType(source, R.id.tv_total_student, "field 'tvTotalStudent'", TextView.class);
    target.tvTotalStaff = Utils.findRequiredViewAsType(source, R.id.tv_total_staff, "field 'tvTotalStaff'", TextView.class);
    target.tvRevenue = Utils.findRequiredViewAsType(source, R.id.tv_revenue, "field 'tvRevenue'", TextView.class);
    target.tvExpenses = Utils.findRequiredViewAsType(source, R.id.tv_expenses, "field 'tvExpenses'", TextView.class);
    // The field names and ids here must match the layout exactly. For example, tvActivity maps to
    // R.id.tv_activity.
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvLeaveStudent = Utils.findRequiredViewAsType(source, R.id.tv_leave_student, "field 'tvLeaveStudent'", TextView.class);
    target.tvDiscountFees = Utils.findRequiredViewAsType(source, R.id.tv_discount_fees, "field 'tvDiscountFees'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is kept in a local variable so the fields can still be cleared after this binding
    // has been marked as cleared.
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views, so the view hierarchy
    // can be released.
    target.subscriptionNameTV = null;
    target.expireDateTV = null;
    target.btnsubscribe = null;
    target.laybottom = null;
    target.tvActivity = null;
    target.tvTodoList = null;
    target.tvTopNoteTitle = null;
    target.tvTopNoteDetail = null;
    target.tvLeftNoteTag = null;
    target.tvLeftNoteSubject = null;
    target.tvRightNoteTag = null;
    target.tvRightNoteSubject = null;
    target.btnSeeAll = null;
    target.tvClickReportSlides = null;
    target.tvPresentStudent = null;
    target.tvAbsentStudent = null;
    target.tvUnmarkedStudent = null;
    target.tvDueFees = null;
    target.tvCollectedFees = null;
    target.tvTotalStudent = null;
    target.tvTotalStaff = null;
    target.tvRevenue = null;
    target.tvExpenses = null;
    target.textView2 = null;
    target.tvPosition = null;
    target.tvLeaveStudent = null;
    target.tvDiscountFees = null;
  }
}
