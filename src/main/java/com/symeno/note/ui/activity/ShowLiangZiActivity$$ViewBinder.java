/*
 * Binds ShowLiangZiActivity's views by resource id. bind looks up the title text and the list view
 * and stores them into the activity's fields, then attaches debounced click listeners that call
 * setImageBack and setDaoRu. unbind clears only the two stored fields, since the listeners are
 * held by the views.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;
import com.symeno.note.widegt.XListView;

public class ShowLiangZiActivity$$ViewBinder<T extends ShowLiangZiActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the inflated layout, so bind can only run
    // after the activity has set its content view.
    view = finder.findRequiredView(source, R.id.text_title, "field 'text_title'");
    target.text_title = finder.castView(view, R.id.text_title, "field 'text_title'");
    view = finder.findRequiredView(source, R.id.xlv_service_guide, "field 'liangzi_listview'");
    target.liangzi_listview = finder.castView(view, R.id.xlv_service_guide, "field 'liangzi_listview'");
    view = finder.findRequiredView(source, R.id.image_back, "method 'setImageBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setImageBack();
      }
    });
    view = finder.findRequiredView(source, R.id.text_daoru, "method 'setDaoRu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDaoRu();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.text_title = null;
    target.liangzi_listview = null;
  }
}
