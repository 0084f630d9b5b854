/*
 * Base activity whose subclasses supply the layout, the toolbar switches and a list of candidate
 * parent class names. onCreate runs the framework's onCreate and then the subclass's
 * setContentView(). After that it turns on the action bar's up arrow when the toolbar is enabled
 * and the subclass reports a reachable parent. Pressing that arrow resolves the parent again
 * through ParentNavigator.findParent, so getParentClassNamesArray() is read each time rather than
 * once.
 */
package com.fenledex.felizcumpleanoshermana;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public abstract class AndromoActivity extends Activity {

	public static class ParentNavigator {

		// The first class named in getParentClassNamesArray() that exists and is not the activity
		// itself; null when there is none.
		static Class<?> findParent(AndromoActivity activity) {

			for (String className : activity.getParentClassNamesArray()) {

				try {

					Class<?> parent = Class.forName(className);

					if (parent != activity.getClass()) {

						return parent;
					}
				} catch (ClassNotFoundException e) {
				}
			}

			return null;
		}

		public boolean isReachable(AndromoActivity activity, String theme) {

			return findParent(activity) != null;
		}
	}

	public abstract String[] getParentClassNamesArray();

	protected abstract void setContentView();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	protected abstract boolean isDetailActivity();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView();

		ActionBar actionBar = getActionBar();

		// getActionBar() can be null when the theme has no action bar, so it is checked before
		// use.
		if (actionBar != null && isToolbarEnabled()) {

			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleId) {

		setTitle(titleId);
	}

	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Class<?> parent = ParentNavigator.findParent(this);

		// With no parent found, the home item falls through to the superclass and nothing is
		// started.
		if (item.getItemId() == android.R.id.home && parent != null) {

			// CLEAR_TOP returns to a parent instance already in the task and closes what sits
			// above it, instead of stacking a new copy; finishing this screen then leaves the
			// parent on top.
			startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
