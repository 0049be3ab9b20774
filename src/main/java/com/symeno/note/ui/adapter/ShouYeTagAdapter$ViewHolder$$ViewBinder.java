/*
 * Binds the tag_name TextView of a ShouYeTagAdapter row holder through ButterKnife's finder, and
 * clears it again on unbind.
 */
package com.symeno.note.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.symeno.note.R;

public class ShouYeTagAdapter$ViewHolder$$ViewBinder<T extends ShouYeTagAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup, so a row without a tag_name view fails here with the field description
    // rather than leaving tagName null.
    view = (View) finder.findRequiredView(source, R.id.tag_name, "field 'tagName'");
    target.tagName = (TextView) finder.castView(view, R.id.tag_name, "field 'tagName'");
  }

  @Override public void unbind(T target) {
    target.tagName = null;
  }
}
