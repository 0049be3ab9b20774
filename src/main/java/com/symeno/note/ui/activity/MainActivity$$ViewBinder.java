/*
 * Binds MainActivity's linearLayout field to the view with id line1 and routes debounced taps on
 * wx_login to click and on dj_use to dj_click. Every lookup is required, so a missing id throws
 * during bind. unbind nulls only linearLayout and leaves both listeners attached.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.line1, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.line1, "field 'linearLayout'");
    // wx_login and dj_use are looked up only to attach taps, so no field stores them.
    view = finder.findRequiredView(source, R.id.wx_login, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click();
      }
    });
    view = finder.findRequiredView(source, R.id.dj_use, "method 'dj_click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dj_click();
      }
    });
  }

  @Override public void unbind(T target) {
    target.linearLayout = null;
  }
}
