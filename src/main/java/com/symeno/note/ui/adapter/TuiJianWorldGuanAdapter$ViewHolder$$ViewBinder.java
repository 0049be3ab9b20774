/*
 * Assigns the five view fields of TuiJianWorldGuanAdapter's row holder by looking up each id under
 * the source and casting it, failing when an id is absent. unbind nulls the same five fields.
 */
package com.symeno.note.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.symeno.note.R;

public class TuiJianWorldGuanAdapter$ViewHolder$$ViewBinder<T extends com.symeno.note.ui.adapter.TuiJianWorldGuanAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.world_image, "field 'world_image'");
    target.world_image = finder.castView(view, R.id.world_image, "field 'world_image'");
    view = finder.findRequiredView(source, R.id.cateName, "field 'cateName'");
    target.cateName = finder.castView(view, R.id.cateName, "field 'cateName'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.glCount, "field 'glCount'");
    target.glCount = finder.castView(view, R.id.glCount, "field 'glCount'");
    // add_world is the container that the adapter gives the click handler for the addWorld
    // request.
    view = finder.findRequiredView(source, R.id.add_world, "field 'add_world'");
    target.add_world = finder.castView(view, R.id.add_world, "field 'add_world'");
  }

  /**
   * Resets every field bound above so the holder releases the row's views.
   */
  @Override public void unbind(T target) {
    target.world_image = null;
    target.cateName = null;
    target.desc = null;
    target.glCount = null;
    target.add_world = null;
  }
}
