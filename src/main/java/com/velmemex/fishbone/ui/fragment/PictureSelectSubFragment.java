package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter.Adjunct;
import com.velmemex.fishbone.util.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands picked pictures to the fragment tagged "fragment_name". The fromWhich code chooses which
 * receiver method is used.
 */
public class PictureSelectSubFragment extends PictureFragment {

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
				at = new Adjunct();
				file = new File((String) pictures.get(i));
				at.name = file.getName();
				at.path = file.getAbsolutePath();
				at.size = file.length();
				at.type = 11;
				at.state = 11;
				param.add(at);
			}
		}

		// Code 23 receives the raw path list rather than Adjunct objects. An unknown code is only
		// logged, and the selection still finishes.
		switch (fromWhich) {
		case 22:
			this.sendToTaskInfo(param);
			break;
		case 23:
			this.sendToTaskAdd(pictures);
			break;
		case 24:
			this.sendToTaskCmmtList(param);
			break;
		case 25:
			this.sendToPostBarDetail(param);
			break;
		case 32:
			this.sendToPostCreate(param);
			break;

		default:
			Logger.getInstance().error(
					"PictureSelectSubFragment exception:   " + "onPictureSelectAction() no match case ");
			break;
		}
		this.finishSelection();

	}

	private void sendToTaskAdd(ArrayList pictures) {
		// A missing target, or one of another type, drops the selection without notice.
		Fragment fragment = this.fragmentHandler.findFragment(targetFragmentName);
		if (fragment != null && fragment instanceof TaskAddFragment) {
			((TaskAddFragment) fragment).addPickedFiles(pictures);
		}

	}

	private void sendToTaskInfo(ArrayList<Adjunct> param) {
		Fragment fragment = this.fragmentHandler.findFragment(targetFragmentName);
		if (fragment != null && fragment instanceof TaskInfoFragment) {
			((TaskInfoFragment) fragment).onAdjunctsLoaded(param);
		}

	}

	private void sendToTaskCmmtList(ArrayList<Adjunct> param) {
		Fragment fragment = this.fragmentHandler.findFragment(targetFragmentName);
		if (fragment != null && fragment instanceof TaskCmmtListFragment) {
			((TaskCmmtListFragment) fragment).onAdjunctsAdded(param);
		}
	}

	private void sendToPostBarDetail(ArrayList<Adjunct> param) {
		Fragment fragment = this.fragmentHandler.findFragment(targetFragmentName);
		if (fragment != null && fragment instanceof PostBarDetailFragment) {
			((PostBarDetailFragment) fragment).addAdjuncts(param);
		}
	}

	private void sendToPostCreate(ArrayList<Adjunct> param) {
		Fragment fragment = this.fragmentHandler.findFragment(targetFragmentName);
		if (fragment != null && fragment instanceof PostCreateFragment) {
			((PostCreateFragment) fragment).addAdjuncts(param);
		}
	}

	/* (非 Javadoc)
	 * @see com.velmemex.fishbone.ui.fragment.PictureFragment#saveResultArgs(android.os.Bundle)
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
	 * @see com.velmemex.fishbone.ui.fragment.PictureFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = this.getArguments();
		if (args != null) {
			this.targetFragmentName = args.getString("fragment_name");
			// Defaults to 0 when absent, which falls to the logging default case.
			fromWhich = args.getInt("FROM_WHICH", 0);
		}

	}

}
