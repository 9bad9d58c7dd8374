package com.velmemex.fishbone.ui.fragment.misc;

/**
 * One picture of the picker's grid: its media id (as text), its file path and whether it is
 * picked.
 */
final class PictureItem {
	final PictureFragment fragment;
	String name;
	String path;
	boolean selected;

	PictureItem(PictureFragment fragment) {
		this.fragment = fragment;
	}
}
