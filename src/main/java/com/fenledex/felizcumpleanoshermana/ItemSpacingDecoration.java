package com.fenledex.felizcumpleanoshermana;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Gives every item the same inset on all sides, so the outer edge of the grid gets half the gap
 * found between items.
 */
final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacing;

	ItemSpacingDecoration(Context context, int spacingDp) {

		// Converts dp to pixels, halves and rounds: 4 dp at density 1.0 gives 2 px a side, and 5
		// dp gives 2.5, rounded to 3.
		halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
				context.getResources().getDisplayMetrics()) / 2);
	}

	// Half the spacing on every side, so neighbouring items end up the whole spacing apart.
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
