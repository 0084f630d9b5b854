// Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its method
// signatures; SDK 35 lacks it, and WallpaperManager cannot load in tests without it.
package android.app.wallpaper;

/**
 * An empty class is enough here, because only its name has to resolve.
 */
public final class WallpaperDescription {
}
