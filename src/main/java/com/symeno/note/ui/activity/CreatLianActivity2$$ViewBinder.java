/*
 * Binds CreatLianActivity2's back view and phone input into its fields and attaches debounced
 * click listeners. The back view calls onBack, and the view with the finish id, which is looked up
 * but not stored, calls text_wancheng. unbind therefore has only two fields to null.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class CreatLianActivity2$$ViewBinder<T extends CreatLianActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131492974, "field 'image_back' and method 'onBack'");
    target.image_back = finder.castView(view, 2131492974, "field 'image_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.input_phone, "field 'input_phone'");
    target.input_phone = finder.castView(view, R.id.input_phone, "field 'input_phone'");
    // This view only receives a listener; the activity has no field for it.
    view = finder.findRequiredView(source, 2131492996, "method 'text_wancheng'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.text_wancheng();
      }
    });
  }

  @Override public void unbind(T target) {
    target.image_back = null;
    target.input_phone = null;
  }
}
