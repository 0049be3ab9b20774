/*
 * Links BookZhangJieAdapter.ViewHolder's zhangjie field to the row view with that id, and unbind
 * clears it; findRequiredView fails if the row lacks the id.
 */
package com.symeno.note.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.symeno.note.R;

public class BookZhangJieAdapter$ViewHolder$$ViewBinder<T extends BookZhangJieAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.zhangjie, "field 'zhangjie'");
    target.zhangjie = (TextView) finder.castView(view, R.id.zhangjie, "field 'zhangjie'");
  }

  @Override public void unbind(T target) {
    target.zhangjie = null;
  }
}
