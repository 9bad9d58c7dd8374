/*
 * Holds one grid item's display name and file path; the name ACTION_CAMERA marks the camera entry
 * rather than a file.
 */
package com.velmemex.fishbone.ui.fragment.setting;

/**
 * 
 * @描述：图片model
 */
class ImageModel {

	final SettingPicFragment fragment;

	String name;

	String path;

	ImageModel(SettingPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public String toString() {
		return "ImageModel [name=" + name + ", path=" + path + "]";
	}
}
