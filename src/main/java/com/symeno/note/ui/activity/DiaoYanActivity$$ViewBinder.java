/*
 * Connects the survey activity's views to its fields and handlers. bind looks up each required
 * view in source by id, stores it in the matching field of target, and attaches a listener that
 * forwards to a target method. unbind clears those same six fields. bind has to run before the
 * activity reads any of these fields, and after unbind the fields are null again.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DiaoYanActivity$$ViewBinder<T extends com.symeno.note.ui.activity.DiaoYanActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description text names both the field and the method that depend on this view. The found
    // view is kept in view and reused for the cast and for registering the listener.
    view = finder.findRequiredView(source, 2131492974, "field 'image_back' and method 'onBack'");
    target.image_back = finder.castView(view, 2131492974, "field 'image_back'");
    // The debouncing listener calls doClick, so rapid repeated taps on the back view lead to
    // onBack once rather than several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, 2131493003, "field 'check1' and method 'setCheck1'");
    target.check1 = finder.castView(view, 2131493003, "field 'check1'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setCheck1();
      }
    });
    view = finder.findRequiredView(source, 2131493004, "field 'check2' and method 'setCheck2'");
    target.check2 = finder.castView(view, 2131493004, "field 'check2'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setCheck2();
      }
    });
    view = finder.findRequiredView(source, 2131493005, "field 'check3' and method 'setCheck3'");
    target.check3 = finder.castView(view, 2131493005, "field 'check3'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setCheck3();
      }
    });
    view = finder.findRequiredView(source, 2131493006, "field 'check4' and method 'setCheck4'");
    target.check4 = finder.castView(view, 2131493006, "field 'check4'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setCheck4();
      }
    });
    // The submit button gets the same debounced click wiring, which matters because onClick starts
    // a network request.
    view = finder.findRequiredView(source, 2131493007, "field 'btn' and method 'onClick'");
    target.btn = finder.castView(view, 2131493007, "field 'btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the field references are dropped here; the listeners attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.image_back = null;
    target.check1 = null;
    target.check2 = null;
    target.check3 = null;
    target.check4 = null;
    target.btn = null;
  }
}
