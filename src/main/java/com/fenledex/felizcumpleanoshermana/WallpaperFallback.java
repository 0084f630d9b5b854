package com.fenledex.felizcumpleanoshermana;

import android.app.Activity;
import android.app.WallpaperManager;
import android.util.Log;

import java.io.IOException;

/** The system's default wallpaper as a fallback; nothing in the app turns it on. */
final class WallpaperFallback {

	private static boolean fallbackActive = false;

	static boolean isFallbackActive() {

		return fallbackActive;
	}

	static boolean canFallback() {

		return fallbackActive;
	}

	static void applyFallback(Activity activity) {

		try {

			// Resets to the system default wallpaper. A failure is only logged, and the caller
			// gets no signal.
			WallpaperManager.getInstance(activity).clear();

		} catch (IOException e) {

			Log.w("WallpaperFallback", "Cannot restore the default wallpaper", e);
		}
	}
}
