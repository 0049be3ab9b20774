/*
 * Wires AddTagActivity2 to its layout: each bound view is looked up by id in the source, cast and
 * stored in the matching field of the target. Click listeners on image_back, btnAdd and tijiao
 * forward to setImage_back, btnAdd and setTijiao. bind must run before the activity touches those
 * fields, and unbind nulls them afterwards.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class AddTagActivity2$$ViewBinder<T extends com.symeno.note.ui.activity.AddTagActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the id is absent, and the description string names
    // the field and method so that error is readable.
    view = finder.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'setImage_back'");
    target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
    // DebouncingOnClickListener drops extra taps that arrive before the current click is handled,
    // so one tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setImage_back();
      }
    });
    view = finder.findRequiredView(source, R.id.et_tag, "field 'et_tag'");
    target.et_tag = finder.castView(view, R.id.et_tag, "field 'et_tag'");
    view = finder.findRequiredView(source, R.id.xlv_service_guide, "field 'liangzi_listview'");
    target.liangzi_listview = finder.castView(view, R.id.xlv_service_guide, "field 'liangzi_listview'");
    view = finder.findRequiredView(source, R.id.tagGrid, "field 'tagGrid'");
    target.tagGrid = finder.castView(view, R.id.tagGrid, "field 'tagGrid'");
    view = finder.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'btnAdd'");
    target.btnAdd = finder.castView(view, R.id.btnAdd, "field 'btnAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linearLayout, "field 'linearLayout'");
    // tijiao only gets a listener and is not stored in a field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.tijiao, "method 'setTijiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTijiao();
      }
    });
  }

  /**
   * Clears only the stored view references; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.image_back = null;
    target.et_tag = null;
    target.liangzi_listview = null;
    target.tagGrid = null;
    target.btnAdd = null;
    target.linearLayout = null;
  }
}
