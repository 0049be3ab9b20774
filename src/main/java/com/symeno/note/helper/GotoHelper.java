/*
 * Starts the given activity class with a plain explicit intent that carries no extras.
 */
package com.symeno.note.helper;

import android.content.Context;
import android.content.Intent;

/**
 * 界面跳转
 */
public class GotoHelper {

    public static void gotoActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
