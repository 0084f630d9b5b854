/*
 * Pairs the view waiting for an image with that image's asset path.
 */
package com.fenledex.felizcumpleanoshermana;

import android.widget.ImageView;

final class ImageRequest {

	final ImageView view;
	final String path;

	ImageRequest(ImageView view, String path) {

		this.view = view;
		this.path = path;
	}
}
