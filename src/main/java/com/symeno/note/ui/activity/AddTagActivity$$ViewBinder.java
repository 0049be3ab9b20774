/*
 * Wires AddTagActivity's views and click handlers. bind looks up each required view by id in
 * source, stores it in the target's field, and hooks the back and submit views to setImage_back
 * and setTijiao. unbind clears the three view references.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class AddTagActivity$$ViewBinder<T extends AddTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'setImage_back'");
    target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
    // The debouncing listener drops a click that arrives right after the first, so one tap cannot
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setImage_back();
      }
    });
    view = finder.findRequiredView(source, R.id.tijiao, "field 'tijiao' and method 'setTijiao'");
    target.tijiao = finder.castView(view, R.id.tijiao, "field 'tijiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTijiao();
      }
    });
    view = finder.findRequiredView(source, R.id.et_tag, "field 'et_tag'");
    target.et_tag = finder.castView(view, R.id.et_tag, "field 'et_tag'");
  }

  @Override public void unbind(T target) {
    target.image_back = null;
    target.tijiao = null;
    target.et_tag = null;
  }
}
