/*
 * Binds WordGDetailActivity's seven annotated fields and eight click listeners by view id. Of the
 * seven field ids, image_back and world_image also get listeners. rename_world, update_desc,
 * update_cover, daoru_tag, add_tag and del_world are looked up only to attach listeners.
 * world_image and update_cover both call setUpdateCover, matching the two ids in its @OnClick.
 * unbind clears only the fields, because the listener-only views are never stored.
 */
package com.symeno.note.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class WordGDetailActivity$$ViewBinder<T extends com.symeno.note.ui.activity.WordGDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onBack'");
    target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.text_title, "field 'text_title'");
    target.text_title = finder.castView(view, R.id.text_title, "field 'text_title'");
    // Tapping the cover image itself also opens the cover picker.
    view = finder.findRequiredView(source, R.id.world_image, "field 'world_image' and method 'setUpdateCover'");
    target.world_image = finder.castView(view, R.id.world_image, "field 'world_image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setUpdateCover();
      }
    });
    view = finder.findRequiredView(source, R.id.world_name, "field 'world_name'");
    target.world_name = finder.castView(view, R.id.world_name, "field 'world_name'");
    view = finder.findRequiredView(source, R.id.world_desc, "field 'world_desc'");
    target.world_desc = finder.castView(view, R.id.world_desc, "field 'world_desc'");
    view = finder.findRequiredView(source, R.id.tag_flow, "field 'tag_flow'");
    target.tag_flow = finder.castView(view, R.id.tag_flow, "field 'tag_flow'");
    view = finder.findRequiredView(source, R.id.no_tag, "field 'no_tag'");
    target.no_tag = finder.castView(view, R.id.no_tag, "field 'no_tag'");
    // These ids are required even though no field holds them. If the layout lacks one, bind fails
    // with a message naming the method.
    view = finder.findRequiredView(source, R.id.rename_world, "method 'setRename'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setRename();
      }
    });
    view = finder.findRequiredView(source, R.id.update_desc, "method 'setUpdateDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setUpdateDesc();
      }
    });
    // This is the second binding for setUpdateCover, so either view starts the same album flow.
    view = finder.findRequiredView(source, R.id.update_cover, "method 'setUpdateCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setUpdateCover();
      }
    });
    view = finder.findRequiredView(source, R.id.daoru_tag, "method 'setDaoRuTag'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setDaoRuTag();
      }
    });
    view = finder.findRequiredView(source, R.id.add_tag, "method 'setAddTag'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setAddTag();
      }
    });
    view = finder.findRequiredView(source, R.id.del_world, "method 'setDelWorld'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setDelWorld();
      }
    });
  }

  /**
   * Listeners on the views are not removed here, including those on the views that were never
   * stored.
   */
  @Override public void unbind(T target) {
    target.image_back = null;
    target.text_title = null;
    target.world_image = null;
    target.world_name = null;
    target.world_desc = null;
    target.tag_flow = null;
    target.no_tag = null;
  }
}
