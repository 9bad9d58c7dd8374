/*
 * Offers three clear actions (cache, chat, files) and a back button, each wired to its own small
 * listener class built with this fragment. The three dialog methods each build a two-button
 * ConfirmDialog with a message, a cancel button on the left, and confirm and cancel listener
 * objects. The dialog methods are final and package-visible, so other classes in this package can
 * call them.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

public class SettingClearFragment extends BaseFragment {
	/**
	 * Rows for clearing the cache, chats and files; setListener gives each its own click listener
	 * class.
	 */
	private LinearLayout clearCacheLayout;
	private LinearLayout clearChatLayout;
	private LinearLayout clearFileLayout;
	/**
	 * Shared header views: head_back gets a back listener, head_title gets the clear title, and
	 * head_next is hidden.
	 */
	private TextView fragment_back, fragment_title, fragment_next;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting_clear, container, false);
	}	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before setListener, which dereferences the layouts that initView
		// assigns.
		initView(view);
		setListener();
	}
	
	private void initView(View view) {
		fragment_back = (TextView) view.findViewById(R.id.head_back);
		fragment_title = (TextView) view.findViewById(R.id.head_title);
		fragment_next = (TextView) view.findViewById(R.id.head_next);
		clearCacheLayout = (LinearLayout) view.findViewById(R.id.clear_cache_layout);
		clearChatLayout = (LinearLayout) view.findViewById(R.id.clear_chat_layout);
		clearFileLayout = (LinearLayout) view.findViewById(R.id.clear_file_layout);
		// Runs after the header lookups above because setHeadView uses fragment_title and
		// fragment_next.
		setHeadView();
	}
	
	private void setHeadView() {
		fragment_title.setText(R.string.setting_clear);
		fragment_next.setVisibility(View.GONE);
	}
	
	private void setListener() {
		// Each listener object is built with this fragment, so it can reach the fragment's
		// package-visible methods such as the dialog builders.
		clearCacheLayout.setOnClickListener(new ClearCacheClickListener(this));
		clearChatLayout.setOnClickListener(new ClearChatClickListener(this));
		clearFileLayout.setOnClickListener(new ClearFileClickListener(this));
		fragment_back.setOnClickListener(new BackClickListener(this));
	}
	
	final void showClearCacheDialog() {
		// Two-button dialog with cancel on the left and the confirm title repeated on the right.
		// The confirm and cancel listeners each receive the dialog as well as the fragment.
		ConfirmDialog userDialog = new ConfirmDialog(baseActivity, R.string.clear_cache_confirm, DialogButton.BUTTON_TWO);
		userDialog.addListener(new ClearCacheConfirmListener(this, userDialog));
		userDialog.addListener(new ClearCacheCancelListener(this, userDialog));
		userDialog.setMessage(R.string.clear_cache_confirm_msg);
		userDialog.setLeftText(R.string.common_cancel);
		userDialog.setRight(R.string.clear_cache_confirm);
		userDialog.show();
	}
	
	final void showClearChatDialog() {
		ConfirmDialog userDialog = new ConfirmDialog(baseActivity, R.string.clear_chat_confirm, DialogButton.BUTTON_TWO);
		userDialog.addListener(new ClearChatConfirmListener(this, userDialog));
		userDialog.addListener(new ClearChatCancelListener(this, userDialog));
		userDialog.setMessage(R.string.clear_chat_confirm_msg);
		userDialog.setLeftText(R.string.common_cancel);
		userDialog.setRight(R.string.clear_chat_confirm);
		userDialog.show();
	}
	
	final void showClearFileDialog() {
		ConfirmDialog userDialog = new ConfirmDialog(baseActivity, R.string.clear_file_confirm, DialogButton.BUTTON_TWO);
		userDialog.addListener(new ClearFileConfirmListener(this, userDialog));
		userDialog.addListener(new ClearFileCancelListener(this, userDialog));
		userDialog.setMessage(R.string.clear_file_confirm_msg);
		userDialog.setLeftText(R.string.common_cancel);
		// Unlike the cache and chat dialogs, the right button here reads common_ok instead of
		// repeating the title string.
		userDialog.setRight(R.string.common_ok);
		userDialog.show();
	}
}
