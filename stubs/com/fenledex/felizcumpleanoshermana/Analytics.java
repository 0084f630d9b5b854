// Stand-in for the analytics service, which is not rebuilt: events are written to the log.
package com.fenledex.felizcumpleanoshermana;

import android.util.Log;

final class Analytics {

	static void trackEvent(String category, String action, String label) {

		Log.i("Analytics", category + " / " + action + " / " + label);
	}
}
