/*
 * Wires CreatPuTongActivity2 to its layout at runtime. bind looks up each required view by id in
 * source and casts three of them into the activity's fields. It also attaches debounced click
 * listeners that forward to the activity's handler methods. unbind nulls those same three fields
 * again, so bind must have run before the activity reads image_back, myText or photo_grid.
 */
package com.symeno.note.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.symeno.note.R;

public class CreatPuTongActivity2$$ViewBinder<T extends CreatPuTongActivity2> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is absent from the layout,
        // so every id looked up here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onBack'");
        target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
        // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so a
        // double tap calls onBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBack();
            }
        });
        view = finder.findRequiredView(source, R.id.myText, "field 'myText'");
        target.myText = finder.castView(view, R.id.myText, "field 'myText'");
        view = finder.findRequiredView(source, R.id.photo_grid, "field 'photo_grid'");
        target.photo_grid = finder.castView(view, R.id.photo_grid, "field 'photo_grid'");
        // The last three views are only wired to click handlers and kept in no field, so unbind
        // has nothing of theirs to clear.
        view = finder.findRequiredView(source, R.id.text_wancheng, "method 'setText_wancheng'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.setText_wancheng();
            }
        });
        view = finder.findRequiredView(source, R.id.photo_img, "method 'setPhoto_img'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.setPhoto_img();
            }
        });
        view = finder.findRequiredView(source, R.id.wenhao_img, "method 'setWenhao_image'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.setWenhao_image();
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.image_back = null;
        target.myText = null;
        target.photo_grid = null;
    }
}
