/*
 * Connects WorldGActivity's nine views to their fields by id and attaches click handlers to the
 * back button and the right-hand image. Each lookup is required, so activity_world_g must hold
 * every id, or bind fails with an error naming the missing field. Clicks pass through a debouncing
 * listener, which drops taps that arrive before the previous one has been handled. unbind nulls
 * all nine fields, so the activity must not use them after unbinding.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class WorldGActivity$$ViewBinder<T extends com.symeno.note.ui.activity.WorldGActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The listener is attached to the same view object just stored in the field, so onBack fires
    // for taps on image_back.
    view = finder.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onBack'");
    target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.text_title, "field 'text_title'");
    target.text_title = finder.castView(view, R.id.text_title, "field 'text_title'");
    view = finder.findRequiredView(source, R.id.image_right, "field 'image_right' and method 'setImage_right'");
    target.image_right = finder.castView(view, R.id.image_right, "field 'image_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setImage_right();
      }
    });
    // castView casts to the field's declared type, so this id must be a DragDelListView and the
    // next one a ScrollViewWithListView, or binding fails.
    view = finder.findRequiredView(source, R.id.world_listview, "field 'world_listview'");
    target.world_listview = finder.castView(view, R.id.world_listview, "field 'world_listview'");
    view = finder.findRequiredView(source, R.id.tuijian_listview, "field 'tuijian_listview'");
    target.tuijian_listview = finder.castView(view, R.id.tuijian_listview, "field 'tuijian_listview'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.all_reday, "field 'all_reday'");
    target.all_reday = finder.castView(view, R.id.all_reday, "field 'all_reday'");
    view = finder.findRequiredView(source, R.id.no_intenet, "field 'noIntenet'");
    target.noIntenet = finder.castView(view, R.id.no_intenet, "field 'noIntenet'");
    view = finder.findRequiredView(source, R.id.have_intenet, "field 'haveIntenet'");
    target.haveIntenet = finder.castView(view, R.id.have_intenet, "field 'haveIntenet'");
  }

  /**
   * Only the activity's references are dropped; the click listeners remain attached to the views.
   */
  @Override public void unbind(T target) {
    target.image_back = null;
    target.text_title = null;
    target.image_right = null;
    target.world_listview = null;
    target.tuijian_listview = null;
    target.scrollView = null;
    target.all_reday = null;
    target.noIntenet = null;
    target.haveIntenet = null;
  }
}
