/*
 * Robolectric tests that drive the gallery and its photo screen: browsing the grid, opening a
 * photo, sharing it through FileAssetProvider and setting it as wallpaper. Helpers build the
 * gallery and idle the main looper, and reach item views through the RecyclerView's inner
 * container. They also poll until ImageViews drop their pending-load tag and pick context-menu
 * entries by group id. Results are compared with the raw asset bytes or decoded pixels, so the
 * tests depend on the bundled assets under Gallery219605/gallery_0.
 */
package com.fenledex.felizcumpleanoshermana;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private static final String PHOTOS = "Gallery219605/gallery_0/";
	/**
	 * Prefix of share URIs; what follows it is an asset path, as FileAssetProvider reads it.
	 */
	private static final String PROVIDER = "content://com.fenledex.felizcumpleanoshermana.provider.FileAssetProvider/";

	private final Context context = RuntimeEnvironment.getApplication();

	private static Gallery219605 openGallery() {

		Gallery219605 gallery = Robolectric.buildActivity(Gallery219605.class).setup().get();
		// setup() runs create through resume; idling then delivers whatever was posted so far,
		// while decodes still running need awaitImages.
		shadowOf(Looper.getMainLooper()).idle();
		return gallery;
	}

	private static ViewGroup items(Gallery219605 gallery) {

		// Item views sit in the RecyclerView's first child, not directly in the RecyclerView.
		return (ViewGroup) ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0);
	}

	/** Runs the main looper until no view waits for an image, for five seconds at most. */
	private static void awaitImages(View... views) throws InterruptedException {

		// 500 tries with a 10 ms sleep make the five seconds; each pass idles the main looper so
		// results posted by the decoder thread are delivered.
		for (int tries = 0; tries < 500; tries++) {

			shadowOf(Looper.getMainLooper()).idle();
			boolean waiting = false;
			// A view waits while its tag is non-null, since a delivered image clears the tag.
			for (View view : views) waiting |= view.getTag() != null;
			if (!waiting) return;
			Thread.sleep(10);
		}
		fail("images did not load");
	}

	/** Long-presses the item at that position and picks the menu entry of that group. */
	private static boolean choose(Gallery219605 gallery, int position, int group) {

		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// createContextMenu fills the menu as a long press would.
		items(gallery).getChildAt(position).createContextMenu(menu);
		assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Only the first entry of the group is chosen; the gallery's return value tells
			// whether it handled it.
			if (item.getGroupId() == group) return gallery.onContextItemSelected(item);
		}
		throw new AssertionError("no menu entry in group " + group);
	}

	private byte[] asset(String path) throws Exception {

		try (InputStream in = context.getAssets().open(path)) {
			return in.readAllBytes();
		}
	}

	// Browse

	@Test
	public void gridShowsEveryThumbnailDecodedInTheComputedColumns() throws Exception {

		ViewGroup items = items(openGallery());
		ImageView[] thumbnails = new ImageView[items.getChildCount()];
		for (int i = 0; i < thumbnails.length; i++) thumbnails[i] = items.getChildAt(i).findViewById(R.id.thumbnail);
		awaitImages(thumbnails);

		// Robolectric's 320x470 display: min(320, 470) / 3 = 106, rounded up to 4 columns of 80.
		assertEquals(6, thumbnails.length);
		Set<Integer> colours = new HashSet<>();
		for (int i = 0; i < thumbnails.length; i++) {
			assertEquals(80, thumbnails[i].getLayoutParams().width);
			// Each cell starts at its column times 80 plus the 2 px left offset; e.g. item 5 is in
			// column 5 % 4 = 1, so its left is 82.
			assertEquals((i % 4) * 80 + 2, items.getChildAt(i).getLeft());
			// A row is 2 + 80 + 2 = 84 px high, so second-row items sit at 84 + 2 = 86.
			assertEquals(i < 4 ? 2 : 2 + 80 + 4, items.getChildAt(i).getTop());
			BitmapDrawable image = (BitmapDrawable) thumbnails[i].getDrawable();
			// The bitmap keeps the asset's 96 px width although the view is 80 wide, so decoding
			// does no downscaling.
			assertEquals(96, image.getBitmap().getWidth());
			colours.add(image.getBitmap().getPixel(40, 40));
		}
		// Six distinct centre pixels show that each cell got its own image, not one repeated.
		assertEquals(6, colours.size());
	}

	@Test
	public void loadFinishingForAPathTheViewNoLongerWaitsForLeavesItAlone() throws Exception {

		String path = PHOTOS + "photo_6.jpg";
		ImageLoader loader = ImageLoader.getInstance(context);
		ImageView view = new ImageView(context);
		view.setTag(path);
		assertNull(loader.loadImage(path, new ImageRequest(view, path)));
		// Rebinds the view to another path while the first decode is still queued or running.
		view.setTag(PHOTOS + "thumb_1.jpg");

		ImageView later = new ImageView(context);
		later.setTag(path);
		// A cache hit means the first decode has finished; otherwise the second decode, queued
		// behind it on the single decoder thread, is awaited.
		if (loader.loadImage(path, new ImageRequest(later, path)) == null) awaitImages(later);

		// Leaves time for the first decode's post to reach the main queue before idling runs it.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getDrawable());
		assertEquals(PHOTOS + "thumb_1.jpg", view.getTag());
	}

	// Open a photo

	@Test
	public void tappingAThumbnailShowsThatPhotoWithUpBackToTheGallery() throws Exception {

		Gallery219605 gallery = openGallery();
		// The gallery shows no up arrow, unlike the content screen checked below.
		assertEquals(0, gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		items(gallery).getChildAt(2).performClick();
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery219605_Content.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("index_position", -1));

		Gallery219605_Content content = Robolectric.buildActivity(Gallery219605_Content.class, open).setup().get();
		ImageView photo = content.findViewById(R.id.photo);
		awaitImages(photo);
		// In these assets position n shows photo_(n+1), so position 2 is photo_3.jpg.
		byte[] expected = asset(PHOTOS + "photo_3.jpg");
		assertEquals(BitmapFactory.decodeByteArray(expected, 0, expected.length).getPixel(5, 5),
				((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));

		assertTrue((content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Clicking home goes through onOptionsItemSelected, which starts the gallery and finishes
		// this screen.
		assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
		assertEquals(Gallery219605.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		assertTrue(content.isFinishing());
	}

	@Test
	public void contentWithNoPositionShowsNoPhoto() {

		// -1 is also the default getIntExtra returns, so a missing extra takes the same path.
		Intent open = new Intent(context, Gallery219605_Content.class).putExtra("index_position", -1);
		Gallery219605_Content content = Robolectric.buildActivity(Gallery219605_Content.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ImageView) content.findViewById(R.id.photo)).getDrawable());
	}

	// Share

	@Test
	public void shareStartsAChooserForThePhotoThatTheReceiverCanRead() throws Exception {

		Gallery219605 gallery = openGallery();
		// Item 1 with group 3, the share entry, so the photo is photo_2.jpg.
		assertTrue(choose(gallery, 1, 3));

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI is the provider prefix plus the asset path.
		assertEquals(Uri.parse(PROVIDER + PHOTOS + "photo_2.jpg"), stream);

		// Reading through the content resolver reaches FileAssetProvider, so this checks both its
		// MIME guess and that it serves the asset's exact bytes.
		assertEquals("image/jpeg", context.getContentResolver().getType(stream));
		try (InputStream in = context.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(asset(PHOTOS + "photo_2.jpg"), in.readAllBytes());
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void providerRefusesAUriThatNamesNoAsset() throws Exception {

		// No asset has this name, so openFd fails and the provider throws FileNotFoundException.
		context.getContentResolver().openInputStream(Uri.parse(PROVIDER + PHOTOS + "missing.jpg"));
	}

	@Test
	public void menuItemWithNoPositionIsLeftToTheSuperclass() {

		Gallery219605 gallery = openGallery();
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// A share-group entry built by hand with item id -1, the value of
		// RecyclerView.NO_POSITION.
		assertFalse(gallery.onContextItemSelected(menu.add(3, -1, 0, "Share")));
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	// Set as wallpaper

	private File exported() {

		// The wallpaper export is expected as wallpaper.jpg in its own folder under the public
		// Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Feliz Cumplea\u00f1os Hermana/wallpaper.jpg");
	}

	@Test
	public void wallpaperExportsThePhotoAndOffersItToSetAs() throws Exception {

		// Granting the write permission first lets the export run without a prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery219605 gallery = openGallery();
		// Group 1 is the Set as wallpaper entry; item 3 is photo_4.jpg.
		assertTrue(choose(gallery, 3, 1));

		assertArrayEquals(asset(PHOTOS + "photo_4.jpg"), Files.readAllBytes(exported().toPath()));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// Strips the trailing /<id> so only the MediaStore images base URI is compared.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceAll("/\\d+$", ""));
	}

	@Test
	public void withNoAppForSetAsTheWallpaperIsSetDirectlyAndOnlyItsOwnChangeIsToasted() throws Exception {

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// checkActivities(true) makes startActivity throw for intents nothing resolves, so no app
		// answers the Set as chooser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Gallery219605 gallery = openGallery();

		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// A wallpaper change the app did not cause must not be toasted.
		assertNull(ShadowToast.getLatestToast());

		assertTrue(choose(gallery, 0, 1));
		byte[] expected = asset(PHOTOS + "photo_1.jpg");
		// The system wallpaper in the shadow must carry the photo's pixels, set by the gallery
		// itself.
		assertEquals(BitmapFactory.decodeByteArray(expected, 0, expected.length).getPixel(5, 5),
				shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));

		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast after the app's own change brings the success toast.
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutPermissionItIsRequestedAndTheWallpaperFollowsOnlyAGrant() {

		Gallery219605 gallery = openGallery();
		assertTrue(choose(gallery, 3, 1));
		// Without the grant, the gallery asks for the permission under WALLPAPER_REQUEST_CODE.
		assertEquals(Gallery219605.WALLPAPER_REQUEST_CODE, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// Takes the next started activity off the queue so the check below sees only later starts.
		shadowOf(gallery).getNextStartedActivity();
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

		gallery.onRequestPermissionsResult(Gallery219605.WALLPAPER_REQUEST_CODE, permissions, new int[] {PackageManager.PERMISSION_DENIED});
		// Neither a denial nor an empty result array may export the photo or start anything.
		gallery.onRequestPermissionsResult(Gallery219605.WALLPAPER_REQUEST_CODE, permissions, new int[0]);
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(exported().exists());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Granted in the application shadow as well as in the result; only then do the export and
		// the chooser follow.
		gallery.onRequestPermissionsResult(Gallery219605.WALLPAPER_REQUEST_CODE, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertNotNull(shadowOf(gallery).getNextStartedActivity());
		assertTrue(exported().exists());
	}

	@Test
	public void rationaleDialogOkRequestsThePermission() {

		Gallery219605 gallery = openGallery();
		// With a rationale due, the gallery shows a dialog first and requests nothing yet.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		assertTrue(choose(gallery, 0, 1));
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());
		// OK on that dialog issues the permission request; idling delivers the click's work.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Gallery219605.WALLPAPER_REQUEST_CODE, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}
}
