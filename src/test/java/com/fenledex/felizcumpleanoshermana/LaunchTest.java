/*
 * Robolectric test that builds whichever activity the package manager's launch intent names, as a
 * launcher would. It lets the main looper settle, then prints the title and the number of grid
 * items and checks them. It expects the title "Gallery" and six photos, counted as children of the
 * RecyclerView's first child.
 */
package com.fenledex.felizcumpleanoshermana;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does and prints what its screen shows; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchIntentOpensTheGalleryWithItsPhotos() throws Exception {

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Idling runs work posted during setup before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();

		RecyclerView grid = activity.findViewById(R.id.recycler);
		int photos = ((ViewGroup) grid.getChildAt(0)).getChildCount();
		System.out.println(activity.getTitle() + ": " + photos + " photos");

		assertEquals("Gallery", activity.getTitle().toString());
		assertEquals(6, photos);
	}
}
