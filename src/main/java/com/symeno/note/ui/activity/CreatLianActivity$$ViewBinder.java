/*
 * Connects the views of CreatLianActivity's layout to its fields and click handlers. bind looks up
 * each required view in source and casts it into the matching target field. For text_wancheng,
 * image_back and text_putong it also installs a click listener that calls the activity method
 * named in the description string. unbind nulls the same five fields.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class CreatLianActivity$$ViewBinder<T extends CreatLianActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field and method in the error ButterKnife raises when
    // the view is missing from the layout.
    view = finder.findRequiredView(source, 2131492996, "field 'text_wancheng' and method 'text_wancheng'");
    target.text_wancheng = finder.castView(view, 2131492996, "field 'text_wancheng'");
    // A debouncing listener ignores a tap that follows another too quickly, so a fast double tap
    // submits the contacts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.text_wancheng();
      }
    });
    view = finder.findRequiredView(source, 2131492974, "field 'image_back' and method 'onBack'");
    target.image_back = finder.castView(view, 2131492974, "field 'image_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, 2131492994, "field 'text_putong' and method 'text_putong'");
    target.text_putong = finder.castView(view, 2131492994, "field 'text_putong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.text_putong();
      }
    });
    // text_lianxi and input_phone are only stored; they get no click listener.
    view = finder.findRequiredView(source, R.id.text_lianxi, "field 'text_lianxi'");
    target.text_lianxi = finder.castView(view, R.id.text_lianxi, "field 'text_lianxi'");
    view = finder.findRequiredView(source, R.id.input_phone, "field 'input_phone'");
    target.input_phone = finder.castView(view, R.id.input_phone, "field 'input_phone'");
  }

  @Override public void unbind(T target) {
    target.text_wancheng = null;
    target.image_back = null;
    target.text_putong = null;
    target.text_lianxi = null;
    target.input_phone = null;
  }
}
