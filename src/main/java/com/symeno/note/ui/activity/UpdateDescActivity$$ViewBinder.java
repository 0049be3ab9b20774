/*
 * Binds the description-edit screen: the text field plus tap handlers for commit and back, each
 * wrapped in a debounced listener.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class UpdateDescActivity$$ViewBinder<T extends UpdateDescActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myDesc, "field 'myDesc'");
    target.myDesc = finder.castView(view, R.id.myDesc, "field 'myDesc'");
    // The commit and back views are bound only to methods, not fields, so they need nothing in
    // unbind.
    view = finder.findRequiredView(source, R.id.text_commit, "method 'commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commit();
      }
    });
    view = finder.findRequiredView(source, R.id.image_back, "method 'setImageBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setImageBack();
      }
    });
  }

  /**
   * myDesc is the only field bound here, so it is the only one cleared.
   */
  @Override public void unbind(T target) {
    target.myDesc = null;
  }
}
