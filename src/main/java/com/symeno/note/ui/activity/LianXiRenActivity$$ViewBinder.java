/*
 * Binds LianXiRenActivity's four view fields to views found by id in the source and routes taps on
 * four views to its handler methods, each through ButterKnife's DebouncingOnClickListener. Each
 * lookup is required: a missing view makes ButterKnife throw, and the quoted description names the
 * field or method in that error. unbind clears only the field references and leaves the click
 * listeners attached.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;
import com.symeno.note.widegt.TagFlowLayout;

public class LianXiRenActivity$$ViewBinder<T extends LianXiRenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_phone, "field 'textPhone'");
    target.textPhone = finder.castView(view, R.id.text_phone, "field 'textPhone'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'creatTime'");
    target.creatTime = finder.castView(view, R.id.text_time, "field 'creatTime'");
    view = finder.findRequiredView(source, R.id.tag_biaoqian, "field 'tagFlowLayout'");
    target.tagFlowLayout = finder.castView(view, R.id.tag_biaoqian, "field 'tagFlowLayout'");
    // One lookup serves both the linePhone field and the setTextPhone tap handler, so the
    // activity's own long-click listener on linePhone sits beside this tap listener on the same
    // view.
    view = finder.findRequiredView(source, R.id.line_phone, "field 'linePhone' and method 'setTextPhone'");
    target.linePhone = finder.castView(view, R.id.line_phone, "field 'linePhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTextPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.line_back, "method 'setBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setBack();
      }
    });
    // The menu, back and add views are looked up only to attach taps, so the activity holds no
    // field for them and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.img_caozuo, "method 'setCaozuo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setCaozuo();
      }
    });
    view = finder.findRequiredView(source, R.id.add_note, "method 'add_note'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.add_note();
      }
    });
  }

  @Override public void unbind(T target) {
    target.textPhone = null;
    target.creatTime = null;
    target.tagFlowLayout = null;
    target.linePhone = null;
  }
}
