/*
 * Connects the search screen's views to the activity. It finds each view bound with @Bind, casts
 * it into the matching field and sends taps on the back container to onBack through a debounced
 * listener. unbind clears the same six fields so the activity no longer holds them.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class SouSuoWorldActivity$$ViewBinder<T extends SouSuoWorldActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field in
    // that failure.
    view = finder.findRequiredView(source, R.id.ss_edt, "field 'ss_edt'");
    target.ss_edt = finder.castView(view, R.id.ss_edt, "field 'ss_edt'");
    // The field names do not match the ids: change_grid comes from R.id.tuijian and sousuo_grid
    // from R.id.sousuo.
    view = finder.findRequiredView(source, R.id.tuijian, "field 'change_grid'");
    target.change_grid = finder.castView(view, R.id.tuijian, "field 'change_grid'");
    view = finder.findRequiredView(source, R.id.sousuo, "field 'sousuo_grid'");
    target.sousuo_grid = finder.castView(view, R.id.sousuo, "field 'sousuo_grid'");
    view = finder.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onBack'");
    target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // a quick double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.text_title, "field 'text_title'");
    target.text_title = finder.castView(view, R.id.text_title, "field 'text_title'");
    view = finder.findRequiredView(source, R.id.text_change, "field 'text_change'");
    target.text_change = finder.castView(view, R.id.text_change, "field 'text_change'");
  }

  /**
   * Only the fields are nulled; the click listener set during bind stays attached to the back
   * view.
   */
  @Override public void unbind(T target) {
    target.ss_edt = null;
    target.change_grid = null;
    target.sousuo_grid = null;
    target.image_back = null;
    target.text_title = null;
    target.text_change = null;
  }
}
