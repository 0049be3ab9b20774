/*
 * Connects DetailTagsFragMent's two bound fields to views: bind finds each required id in the
 * source, casts the view and stores it in the target, and unbind sets both fields back to null.
 */
package com.symeno.note.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.symeno.note.R;

public class DetailTagsFragMent$$ViewBinder<T extends com.symeno.note.ui.fragment.DetailTagsFragMent> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.tags_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.tags_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.no_world, "field 'no_world'");
    target.no_world = finder.castView(view, R.id.no_world, "field 'no_world'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.no_world = null;
  }
}
