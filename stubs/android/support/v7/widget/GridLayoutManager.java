// Stand-in for the Android support library's GridLayoutManager (not served by the registries
// here): RecyclerView lays items out in getSpanCount() equal columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

	private final int spanCount;

	public GridLayoutManager(Context context, int spanCount) {

		super(context);
		// No check here, unlike the library, which throws for a span count below 1.
		this.spanCount = spanCount;
	}

	public int getSpanCount() {

		return spanCount;
	}
}
