/*
 * Connects each view field of HaveWorldGuanAdapter's row holder to its view. bind looks up every
 * id under the source, fails when one is absent, and casts the view to the field's type. unbind
 * clears the same six fields so the holder no longer references the row's views.
 */
package com.symeno.note.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.symeno.note.R;
import com.symeno.note.widegt.RoundImageView;

public class HaveWorldGuanAdapter$ViewHolder$$ViewBinder<T extends com.symeno.note.ui.adapter.HaveWorldGuanAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.guanli, "field 'guanli'");
    target.guanli = finder.castView(view, R.id.guanli, "field 'guanli'");
    // The id tv_del is stored in the field named textView, so the message string names that field
    // rather than the id.
    view = finder.findRequiredView(source, R.id.tv_del, "field 'textView'");
    target.textView = finder.castView(view, R.id.tv_del, "field 'textView'");
  }

  /**
   * Clears exactly the fields set in bind, leaving them all null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.world_image = null;
    target.cateName = null;
    target.desc = null;
    target.glCount = null;
    target.guanli = null;
    target.textView = null;
  }
}
