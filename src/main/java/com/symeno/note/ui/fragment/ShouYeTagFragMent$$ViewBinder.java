/*
 * Copies the two views the fragment needs from the inflated layout into its no_world and listView
 * fields, and sets both back to null on unbind; findRequiredView fails with the quoted field name
 * if either id is absent.
 */
package com.symeno.note.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.symeno.note.R;

public class ShouYeTagFragMent$$ViewBinder<T extends ShouYeTagFragMent> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.no_world, "field 'no_world'");
        target.no_world = finder.castView(view, R.id.no_world, "field 'no_world'");
        view = finder.findRequiredView(source, R.id.tag_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.tag_list, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.no_world = null;
        target.listView = null;
    }
}
