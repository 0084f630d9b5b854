/*
 * One callback, openContent, that takes a photo index.
 */
package com.fenledex.felizcumpleanoshermana;

public interface PhotoClickListener {

	void openContent(int index);
}
