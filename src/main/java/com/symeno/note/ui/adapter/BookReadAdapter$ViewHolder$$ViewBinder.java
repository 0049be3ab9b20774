/*
 * Fills BookReadAdapter.ViewHolder's title, content and imageView from a row's views by id, and
 * unbind clears them; the holder's ButterKnife.bind call runs bind.
 */
package com.symeno.note.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.symeno.note.R;

public class BookReadAdapter$ViewHolder$$ViewBinder<T extends BookReadAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) finder.castView(view, R.id.content, "field 'content'");
    // The id image feeds the field imageView; the description names the field, not the id, in the
    // error for a missing view.
    view = (View) finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.content = null;
    target.imageView = null;
  }
}
