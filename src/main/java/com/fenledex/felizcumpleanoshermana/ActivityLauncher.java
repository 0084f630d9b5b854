/*
 * Starts the given intent from the given activity in one static call.
 */
package com.fenledex.felizcumpleanoshermana;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {

	static void start(Activity activity, Intent intent) {

		activity.startActivity(intent);
	}
}
