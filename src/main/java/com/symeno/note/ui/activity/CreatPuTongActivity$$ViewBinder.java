/*
 * Wires the note-creation screen's layout into the activity. bind looks up each required view by
 * id, casts four of them into the target's fields, and attaches click listeners that call the
 * target's handler methods. unbind nulls those same four fields. Every lookup uses
 * findRequiredView, so a layout missing any of these ids fails as soon as bind runs, not later on
 * first use.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class CreatPuTongActivity$$ViewBinder<T extends CreatPuTongActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // image_back is both a stored field and a click target, so this one lookup serves both the
    // cast and the listener.
    view = finder.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onBack'");
    target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
    // DebouncingOnClickListener ignores repeat clicks until the main thread re-enables it, so a
    // fast double tap calls onBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.myText, "field 'myText'");
    target.myText = finder.castView(view, R.id.myText, "field 'myText'");
    view = finder.findRequiredView(source, R.id.photo_grid, "field 'photo_grid'");
    target.photo_grid = finder.castView(view, R.id.photo_grid, "field 'photo_grid'");
    view = finder.findRequiredView(source, R.id.tag_grid, "field 'tag_grid'");
    target.tag_grid = finder.castView(view, R.id.tag_grid, "field 'tag_grid'");
    // The remaining five ids are click-only. Each view is looked up just to attach a listener and
    // is never stored on the target.
    view = finder.findRequiredView(source, R.id.text_wancheng, "method 'setText_wancheng'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setText_wancheng();
      }
    });
    view = finder.findRequiredView(source, R.id.text_lianxi, "method 'setText_lianxi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setText_lianxi();
      }
    });
    view = finder.findRequiredView(source, R.id.photo_img, "method 'setPhoto_img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setPhoto_img();
      }
    });
    view = finder.findRequiredView(source, R.id.tag_img, "method 'setTag_image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTag_image();
      }
    });
    view = finder.findRequiredView(source, R.id.wenhao_img, "method 'setWenhao_image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setWenhao_image();
      }
    });
  }

  /**
   * Only the four stored fields are cleared here. The click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.image_back = null;
    target.myText = null;
    target.photo_grid = null;
    target.tag_grid = null;
  }
}
