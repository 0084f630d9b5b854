/*
 * Shows a grid of photo thumbnails that are loaded from app assets, and lets the user open, share
 * or set each photo as wallpaper. PhotoAdapter fills the grid from one string-array resource. Each
 * ThumbnailHolder reports taps to the activity through PhotoClickListener.openContent, and builds
 * a long-press menu whose item id is the adapter position and whose group id picks the action (1
 * wallpaper, 3 share). The activity's action methods read a second string-array at the same
 * position, so the two arrays must list photos in the same order. Setting a wallpaper may first
 * wait for the storage permission, keeping the chosen position in pendingItemId until
 * onRequestPermissionsResult resumes it. The wallpaperPending flag is shared with
 * WallpaperReceiver so a toast confirms only changes this activity started.
 */
package com.fenledex.felizcumpleanoshermana;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery219605 extends AndromoActivity implements PhotoClickListener {
	
	/**
	 * Both flags are static because the static nested ThumbnailHolder reads them when it decides
	 * which menu entries to build. wallpaperEnabled is computed once, when the class loads.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	
	/**
	 * Sent with every storage permission request and matched in onRequestPermissionsResult; it is
	 * also the value stored in pendingRequestCode.
	 */
	protected static final int WALLPAPER_REQUEST_CODE = 2;	
	private static AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();
	
	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    
    /**
     * 0 gives a vertical list, 1 a grid of columnCount columns with spacing between items, and any
     * other value falls back to the list.
     */
    private int layoutMode = 1;
	/**
	 * -1 means not yet resolved; onCreate reads the theme's window color only while it is still
	 * -1.
	 */
	int windowColorId = -1;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so each created instance registers it
	 * exactly once.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * pendingRequestCode and pendingItemId carry the menu choice across the asynchronous
     * permission prompt: the rationale dialog requests with pendingRequestCode, and the result
     * handler sets pendingItemId as wallpaper.
     */
    int pendingRequestCode = 0;
    private int pendingItemId = 0;
    private int defaultIndex = -1;
	
	/**
	 * Static, so it holds no reference to the activity; one row per entry in the index array, each
	 * a square thumbnail of thumbnailSize pixels.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
        String photoFiles[];
        Resources resources;
        /**
         * Thumbnails come from this array, while getPhotoPath in the activity reads
         * Gallery219605_photo_files at the same position.
         */
        int photoIndexArray = R.array.Gallery219605_photo_index_files;
        private final LayoutInflater inflater; 
        private ImageLoader imageLoader = null;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        /**
         * requestedWidth becomes both the width and the height of every thumbnail view.
         */
        public PhotoAdapter(Context context, int requestedWidth, PhotoClickListener listener) {

        	inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArray);
            thumbnailSize = requestedWidth;
            clickListener = listener;
        }

        /**
         * Looks up the position with getAdapterPosition when the event happens, so a recycled view
         * reports the item it currently shows rather than the one it was first bound to.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            public ThumbnailHolder(final View itemView, int requestedWidth, PhotoClickListener listener) {

            	super(itemView);
            	clickListener = listener;
            	itemView.setOnClickListener(this);

            	// The long-press menu is only hooked up when at least one of its two actions is
            	// on; otherwise a long press shows nothing.
            	if (wallpaperEnabled || shareEnabled) {

            		itemView.setOnCreateContextMenuListener(this);
            	}

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {

                	// Square size, e.g. a column width of 360 gives a 360 by 360 thumbnail.
                	LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(requestedWidth, requestedWidth);
                	thumbnail.setLayoutParams(thumbParams);
                }
            }
            
            @Override
			public void onClick(final View v) {

				if (clickListener != null) {

                    // May be RecyclerView.NO_POSITION (-1) if the item is no longer laid out; it
                    // is forwarded unchanged to openContent.
                    final int itemPosition = getAdapterPosition();
                    clickListener.openContent(itemPosition);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            	
            	// The position is stored as the menu item id and the group id selects the action;
            	// onContextItemSelected decodes both. Group 2 is never added here.
            	final int itemPosition = getAdapterPosition();
            	menu.setHeaderTitle(R.string.photo_context_menu_title);
            	
            	if (wallpaperEnabled) {

            		menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper); //groupId, itemId, order, title
            	}

            	if (shareEnabled) {

            		menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
            	}
            }
        }

        @Override
        public final int getItemCount() {

        	return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        	// Prefixes the asset folder, so an entry "a.jpg" becomes
        	// "Gallery219605/gallery_0/a.jpg"; activity methods build paths with the same prefix.
        	String photoPath = "Gallery219605/gallery_0/" + photoFiles[position];

        	final ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

        	if (thumbHolder != null && thumbHolder.thumbnail != null) {

    		BitmapDrawable cachedImage;
    		ImageRequest thumbnailRequest = new ImageRequest(thumbHolder.thumbnail, photoPath);

        	// The path is tagged on the view before the request and cleared only when loadImage
        	// returns a cached drawable at once; on a miss no drawable is set here, and the tag
        	// still holds the path.
        	thumbHolder.thumbnail.setTag(photoPath);
        	cachedImage = imageLoader.loadImage(photoPath, thumbnailRequest);

            if (cachedImage != null) {

                thumbHolder.thumbnail.setImageDrawable(cachedImage);
                thumbHolder.thumbnail.setTag(null);
            }
        	}
        }

        @Override        
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        	// attachToRoot is false because RecyclerView attaches the row itself.
        	View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }
    }
	
	/**
	 * Inner rather than static so it can read and clear the activity's wallpaperPending; any
	 * wallpaper change that arrives while the flag is set produces one toast and clears it.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent intent) {

			if (wallpaperPending) {

				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	@Override
	public String[] getParentClassNamesArray() {

		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Listens for ACTION_WALLPAPER_CHANGED for the whole life of the activity, since the
		// change can arrive after an external app finishes.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		registerReceiver(wallpaperReceiver, filter);

		if (windowColorId == -1) windowColorId = ThemeHelper.getWindowColor(this);
		
		setToolbarTitle(R.string.Gallery219605_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
        	
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Columns are about a third of the shorter side, rounded up to fill the width.
            // Portrait 1080x1920: min(360, 640)=360, 1080/360=3 columns, width 360. Landscape
            // 1920x1080: min(640, 360)=360, 1920/360=5 but 5 < 5.33 so 6 columns, width
            // 1920/6=320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (display.getWidth() / (double) columnWidth)) columnCount++;
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            
            switch (layoutMode) {
            
            case 0: layoutManager = new LinearLayoutManager(this); break;
            case 1: layoutManager = new GridLayoutManager(this, columnCount); break;
            default: layoutManager = new LinearLayoutManager(this);
            }
            
            recyclerView.setLayoutManager(layoutManager);
            
            // The final columnWidth is the thumbnail size, and the activity receives tap
            // callbacks.
            adapter = new PhotoAdapter(this, columnWidth, this);
            
            if (layoutMode == 1) {

                // Spacing is only added in grid mode.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4));
            }
            
            recyclerView.setAdapter(adapter);
        }

		// The banner is loaded here and again in onDelayedAdLoad into the same layout.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout);
	}

	@Override
	protected void setContentView() {

		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {

		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {

		return true;
	}

	@Override
	protected boolean isParentReachable() {

		return parentNavigator.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {

		return false;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {

		return this.getResources().getString(R.string.Gallery219605_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {

		return "Photo Index";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		
		// Resumes the saved wallpaper choice only if the first result is a grant; a denial or an
		// empty result (cancelled request) silently drops it.
		case WALLPAPER_REQUEST_CODE:
		
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				
				setAsWallpaper(pendingItemId);
			}
			
			break;
			
		default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onDelayedAdLoad() {

		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout);
	}

	@Override
	public void onStart() {

    	super.onStart();
	}

    @Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onDestroy() {
	    
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onPause() {

		super.onPause();
	}
	
	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The item id is the adapter position set in ThumbnailHolder.onCreateContextMenu.
		final int itemId = item.getItemId();

		// NO_POSITION from getAdapterPosition is no photo's index.
		if (itemId != RecyclerView.NO_POSITION) {

			switch (item.getGroupId()) {

			case 1: // set as wallpaper
				
				if (wallpaperEnabled) {
					
					// Saved before the permission check so that both the dialog callback and
					// onRequestPermissionsResult can find the chosen photo later.
					pendingRequestCode = WALLPAPER_REQUEST_CODE;
					pendingItemId = itemId;
					
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String message = getString(R.string.file_save_permission_request);

							// One listener serves both buttons; only OK requests the permission,
							// and Cancel leaves the pending values unused.
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									if (which == DialogInterface.BUTTON_POSITIVE) {
										
										ActivityCompat.requestPermissions(Gallery219605.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingRequestCode);
									}
								}
							};
			            
							new android.app.AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener)
							.create()
							.show();

							// The menu event is consumed now; the wallpaper work resumes later in
							// onRequestPermissionsResult if permission is granted.
							return true;
						}
						
						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
								WALLPAPER_REQUEST_CODE);
						
						return true;
					}

					// Permission is already held, so the wallpaper is set immediately.
					setAsWallpaper(itemId);
				}

				return true;

			// Group 2 is consumed without any action.
			case 2:

				return true;
				
			case 3: // share
				
				// A null intent, from sharing turned off or an empty path, means nothing is
				// launched.
				Intent intent = shareEnabled ? getDefaultShareIntent(itemId) : null;

				if (intent != null) {

					startActivity(intent);
				}

				return true;

			default: return super.onContextItemSelected(item);
			}
			
		} else return super.onContextItemSelected(item);
	}

	private Uri exportPhoto(int item, boolean forceWallpaper) {

		Uri photoUri = null, exportUri = null;
		String photoPath = getPhotoPath(item);
		File exportFile = null;

		if (photoPath != "") {

			photoUri = Uri.parse(photoPath);

			if (photoUri != null) {

				String photoFilename = photoUri.getLastPathSegment();
				// Taken before the null and empty checks below, so the file name must contain a
				// dot at this point.
				String photoExtension = photoFilename.substring(photoFilename.lastIndexOf("."));
				String baseName;
				String extension;
				
				if (forceWallpaper) {
					if (photoFilename != null && !"".equals(photoFilename)) {
						extension = photoFilename.substring(photoFilename.lastIndexOf("."));
						baseName = "wallpaper";
					} else {					
						baseName = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (photoFilename != null && !"".equals(photoFilename)) {
						baseName = photoFilename;
						extension = photoExtension;
					} else {
						baseName = "image";
						extension = ".jpg";
					}
				}

				File extdir = null;

				// FROYO is API 8; older releases build the Pictures path by hand from the storage
				// root.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) { // 2.2
					extdir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Feliz Cumplea\u00f1os Hermana");
				} else {
					extdir = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Feliz Cumplea\u00f1os Hermana");
				}

				// The mkdirs result is not checked; if the folder is missing, the copy below fails
				// with an IOException that is logged and toasted.
				if (!extdir.exists()) extdir.mkdirs();

				String dirUrl = extdir.getAbsolutePath();

				if (dirUrl != null) {

					String exportUrl = uniqueFileUrl(dirUrl, baseName, extension);

					if (exportUrl != null) {

						exportUri = Uri.parse(exportUrl);

						if (exportUri != null) {

							exportFile = new File(exportUri.getPath());
						}
					}
				}

				if (exportFile != null) {

					try {

						// AssetFileDescriptor.openFd only works for assets stored uncompressed;
						// otherwise it throws FileNotFoundException, an IOException, which lands
						// in the catch below.
						copyStream(getResources().getAssets().openFd(photoPath), exportFile);

						// The scan adds the new file to MediaStore, which findOrInsertMediaUri
						// queries next.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
						sendBroadcast(mediaScanIntent);

					} catch (IOException e) {

						// failed to copy the file; a partial copy is removed so that nothing is offered
						e.printStackTrace();
						exportFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		// Still returns the planned file URI when the copy fails, so callers may receive a path to
		// a file that does not exist; the failure has been toasted already.
		return exportUri;
	}
	
	/**
	 * Reads Gallery219605_photo_files, not the adapter's index array, at the given position. An
	 * empty entry yields the "" literal, which callers compare against with !=. A position outside
	 * the array throws, which is why onContextItemSelected filters NO_POSITION first.
	 */
	private String getPhotoPath(int item) {

		String photoFiles[];

		photoFiles = getResources().getStringArray(R.array.Gallery219605_photo_files);
		
		if (photoFiles[item] != "") {
			
			return "Gallery219605/gallery_0/" + photoFiles[item];
		}
		
		return "";
	}

	/**
	 * Set just before the wallpaper is applied, so the later ACTION_WALLPAPER_CHANGED broadcast
	 * finds it; cleared on failure or by WallpaperReceiver.
	 */
	private boolean wallpaperPending = false;
	
	private void setAsWallpaper(int item) {

		if (wallpaperEnabled) {

			// GINGERBREAD is API 9; on those releases, or when the fallback is active, the photo
			// goes to another app through a chooser. Otherwise the asset is streamed straight into
			// WallpaperManager.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
					|| WallpaperFallback.isFallbackActive()) {

				setPictureAs(item);

			} else {

				String photoPath = getPhotoPath(item);

				if (photoPath != "") {

					try {

						wallpaperPending = true;
						
						InputStream wallpaperStream = getResources().getAssets().open(photoPath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						// The inner finally closes the asset stream even if setStream throws; the
						// outer catch then resets the flag and shows a toast.
						try {
							wallpaperManager.setStream(wallpaperStream);
						} finally {
							wallpaperStream.close();
						}

						String category = "Photo";
						String action = "Set as wallpaper";
						String label = photoPath;

						Analytics.trackEvent(category, action, label);

					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

	}

	/**
	 * Passes wallpaperEnabled as forceWallpaper, and it is always true inside this branch, so the
	 * exported copy is always named "wallpaper" plus the photo's extension. findOrInsertMediaUri
	 * returns null when the file is neither indexed nor present on disk, and then no chooser is
	 * shown.
	 */
	private void setPictureAs(int item) {

		if (wallpaperEnabled) {

			String photoPath = getPhotoPath(item);

			if (photoPath != "") {

				Uri photoUri = exportPhoto(item, wallpaperEnabled);

				File photoFile = new File(photoUri.getPath());
				Uri contentUri = findOrInsertMediaUri(this, photoFile);

				if (contentUri != null) {

					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);

					attachIntent.setDataAndType(contentUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					// Lets the app picked in the chooser read and write the MediaStore content
					// Uri.
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
					attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					String category = "Photo";
					String action = "Set picture as";
					String label = photoPath;

					Analytics.trackEvent(category, action, label);

					try {

						startActivity(chooserIntent);

					} catch (ActivityNotFoundException e) {

						// No app can handle ACTION_ATTACH_DATA: either the fallback runs, or the
						// asset is set directly with WallpaperManager, rebuilding the asset path
						// the same way getPhotoPath does.
						if (WallpaperFallback.canFallback()) {

							WallpaperFallback.applyFallback(this);

						} else {

							try {

								String photoFiles[];

								photoFiles = getResources().getStringArray(R.array.Gallery219605_photo_files);

								if (photoFiles[item] != "") {

									photoPath = "Gallery219605/gallery_0/" + photoFiles[item];

								} else {

									photoPath = "";
								}

								if (photoPath != "") {

									try {

										wallpaperPending = true;
										
										InputStream wallpaperStream = getResources().getAssets().open(photoPath);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										try {
											wallpaperManager.setStream(wallpaperStream);
										} finally {
											wallpaperStream.close();
										}

										category = "Photo";
										action = "Set as wallpaper";
										label = photoPath;

										Analytics.trackEvent(category, action, label);

									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}

							} catch (NullPointerException ne) {

							} // try/catch photoFiles

						} // try/catch wallpaper

					} // try/catch attach intent

				} // if contentUri

			} // if photoPath

		} // if wallpaperEnabled

	} // setPictureAs

    /**
     * Copies the asset through an 8 KB buffer until read returns -1. Any IOException is printed
     * and rethrown so exportPhoto can delete the partial file. Both streams are closed in finally,
     * and an IOException from close is also rethrown.
     */
    private static void copyStream(AssetFileDescriptor srcFd, File dstFile) throws IOException {

    	InputStream    in = null;
    	OutputStream  out = null;

    	try {

    		byte[] buf = new byte[8192];
    		in = new BufferedInputStream(srcFd.createInputStream());
    		out = new BufferedOutputStream(new FileOutputStream(dstFile));

    		int len = 0;

    		while ((len = in.read(buf)) != -1) {

    			out.write(buf, 0, len);
    		}
    	}  catch (IOException ie) {

    		ie.printStackTrace();
    		throw ie;

    	} finally {
    		
    		try {

	    		if(in != null) {
	
	        		in.close();
	    		}

	    		if(out != null) {
	
	    			out.close();
	    		}	
    		} catch (IOException ie) {

        		ie.printStackTrace();
        		throw ie;
    		}
    	}  
    }

    /**
     * Tries the plain name first, then appends 1, 2, 3 and so on: "wallpaper" and ".jpg" give
     * wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg, until no file with that name
     * exists.
     */
    private static String uniqueFileUrl(String extdir, String baseFilename, String extension) {

    	String filename = baseFilename + extension;
    	File checkFile = new File(extdir, filename);

    	int retries = 0;

    	while (checkFile.exists()) {

    		retries++;
    		filename = baseFilename + String.valueOf(retries) + extension;
    		checkFile = new File(extdir, filename);
    	}

    	return "file://" + extdir + File.separator + filename;
    }

    /**
     * Returns a MediaStore content Uri for the file: the existing row's EXTERNAL_CONTENT_URI/id
     * when its path is already indexed, a newly inserted row when the file exists but is not
     * indexed, or null otherwise. The cursor is closed on every path.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {

        String filePath = imageFile.getAbsolutePath();

        // A hit on Images.Media.DATA reuses the existing row instead of inserting a second one
        // for the same path.
        Cursor cursor = context.getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI, new String[] { Images.Media._ID },
                Images.Media.DATA + "=? ",
                new String[] {filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {

            int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
            cursor.close();
            Uri uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            return uri;

        } else if (imageFile.exists()) {

            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(Images.Media.DATA, filePath);
            return context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);

        }

        if (cursor != null) cursor.close();
        return null;
    }

	/**
	 * Builds an image/jpeg ACTION_SEND whose stream is the app's FileAssetProvider authority
	 * followed by the asset path, e.g. ".../FileAssetProvider/Gallery219605/gallery_0/a.jpg",
	 * wrapped in a chooser. Returns null when sharing is off or the entry's path is empty.
	 */
	private Intent getDefaultShareIntent(int item){

		Intent intent = null;

		if (shareEnabled) {

			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");

			String photoPath = getPhotoPath(item);

			if (photoPath != "") {

				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fenledex.felizcumpleanoshermana.provider.FileAssetProvider/".concat(String.valueOf(photoPath))));
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			} else {

				intent = null;
			}
		}

		return intent;
	}
	
	// When clicked, open Gallery219605_Content at the appropriate index -- Note that the content activity must exist
	@Override
	public void openContent(int index) {
		
    	// Loads the content activity by class name and passes the tapped position as
    	// "index_position". CLEAR_TOP reuses an existing instance further up the back stack. If
    	// Class.forName finds no such class, the exception is swallowed and the tap does nothing.
    	Intent intent;
    	
    	try {

    		intent = new Intent(this, Class.forName("com.fenledex.felizcumpleanoshermana.Gallery219605_Content"));
			
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("index_position", index);
		
    		ActivityLauncher.start(this, intent);

    	} catch (ClassNotFoundException e) {
    	}
	}
}
