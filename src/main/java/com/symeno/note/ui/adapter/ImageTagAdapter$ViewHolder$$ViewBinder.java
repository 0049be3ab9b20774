/*
 * Binds the image field of an ImageTagAdapter view holder to the tag_image view found in the given
 * source, and clears the field again on unbind.
 */
package com.symeno.note.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.symeno.note.R;

public class ImageTagAdapter$ViewHolder$$ViewBinder<T extends ImageTagAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This lookup is required: binding fails when the layout has no tag_image view, and the
    // description string names the field in that failure.
    view = (View) finder.findRequiredView(source, R.id.tag_image, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.tag_image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
