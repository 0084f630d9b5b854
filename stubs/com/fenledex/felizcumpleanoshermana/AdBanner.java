// Stand-in for the ad service, which is not rebuilt: the ad slot stays empty and hidden.
package com.fenledex.felizcumpleanoshermana;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

final class AdBanner {

	static void load(Activity activity, LinearLayout adLayout) {

		if (adLayout != null) adLayout.setVisibility(View.GONE);
	}
}
