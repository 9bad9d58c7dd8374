package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.common.CommonUtils;
import app.util.Logger;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures for the fragment tagged "fragment_name", which takes them as attachments in its
 * handleAdjunctSelected. The fromWhich code only chooses the "WHICH" result argument.
 */
public class PictureSelectFragment extends PictureFragment {

	private String targetFragmentName;
	/**
	 * Static, so the value is shared by every instance. Each onCreate that has arguments
	 * overwrites it.
	 */
	public static int fromWhich = 0;

	@Override
	public void onPicturesSelected(ArrayList pictures) {
		// Stays empty when nothing was picked. File.length gives 0 for a path that no longer
		// exists.
		final ArrayList<Adjunct> param = new ArrayList<Adjunct>();
		if (pictures != null && !pictures.isEmpty()) {
			Adjunct at;
			File file;
			for (int i = 0; i < pictures.size(); i++) {
				file = new File((String) pictures.get(i));
				at = new Adjunct(file.getName(), file.getAbsolutePath(), file.length(),
						AdjunctType.TYPE_ADJUNCT_PIC, AdjunctType.TYPE_ADJUNCT_PIC);
				param.add(at);
			}
		}

		// Every screen that opens the picker takes the pictures in its handleAdjunctSelected. A
		// missing target drops the selection; a failure is only logged, and the selection still
		// finishes.
		Fragment fragment = this.baseActivity.findFragment(targetFragmentName);
		if (fragment != null) {
			try {
				CommonUtils.invokeMethod(fragment, "handleAdjunctSelected", new Object[] { param });
			} catch (Exception ex) {
				Logger.getInstance().error("PictureSelectFragment exception: " + ex.getMessage());
			}
		}
		this.popSelf();

	}

	/** The pictures confirmed in PicLookFragment, which closed itself first. */
	public void updatePicList(ArrayList<String> pictures) {
		onPicturesSelected(pictures);
	}

	/* (非 Javadoc)
	 * @see com.velmemex.fishbone.ui.fragment.misc.PictureFragment#saveResultArgs(android.os.Bundle)
	 */
	@Override
	public void saveResultArgs(Bundle outArgs) {
		// An unknown fromWhich writes no "WHICH" entry, but "fragment_name" is still stored.
		switch (fromWhich) {
		case 22:
			outArgs.putInt("WHICH", 21);
			break;
		case 23:
			outArgs.putInt("WHICH", 19);
			break;
		case 24:
			outArgs.putInt("WHICH", 22);
			break;
		case 25:
			outArgs.putInt("WHICH", 23);
			break;
		case 32:
			outArgs.putInt("WHICH", 24);
			break;

		}
		outArgs.putString("fragment_name", this.getTag());

	}

	/* (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Safe to call here because onViewCreated, which finds confirmButton, runs before
		// onActivityCreated.
		super.setConfirmText(R.string.filemanager_next);
		super.onActivityCreated(savedInstanceState);
	}

	/* (非 Javadoc)
	 * @see com.velmemex.fishbone.ui.fragment.misc.PictureFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = this.getArguments();
		if (args != null) {
			this.targetFragmentName = args.getString("fragment_name");
			// Defaults to 0 when absent, which writes no "WHICH" result argument.
			fromWhich = args.getInt("FROM_WHICH", 0);
		}

	}

}
