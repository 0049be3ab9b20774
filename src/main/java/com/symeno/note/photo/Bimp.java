/*
 * Static shared state: the list of picked images and an int named max that starts at zero.
 */
package com.symeno.note.photo;

import java.util.ArrayList;

/**
 * 正在编写的记忆所选的图片
 */
public class Bimp {
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
