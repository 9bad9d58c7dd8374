/*
 * Refreshes the detail fragment's web view when DelayedTask runs it; ts_ is passed to DelayedTask
 * unchanged.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import app.util.DelayedTask;

class CustomerDetailWebViewRefreshTask extends DelayedTask {

	CustomerDetailWebViewRefreshTask (CustomerDetailWebViewCallback owner_, long ts_ ) {
		super(ts_);
		owner = owner_;
	}

	final CustomerDetailWebViewCallback owner;

	@Override
	public void execute() {
		owner.fragment.mWebView.refreshContent();
	}
}
