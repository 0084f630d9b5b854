/*
 * Reads the theme's colorBackground attribute, giving white when the theme sets none, and recycles
 * the typed array after reading.
 */
package com.fenledex.felizcumpleanoshermana;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

final class ThemeHelper {

	static int getWindowColor(Context context) {

		TypedArray attributes = context.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
		int color = attributes.getColor(0, Color.WHITE);
		attributes.recycle();
		return color;
	}
}
