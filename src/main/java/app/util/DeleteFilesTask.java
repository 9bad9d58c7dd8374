/*
 * Deletes a list of file paths on a background thread while a non-cancelable loading dialog covers
 * the screen, then reports a boolean to a ResultCallback. AsyncTask sets the order: onPreExecute
 * shows the dialog on the UI thread, doInBackground deletes, and onPostExecute hides the dialog
 * and then calls back.
 */
package app.util;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.velmemex.fishbone.ui.libary.LoadingManager;

import java.util.ArrayList;

public class DeleteFilesTask extends AsyncTask<String,Integer,Boolean> {

	private Fragment fragment;
	private LoadingManager loadingDialog;
	private ArrayList filePaths;

	public DeleteFilesTask(Fragment fragment, ArrayList filePaths, ResultCallback callback) {
		this.fragment = fragment;
		this.filePaths = filePaths;
		this.callback = callback;
	}

	private void closeLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void showLoadingDialog() {
		if(loadingDialog == null){
			loadingDialog = new LoadingManager(fragment.getActivity());
		}
		loadingDialog.getMessageView().setText("删除中，请稍候");
		loadingDialog.setCancelable(false);
        loadingDialog.show();
	}

	 private ResultCallback callback;

	    /**
	     * Hides the dialog before invoking the callback; callback must be non-null, since it is
	     * called without a check.
	     */
	    protected void handleResult(Boolean result) {

	        super.onPostExecute(result);
	        closeLoadingDialog(); //隐藏删除进度框
	        callback.onResult(result);

	    }

	   @Override
	protected Boolean doInBackground(String... params) {
		// The varargs given to execute are passed on but not read; the paths come from the list
		// given to the constructor.
		return deleteFiles(params);
	}


	/**
	 * Each path goes through FileUtils.deletePathWithMediaScan and result is overwritten each
	 * time, so the returned value is that of the last path only. A null list logs an error and
	 * returns false, and an empty list also returns false.
	 */
	protected Boolean deleteFiles(String... params) {
		Boolean result = false;
		if(filePaths != null) {
			for(int i=0;i < filePaths.size(); i++) {
				result = FileUtils.deletePathWithMediaScan((String)filePaths.get(i));
			}
		} else {
			Logger.getInstance().error("delete file path is null");
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// 执行UI操作
		handleResult(result);
	}

	// 一般会需要初始化，显示一个进度条等
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//显示删除进度框
		showLoadingDialog();
	}

}
