/*
 * Binds the image viewer's title TextView and large ImageView into the textView and imageView
 * fields, and routes debounced clicks on image_back to setBack. Each findRequiredView fails when
 * its id is missing from the layout. unbind clears both fields but does not remove the click
 * listener.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class ShowBigImageActivity$$ViewBinder<T extends ShowBigImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'textView'");
    target.textView = finder.castView(view, R.id.text_title, "field 'textView'");
    view = finder.findRequiredView(source, R.id.image_big, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_big, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.image_back, "method 'setBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.imageView = null;
  }
}
