/*
 * Binds the search activity's views by id and wires the back button's click to onBack, then clears
 * those fields in unbind. bind must run before any bound field is used.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class SouSuoTagActivity$$ViewBinder<T extends SouSuoTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup takes a view by id and casts it to the field's declared type; the string names
    // the field in any lookup error.
    view = finder.findRequiredView(source, R.id.ss_edt, "field 'ss_edt'");
    target.ss_edt = finder.castView(view, R.id.ss_edt, "field 'ss_edt'");
    // The change_now id is bound to the nFlowLayout field, so layout id and field name differ
    // here.
    view = finder.findRequiredView(source, R.id.change_now, "field 'nFlowLayout'");
    target.nFlowLayout = finder.castView(view, R.id.change_now, "field 'nFlowLayout'");
    view = finder.findRequiredView(source, R.id.tags_list1, "field 'tags_list1'");
    target.tags_list1 = finder.castView(view, R.id.tags_list1, "field 'tags_list1'");
    view = finder.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onBack'");
    target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so one tap
    // calls onBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.text_title, "field 'text_title'");
    target.text_title = finder.castView(view, R.id.text_title, "field 'text_title'");
    view = finder.findRequiredView(source, R.id.text_change, "field 'text_change'");
    target.text_change = finder.castView(view, R.id.text_change, "field 'text_change'");
    view = finder.findRequiredView(source, R.id.text_jiyi2, "field 'text_jiyi2'");
    target.text_jiyi2 = finder.castView(view, R.id.text_jiyi2, "field 'text_jiyi2'");
  }

  /**
   * Setting every bound field to null releases the view references; any later use of them in the
   * activity would meet null.
   */
  @Override public void unbind(T target) {
    target.ss_edt = null;
    target.nFlowLayout = null;
    target.tags_list1 = null;
    target.image_back = null;
    target.text_title = null;
    target.text_change = null;
    target.text_jiyi2 = null;
  }
}
