/*
 * Binds the guide screen's text_finish view into its text_finish field and sends debounced clicks
 * on it to setText_finish. unbind nulls the field so the view is no longer held after the screen
 * is torn down.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class ShouYeToastActivity$$ViewBinder<T extends ShouYeToastActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_finish, "field 'text_finish' and method 'setText_finish'");
    target.text_finish = finder.castView(view, R.id.text_finish, "field 'text_finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setText_finish();
      }
    });
  }

  @Override public void unbind(T target) {
    target.text_finish = null;
  }
}
