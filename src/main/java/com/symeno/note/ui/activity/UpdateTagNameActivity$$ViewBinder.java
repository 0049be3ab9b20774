/*
 * Wires UpdateTagNameActivity to its inflated layout: it looks up the tag-name EditText, stores it
 * in the activity's field, and routes taps on the back and commit views to imageBack and commit.
 * It must run after setContentView so the ids resolve, and unbind clears only the stored field.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class UpdateTagNameActivity$$ViewBinder<T extends com.symeno.note.ui.activity.UpdateTagNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing this id fails at bind time with an error naming
    // the field given in the description string.
    view = finder.findRequiredView(source, R.id.myTagName, "field 'myTagName'");
    target.myTagName = finder.castView(view, R.id.myTagName, "field 'myTagName'");
    view = finder.findRequiredView(source, R.id.image_back, "method 'imageBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageBack();
      }
    });
    view = finder.findRequiredView(source, R.id.text_commit, "method 'commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.myTagName = null;
  }
}
