// Stand-in for the Android support library's LinearLayoutManager (not served by the registries
// here): items one under another in RecyclerView.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public LinearLayoutManager(Context context) {
	}
}
