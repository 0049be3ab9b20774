/*
 * Wires the home screen's two click targets to their handlers through debouncing listeners:
 * more_columns calls onClick and image_more calls onAdd. findRequiredView fails if either id is
 * missing from the layout. unbind has nothing to clear because no fields are bound.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class ShouYeActivity$$ViewBinder<T extends ShouYeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.more_columns, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.image_more, "method 'onAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAdd();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
