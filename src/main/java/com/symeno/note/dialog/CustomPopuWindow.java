/*
 * Drop-down menu shown under an anchor view. It inflates a four-item layout, and each item closes
 * the menu and then opens one screen through GotoHelper. The menu is focusable and
 * outside-touchable, so tapping elsewhere or pressing Back closes it.
 */
package com.symeno.note.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.symeno.note.R;
import com.symeno.note.helper.GotoHelper;
import com.symeno.note.ui.activity.CreatLianActivity;
import com.symeno.note.ui.activity.CreatPuTongActivity3;
import com.symeno.note.ui.activity.SettingActivity;
import com.symeno.note.ui.activity.WorldGActivity;

/**
 * 首页右上角“+”弹出的菜单：新建记忆、新建联系人、世界观、设置
 */
public class CustomPopuWindow extends PopupWindow {
    private View contentView;

    public CustomPopuWindow(final Activity context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_add_menu, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside taps reach the popup and close it.
        // Transparent keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentView.findViewById(R.id.pop_new_memo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item dismisses before navigating, so the menu is no longer showing when the
                // user returns.
                dismiss();
                GotoHelper.gotoActivity(context, CreatPuTongActivity3.class);
            }
        });
        contentView.findViewById(R.id.pop_new_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GotoHelper.gotoActivity(context, CreatLianActivity.class);
            }
        });
        contentView.findViewById(R.id.pop_world).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GotoHelper.gotoActivity(context, WorldGActivity.class);
            }
        });
        contentView.findViewById(R.id.pop_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GotoHelper.gotoActivity(context, SettingActivity.class);
            }
        });
    }

    /**
     * 在parent下方靠右弹出，已弹出时再点则收起
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            // Measured with UNSPECIFIED because the view has not been laid out yet; without this,
            // getMeasuredWidth would be 0.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The x offset lines up the menu's right edge with the anchor's right edge. Example:
            // an anchor 1080 px wide and a menu 300 px wide give an offset of 780.
            showAsDropDown(parent, parent.getWidth() - contentView.getMeasuredWidth(), 0);
        } else {
            dismiss();
        }
    }
}
