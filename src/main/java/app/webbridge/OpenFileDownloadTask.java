package app.webbridge;

import android.os.Bundle;

import com.velmemex.fishbone.ui.fragment.misc.AdjunctDownloadFragment;

/**
 * Runnable that opens AdjunctDownloadFragment through the bridge's activity. It passes the
 * attachment's url, name, size and expected local path, together with the bridge's fragmentName.
 * WebViewJsBridge.viewFiles posts it on the UI thread whenever the file cannot be shown at once as
 * a downloaded image.
 */
class OpenFileDownloadTask implements Runnable {
    final WebViewJsBridge owner;
    final String url;
    final String fileName;
    final long size;
    final String filePath;

    OpenFileDownloadTask(WebViewJsBridge owner, String url, String fileName, long size, String filePath) {
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
        this.size = size;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", owner.fragmentName);
        bundle.putString("url", url);
        bundle.putString("name", fileName);
        bundle.putLong("size", size);
        bundle.putString("attach_fullpath", filePath);
        bundle.putInt(AdjunctDownloadFragment.ADJUNCT_TYPE_KEY, 0);
        owner.baseActivity.startFragment(AdjunctDownloadFragment.class, "ADJUNCT_LOOK_FRAGMENT", true, bundle);
    }
}
