/*
 * Binds WenHaoToast2Activity's text_finish view to its field and makes a tap on it call
 * setText_finish. The debouncing listener ignores taps that arrive before the previous one has
 * been handled, and unbind clears the field.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class WenHaoToast2Activity$$ViewBinder<T extends com.symeno.note.ui.activity.WenHaoToast2Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click handler, because they share the same id.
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
