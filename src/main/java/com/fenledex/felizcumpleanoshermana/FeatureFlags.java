package com.fenledex.felizcumpleanoshermana;

final class FeatureFlags {

	// The app ships with "Set as wallpaper" on.
	private static final boolean WALLPAPER_DISABLED = false;

	/**
	 * Always false, so the wallpaper option stays offered.
	 */
	static boolean isWallpaperDisabled() {

		return WALLPAPER_DISABLED;
	}
}
