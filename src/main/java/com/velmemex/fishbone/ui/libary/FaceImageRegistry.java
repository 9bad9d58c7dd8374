package com.velmemex.fishbone.ui.libary;

import com.velmemex.fishbone.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps a face number (000 to 140, alone or as faceimages/[nnn]) to the picture shown for it.
 * Unknown keys give 0.
 */
public class FaceImageRegistry {
	private static final Pattern KEY = Pattern.compile("(?:faceimages/\\[)?([0-9]{3})\\]?");
	private static FaceImageRegistry instance;

	public static synchronized FaceImageRegistry getInstance() {
		if (instance == null) {
			instance = new FaceImageRegistry();
		}
		return instance;
	}

	public int getResourceId(String key) {
		if (key == null) {
			return 0;
		}
		Matcher m = KEY.matcher(key.toLowerCase());
		if (!m.matches() || Integer.parseInt(m.group(1)) > 140) {
			return 0;
		}
		return R.drawable.face_image;
	}

	public int getFaceResId(String source) {
		return getResourceId(source);
	}
}
