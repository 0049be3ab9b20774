/*
 * Connects BookInfoAdapter.ViewHolder fields to the views of an inflated row. bind looks up each
 * id in source and casts the view to the field's type, and unbind clears the same fields.
 * ButterKnife.bind in the holder's constructor is what runs bind.
 */
package com.symeno.note.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.symeno.note.R;

public class BookInfoAdapter$ViewHolder$$ViewBinder<T extends BookInfoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so every id here
    // must exist in the row layout.
    view = (View) finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = (ImageView) finder.castView(view, R.id.pic, "field 'pic'");
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.jianjie, "field 'jianjie'");
    target.jianjie = (TextView) finder.castView(view, R.id.jianjie, "field 'jianjie'");
    view = (View) finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = (TextView) finder.castView(view, R.id.type, "field 'type'");
    view = (View) finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = (TextView) finder.castView(view, R.id.author, "field 'author'");
    view = (View) finder.findRequiredView(source, R.id.readNum, "field 'readNum'");
    target.readNum = (TextView) finder.castView(view, R.id.readNum, "field 'readNum'");
    // The field name linearLayout differs from its id line1; the description string names the
    // field.
    view = (View) finder.findRequiredView(source, R.id.line1, "field 'linearLayout'");
    target.linearLayout = (LinearLayout) finder.castView(view, R.id.line1, "field 'linearLayout'");
  }

  @Override public void unbind(T target) {
    // Clearing every bound field lets the holder drop its references to the row's views.
    target.pic = null;
    target.title = null;
    target.jianjie = null;
    target.type = null;
    target.author = null;
    target.readNum = null;
    target.linearLayout = null;
  }
}
