/*
 * Binds NoteDetailActivity's annotated view fields to views found by id and wires the handlers it
 * declares with @OnClick. bind looks up each required view and casts it into the matching field.
 * For image_back, text_rename and text_new_memo it also attaches a debouncing listener that calls
 * onBack, onRename or onNewMemo. unbind nulls the same seven fields.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class NoteDetailActivity$$ViewBinder<T extends com.symeno.note.ui.activity.NoteDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing from the layout, findRequiredView fails with an error built from this
    // description, so each string names the field and method that depend on the view.
    view = finder.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onBack'");
    target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
    // DebouncingOnClickListener drops further clicks that arrive before the first one has been
    // handled, so a rapid double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.text_title, "field 'text_title'");
    target.text_title = finder.castView(view, R.id.text_title, "field 'text_title'");
    view = finder.findRequiredView(source, R.id.text_rename, "field 'text_rename' and method 'onRename'");
    target.text_rename = finder.castView(view, R.id.text_rename, "field 'text_rename'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRename();
      }
    });
    view = finder.findRequiredView(source, R.id.text_new_memo, "field 'text_new_memo' and method 'onNewMemo'");
    target.text_new_memo = finder.castView(view, R.id.text_new_memo, "field 'text_new_memo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNewMemo();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_scroll, "field 'tab_scroll'");
    target.tab_scroll = finder.castView(view, R.id.tab_scroll, "field 'tab_scroll'");
    view = finder.findRequiredView(source, R.id.tab_content, "field 'tab_content'");
    target.tab_content = finder.castView(view, R.id.tab_content, "field 'tab_content'");
    // The field is named pager while the id is mViewPager; the description string follows the
    // field name.
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'pager'");
    target.pager = finder.castView(view, R.id.mViewPager, "field 'pager'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.image_back = null;
    target.text_title = null;
    target.text_rename = null;
    target.text_new_memo = null;
    target.tab_scroll = null;
    target.tab_content = null;
    target.pager = null;
  }
}
