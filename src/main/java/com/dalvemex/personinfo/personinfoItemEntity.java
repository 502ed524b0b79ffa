/*
 * Mutable holder for one profile menu row: its label and its icon bitmap.
 */
package com.dalvemex.personinfo;

import android.graphics.Bitmap;

public class personinfoItemEntity {
	public int imageid;
	public String text;
	public Bitmap Bitmap;
}
