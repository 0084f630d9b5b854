/*
 * Shows one gallery photo, chosen by the "index_position" extra as an index into the
 * Gallery219605_photo_files array. The asset path is built from that entry and stored as the
 * ImageView's tag. ImageLoader either returns a cached drawable at once or decodes it later and
 * sets it only while the tag still matches. Up navigation goes to the first existing class listed
 * in activity_000_classes.
 */
package com.fenledex.felizcumpleanoshermana;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

public class Gallery219605_Content extends AndromoActivity {

	@Override
	public String[] getParentClassNamesArray() {

		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery219605_activity_title);

		// -1 (no adapter position) shows no photo.
		int index = getIntent().getIntExtra("index_position", -1);

		if (index >= 0) {

			String photoPath = "Gallery219605/gallery_0/" + getResources().getStringArray(R.array.Gallery219605_photo_files)[index];
			ImageView photo = findViewById(R.id.photo);

			// The tag must be set before the load so the decode posted later can recognise this
			// view; on a cache hit the image is set here and the tag cleared, since nothing is
			// pending.
			photo.setTag(photoPath);
			BitmapDrawable cachedImage = ImageLoader.getInstance(this).loadImage(photoPath, new ImageRequest(photo, photoPath));

			if (cachedImage != null) {

				photo.setImageDrawable(cachedImage);
				photo.setTag(null);
			}
		}
	}

	@Override
	protected void setContentView() {

		setContentView(R.layout.photo_content);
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

		return new AndromoActivity.ParentNavigator().isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {

		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {

		return getResources().getString(R.string.Gallery219605_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {

		return "Photo Content";
	}
}
