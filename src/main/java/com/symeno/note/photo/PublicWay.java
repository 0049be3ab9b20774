/*
 * Static state shared by the photo screens: open activities and two selection limits.
 */
package com.symeno.note.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();

	public static int num = 6 ;
	public static int num2 = 1 ;
}
