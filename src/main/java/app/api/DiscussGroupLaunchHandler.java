package app.api;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.util.Logger;

/**
 * Holds no request, so neither a failure nor a bodiless success produces a reply. Failures are
 * only logged.
 */
class DiscussGroupLaunchHandler extends AsyncHttpResponseHandler{

    final DiscussGroupLaunchAction action;

    DiscussGroupLaunchHandler(DiscussGroupLaunchAction action) {
        this.action = action;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        Logger.getInstance().error("onFailure" +
                throwable.getMessage());
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] response) {
        // A null body is silently ignored.
        if (response != null) {
            action.handleResponse(response);
        }
    }
}
