/*
 * Drives a form for creating or editing a task: the user picks a manager, followers, an end date,
 * a priority, a linked task and file attachments, and types a theme and a description. onCreate
 * reads taskUuid and isEditing from the arguments, and onViewCreated then binds the views, wires
 * listener helper classes that call back into the package-private methods, and creates the
 * attachment adapter. Saving checks the manager, theme and end date, then either creates the task
 * at once or works through pendingPaths, skipping paths already in uploadedFiles, before calling
 * createTask with the uploaded attachment uuids. Form state is written to and read back from the
 * instance-state Bundle under the key fields.
 */
package com.velmemex.fishbone.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter.Adjunct;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DateTimeDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;
import com.velmemex.fishbone.ui.dialog.PickerDialog;
import com.velmemex.fishbone.ui.dialog.ProgressDialog;
import com.velmemex.fishbone.ui.libary.HorizontalListView;
import com.velmemex.fishbone.upload.Attachment;
import com.velmemex.fishbone.upload.FileUploader;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskPriority;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.DateUtil;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class TaskAddFragment extends BaseFragment {

	/**
	 * Keys for onSaveInstanceState and onViewStateRestored; the END_DATE key is also used with a
	 * "_VALUE" suffix to hold the Date object next to its display text.
	 */
	private final String adjunctsKey = "ADJUNCTS";
	private final String managerUuidKey = "MANAGER_UUID";
	private final String attentionUuidsKey = "ATTENTION_UUIDS";
	private final String endDateKey = "END_DATE";
	private final String taskUuidKey = "TASK_UUID";
	private final String themeKey = "THEME";
	private final String descriptionKey = "DESCRIPTION";
	private final String priorityKey = "PRIORITY";

	private TextView titleText;
	private TextView rightButton;
	private TextView leftButton;
	private ImageView leftActionIcon;
	private ImageView rightActionIcon;
	private HorizontalListView adjunctListView;

	private LinearLayout managerRow;
	private TextView managerNameText;
	private ImageView managerIcon;

	private LinearLayout attentionRow;
	private ImageView attentionIcon;
	private TextView attentionText;

	private ImageView endDateIcon;
	private TextView endDateText;

	private ImageView priorityIcon;
	private TextView priorityText;

	private LinearLayout adjunctRow;

	private ImageView taskIcon;
	private TextView taskText;

	private EditText themeEdit;
	private EditText descriptionEdit;

	private User managerUser;

	String adjunctName;

	DateTimeDialog dateTimeDialog;

	private PickerDialog pickerDialog;

	/**
	 * Holds only users that UserManager resolved with a non-empty uuid; their uuids go to
	 * createTask and into the saved state.
	 */
	private ArrayList<User> attentionUsers = new ArrayList<User>();
	/**
	 * LEVEL0 is the starting level, and hasPriority counts any other level as an unsaved change.
	 */
	TaskPriority priority = TaskPriority.TASK_PRIORITY_LEVEL0;
	/**
	 * Stays null until a date is chosen; saveTask refuses to continue while it is null.
	 */
	Date endDate;

	ImageView expandIcon;
	TextView adjunctCountText;
	ScrollView scrollView;
	private ImageView addAdjunctIcon;

	LinearLayout adjunctPanel;

	AdjunctAdapter adjunctAdapter;

	private Task task;

	/**
	 * Set from the "uuid" argument in onCreate, then replaced by setTask with the linked task's
	 * uuid or null; passed to createTask as the task reference.
	 */
	String taskUuid;

	// true 编辑
	boolean isEditing;

	ProgressDialog loadingDialog;
	/**
	 * Maps a local file path to the Attachment produced by its upload; startUploadFlow trims it to
	 * paths still attached, so a retried save does not upload those files again.
	 */
	Map<String, Attachment> uploadedFiles = new HashMap<String, Attachment>();
	boolean uploadRunning = false;

	/**
	 * While true, uploadAdjunct stops moving through the queue after skipping an uploaded path;
	 * startUploads resets it to false.
	 */
	boolean uploadStopped;

	/**
	 * Set by setTask and counted by hasUnsavedChanges.
	 */
	private boolean hasLinkedTask = false;

	/**
	 * 设置负责人的图片状态和文字描述颜色
	 * 
	 * @param active
	 *            有负责人时为true
	 */
	private void setManagerActive(boolean active) {
		if (active) {
			managerIcon.setImageResource(2130837550);
			managerNameText.setTextColor(getResources().getColor(2131099659));
		} else {
			managerIcon.setImageResource(2130837549);
			managerNameText.setTextColor(getResources().getColor(2131099658));
		}
	}

	/**
	 * 设置关注人的图片状态和文字描述颜色
	 * 
	 * @param active
	 *            有关注人时为true
	 */
	private void setAttentionActive(boolean active) {
		if (active) {
			attentionIcon.setImageResource(2130837538);
			attentionText.setTextColor(getResources().getColor(2131099659));
		} else {
			attentionIcon.setImageResource(2130837537);
			attentionText.setTextColor(getResources().getColor(2131099658));
		}
	}

	/**
	 * 设置子任务的图片状态和文字描述颜色
	 * 
	 * @param active
	 *            有子任务时为true
	 */
	private void setTaskActive(boolean active) {
		if (active) {
			taskIcon.setImageResource(2130837748);
			taskText.setTextColor(getResources().getColor(2131099659));
		} else {
			taskIcon.setImageResource(2130837747);
			taskText.setTextColor(getResources().getColor(2131099658));
		}
	}

	/**
	 * 设置子截止时间的图片状态和文字描述颜色
	 * 
	 * @param active
	 *            有截止时间则为true
	 */
	final void setEndDateActive(boolean active) {
		if (active) {
			endDateIcon.setImageResource(2130837562);
			endDateText.setTextColor(getResources().getColor(2131099659));
		} else {
			endDateIcon.setImageResource(2130837561);
			endDateText.setTextColor(getResources().getColor(2131099658));
		}
	}

	/**
	 * Each known level gets its own icon and label; the default branch leaves the views unchanged
	 * but still stores the value.
	 */
	final void setPriority(TaskPriority priority) {
		switch (priority) {
		case TASK_PRIORITY_LEVEL0:
			priorityIcon.setImageResource(2130837644);
			priorityText.setText(2131296673);
			break;

		case TASK_PRIORITY_LEVEL1:
			priorityIcon.setImageResource(2130837643);
			priorityText.setText(2131296672);
			break;
		case TASK_PRIORITY_LEVEL2:
			priorityIcon.setImageResource(2130837642);
			priorityText.setText(2131296671);

			break;
		case TASK_PRIORITY_LEVEL3:
			priorityIcon.setImageResource(2130837641);
			priorityText.setText(2131296670);
			break;

		default:
			break;
		}
		this.priority = priority;
	}

	private void setManagerText(String text) {
		this.managerNameText.setText(text);
	}

	/**
	 * Besides the lookups, this hides the attachment panel, sets the title from isEditing, shows
	 * the current priority and loads the task text in edit mode, so isEditing and taskUuid must
	 * already be set by onCreate.
	 */
	private void bindViews(View v) {
		titleText = (TextView) v.findViewById(R.id.topbar_title);
		rightButton = (TextView) v.findViewById(R.id.topbar_right_button);
		leftButton = (TextView) v.findViewById(R.id.topbar_left_button);

		// 负责人
		managerRow = (LinearLayout) v.findViewById(R.id.manager_row);
		managerNameText = (TextView) v.findViewById(R.id.manager_name_text);
		managerIcon = (ImageView) v.findViewById(R.id.manager_icon);
		// 关注人
		attentionRow = (LinearLayout) v.findViewById(R.id.attention_row);
		attentionIcon = (ImageView) v.findViewById(R.id.attention_icon);
		attentionText = (TextView) v.findViewById(R.id.attention_text);
		// 截止日期
		endDateIcon = (ImageView) v.findViewById(R.id.end_date_icon);
		endDateText = (TextView) v.findViewById(R.id.end_date_text);
		// 优先级
		priorityIcon = (ImageView) v.findViewById(R.id.priority_icon);
		priorityText = (TextView) v.findViewById(R.id.priority_text);

		adjunctRow = (LinearLayout) v.findViewById(R.id.adjunct_row);
		taskIcon = (ImageView) v.findViewById(R.id.task_icon);
		taskText = (TextView) v.findViewById(R.id.task_text);
		// 主题
		themeEdit = (EditText) v.findViewById(R.id.theme_edittext);
		// 内容
		descriptionEdit = (EditText) v.findViewById(R.id.description_edittext);

		expandIcon = (ImageView) v.findViewById(R.id.expand_icon);
		adjunctCountText = (TextView) v.findViewById(R.id.attachments_count_text);

		addAdjunctIcon = (ImageView) v.findViewById(R.id.add_adjunct_icon);
		leftActionIcon = (ImageView) v.findViewById(R.id.action_left_icon);
		rightActionIcon = (ImageView) v.findViewById(R.id.action_right_icon);
		adjunctListView = (HorizontalListView) v.findViewById(R.id.adjunct_listview);

		scrollView = (ScrollView) v.findViewById(R.id.forum_create_scrollview);
		adjunctPanel = (LinearLayout) v.findViewById(R.id.adjunct_panel);
		// 附件默认隐藏
		adjunctPanel.setVisibility(View.GONE);
		updateTitle();

		setPriority(priority);
		
		loadTaskInfo();
	}

	private void setTaskText(String text) {
		this.taskText.setText(text);
	}

	final void setEndDateText(String text) {
		this.endDateText.setText(text);
	}

	/**
	 * Queue of local paths to upload; index 0 is the path being handled, and startUploadFlow
	 * rebuilds the queue on every save.
	 */
	ArrayList<String> pendingPaths = new ArrayList<String>();

	/**
	 * A path already in uploadedFiles is dropped from the head of the queue; unless uploading is
	 * stopped, the next head is handled, or the task is created once the queue is empty. Any other
	 * path is handed to a new FileUploader with a listener that carries this fragment, the path
	 * and the uploader. Example: pending [a, b] with a uploaded: a is removed, b is passed in, and
	 * its upload starts.
	 */
	final void uploadAdjunct(String imagePath) {
		if (uploadedFiles.containsKey(imagePath)) {
			// Removes index 0 rather than imagePath, so callers must pass the current head of
			// pendingPaths.
			pendingPaths.remove(0);
			if (!uploadStopped) {
				// 排除已经上传的

				if (pendingPaths.size() > 0) {
					uploadAdjunct(pendingPaths.get(0));
				} else {
					// 开始提交数据
					uploadAndCreateTask();
				}
			}
		} else {
			FileUploader uploader = new FileUploader();
			uploader.upload(imagePath, new UploadEventListener(this, imagePath, uploader));
		}
	}

	/**
	 * Paths are compared without regard to case, so "/x/A.jpg" and "/x/a.jpg" count as the same
	 * attachment for addFile's duplicate check.
	 */
	private boolean containsAdjunct(Adjunct newAdjunct) {
		ArrayList<Adjunct> adjuncts = adjunctAdapter.getAdjuncts();
		if (adjuncts == null || adjuncts.isEmpty()) {
			return false;
		} else {
			int count = adjuncts.size();
			for (int i = 0; i < count; i++) {
				if (adjuncts.get(i).path.equalsIgnoreCase(newAdjunct.path)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The work is done inside the TaskAddPickerChangeTask constructor; the object is not kept.
	 */
	final void onPickerChanged(final int oldValue, final int newValue) {
		new TaskAddPickerChangeTask(this, oldValue, newValue);
	}

	/**
	 * Formats as "(number)name", e.g. number 12 and name "Fix" give "(12)Fix"; a null task clears
	 * the text.
	 */
	private void showTaskText(Task task) {
		this.setTaskText(task != null ? "(" + task.getNumber() + ")" + task.getName() : "");
	}

	/**
	 * Unlike addFile, adds without a duplicate check before refreshing the count.
	 */
	private void addAdjunct(final Adjunct adjunt) {
		adjunctAdapter.addAdjunct(adjunt);
		updateAdjunctCount(adjunctAdapter.getCount());
	}

	/**
	 * Uses the theme field's window token when it has focus, otherwise the description field's.
	 */
	final void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) fragmentHandler.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (themeEdit.isFocused())
			manager.hideSoftInputFromWindow(themeEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		else
			manager.hideSoftInputFromWindow(descriptionEdit.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * A single TaskAddRowClickListener instance serves five views, so it has to tell them apart by
	 * the clicked view.
	 */
	private void bindListeners() {
		leftButton.setOnClickListener(new TaskAddLeftButtonClickListener(this));

		rightButton.setOnClickListener(new TaskAddRightButtonClickListener(this));

		themeEdit.setOnTouchListener(new TaskAddThemeTouchListener(this));

		descriptionEdit.setOnTouchListener(new TaskAddDescriptionTouchListener(this));

		TaskAddRowClickListener rowClicked = new TaskAddRowClickListener(this);

		managerRow.setOnClickListener(rowClicked);
		attentionRow.setOnClickListener(rowClicked);
		endDateText.setOnClickListener(rowClicked);
		adjunctRow.setOnClickListener(rowClicked);
		priorityText.setOnClickListener(rowClicked);

		expandIcon.setOnClickListener(new TaskAddExpandIconClickListener(this));

		addAdjunctIcon.setOnClickListener(new TaskAddAdjunctClickListener(this));

		leftActionIcon.setOnClickListener(new TaskAddLeftActionClickListener(this));

		rightActionIcon.setOnClickListener(new TaskAddRightActionClickListener(this));

		adjunctListView.setOnItemClickListener(new TaskAddAdjunctItemClickListener(this));

		adjunctListView.setOnItemLongClickListener(new TaskAddAdjunctItemLongClickListener(this));
	}

	private void updateTitle() {
		String title = isEditing ? getString(2131296668)
				: getString(2131296669);
		titleText.setText(title);
	}

	/**
	 * True when date is now or later, because compareTo returns a value of zero or less when the
	 * current time is not after date.
	 */
	final boolean isNotPast(Date date) {
		return new Date().compareTo(date) <= 0;
	}

	private void setupAdapter() {
		adjunctAdapter = new AdjunctAdapter(fragmentHandler, null);
		adjunctListView.setAdapter(adjunctAdapter);
	}

	/**
	 * The dialog strings depend on edit or create mode. With unsaved changes a two-button dialog
	 * is shown and closing is left to its listeners; otherwise the fragment finishes at once. Both
	 * paths return true, so onBackPressed reports the back press as handled.
	 */
	final boolean confirmExit() {
		// 若果有输入的内容，提示是否放弃

		int title;
		int message;
		if (isEditing) {
			title = 2131296759;
			message = 2131296760;
		} else {
			title = 2131296761;
			message = 2131296762;
		}

		if (hasUnsavedChanges()) {
			ConfirmDialog dlg = new ConfirmDialog(fragmentHandler, title,
					DialogButtonType.BUTTON_TWO);
			dlg.setOnPositiveListener(new TaskAddExitConfirmListener(this, dlg));
			dlg.setOnNegativeListener(new TaskAddExitCancelListener(this, dlg));
			dlg.setMessage(message);
			dlg.setLeft(2131296345);
			dlg.setRight(2131296346);
			dlg.show();
			return true;
		} else {
			beforeFinish();
			finish();
		}

		return true;
	}

	/**
	 * Collects paths of type 11 entries, the type addFile gives to image files, in list order; the
	 * result is an empty list, not null, when there are no attachments.
	 */
	final ArrayList<String> getImagePaths() {
		ArrayList<Adjunct> adjuncts = this.getAdjunctList();
		ArrayList<String> paths = new ArrayList<String>();
		if (adjuncts == null || adjuncts.size() <= 0) {
			return paths;
		}

		int count = adjuncts.size();
		for (int i = 0; i < count; i++) {
			if (adjuncts.get(i).type == 11) {
				paths.add(adjuncts.get(i).path);
			}
		}
		return paths;
	}

	/**
	 * Returns positions in the full attachment list, e.g. types [12, 11, 11] give [1, 2]; the
	 * order matches getImagePaths.
	 */
	final ArrayList<Integer> getImageIndexes() {
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		ArrayList<Adjunct> adjuncts = this.getAdjunctList();

		if (adjuncts == null || adjuncts.isEmpty()) {
			return indexes;
		} else {
			int count = adjuncts.size();
			for (int i = 0; i < count; i++) {
				if (adjuncts.get(i).type == 11) {
					indexes.add(i);
				}
			}

			return indexes;
		}
	}

	final ArrayList<Adjunct> getAdjunctList() {
		return adjunctAdapter.getAdjuncts();
	}

	/**
	 * Clearing the reference makes startUploadFlow build a new dialog on the next save.
	 */
	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Resets both flags before starting at the head of the queue; an empty queue logs, shows a
	 * toast and closes the loading dialog instead.
	 */
	private void startUploads() {
		uploadRunning = false;
		uploadStopped = false;
		if (pendingPaths.size() > 0) {
			String path = pendingPaths.get(0);
			uploadAdjunct(path);
		} else {
			Logger.getInstance().error("size =0");
			ToastUtil.showToast(2131296682);
			dismissLoading();
		}
	}

	/**
	 * Only in edit mode; the task is looked up by taskUuid, and a null result leaves the text
	 * empty.
	 */
	private void loadTaskInfo() {

		if (isEditing) {
			Task task = TaskManager.getInstance().getTask(taskUuid);
			this.showTaskText(task);
		}
	}

	/**
	 * Opening hides the keyboard first and then hands over to TaskAddDelayedPanelTask with a 200L
	 * value; closing resets the icon and count colour directly.
	 */
	final void toggleAdjunctPanel() {
		if (adjunctPanel.getVisibility() == View.GONE) {
			hideKeyboard();
			new TaskAddDelayedPanelTask(this, 200L);

		} else {
			expandIcon.setImageResource(2130837809);
			adjunctCountText.setTextColor(getResources().getColor(2131099657));
			adjunctPanel.setVisibility(View.GONE);
		}
	}

	private String getTheme() {
		return themeEdit.getText().toString();
	}

	private String getDescription() {
		return descriptionEdit.getText().toString();
	}

	/**
	 * Compares the int values of the levels rather than the enum constants.
	 */
	private boolean hasPriority() {
		return priority.getInt() != TaskPriority.TASK_PRIORITY_LEVEL0.getInt();
	}

	/**
	 * The dialog is built once and reused. Its start date is the current endDate or, when none is
	 * set, today at 18:00, made by formatting the start of today as yyyy-MM-dd and parsing it
	 * again with " 18:00" appended. The container is hidden before each show.
	 */
	final void showEndDatePicker() {
		if (dateTimeDialog == null) {
			dateTimeDialog = new DateTimeDialog(this.getActivity(),
					new DateTimeDialogListener(this), new TaskAddDateTimeCancelListener(this));
		}

		Date date;
		if (endDate == null) {
			date = DateUtil.startOfDay(new Date());
			date = DateUtil.parse(DateUtil.format(date, "yyyy-MM-dd") + " 18:00", "yyyy-MM-dd HH:mm");
		} else {
			date = endDate;
		}
		dateTimeDialog.setDate(date);
		dateTimeDialog.getContainer().setVisibility(View.GONE);
		dateTimeDialog.show();
	}

	/**
	 * Built on first use and reused for later calls.
	 */
	final void showPriorityDialog() {
		if (pickerDialog == null) {
			pickerDialog = new PickerDialog(getActivity(), new PickerListener(this));
		}
		pickerDialog.show();
	}

	/**
	 * Sends the current manager's uuid, zero or one entry, with isSingle true and this fragment's
	 * tag as fragment_name; the tag string contains a full-width underscore, so any lookup must
	 * use the same literal.
	 */
	final void openManagerSelect() {
		ArrayList<String> uuids = new ArrayList<String>();
		if (managerUser != null) {
			uuids.add(managerUser.getUuid());
		}
		Bundle args = new Bundle();
		args.putStringArrayList("uuids", uuids);
		args.putBoolean("isSingle", true);
		args.putInt("fragmentUsedType", 0);
		args.putString("fragment_name", this.getTag());
		fragmentHandler.showFragment(AddUserFragment.class, "TASK_ADD_USER＿FRAGMENT", true, args);
	}

	/**
	 * Same selector as openManagerSelect but multi-select, preloaded with every current follower
	 * uuid.
	 */
	final void openAttentionSelect() {
		ArrayList<String> uuids = new ArrayList<String>();

		for (int i = 0; i < attentionUsers.size(); i++) {
			uuids.add(attentionUsers.get(i).getUuid());
		}
		Bundle args = new Bundle();
		args.putStringArrayList("uuids", uuids);
		args.putBoolean("isSingle", false);
		args.putInt("fragmentUsedType", 0);
		args.putString("fragment_name", this.getTag());
		fragmentHandler.showFragment(AddUserFragment.class, "TASK_ADD_USER＿FRAGMENT", true, args);
	}

	/**
	 * Opens the task selector with IS_NEW_TASK true and this fragment's tag.
	 */
	final void openTaskSelect() {

		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_NEW_TASK", true);
		bundle.putString("fragment_name", this.getTag());
		fragmentHandler.showFragment(TaskSelectFragment.class, "TASK_SELECT_FRAGMENT", true,
				bundle);
	}

	/**
	 * Checks manager, then theme, then end date, stopping at the first failure with a toast. With
	 * attachments the upload flow takes over and uploadAndCreateTask gathers the fields again
	 * later; without attachments a loading dialog is shown and the task is created with an empty
	 * attachment list.
	 */
	final void saveTask() {

		if (managerUser == null) {
			ToastUtil.showToast(2131296675);
			return;
		}

		String title = getTheme();

		if (StringUtil.isEmpty(title)) {
			ToastUtil.showToast(2131296676);
			return;
		}

		if (endDate == null) {
			ToastUtil.showToast(2131296677);
			return;
		}

		String description = this.getDescription();
		ArrayList<String> uuids = new ArrayList<String>();
		for (int i = 0; i < attentionUsers.size(); i++) {
			uuids.add(attentionUsers.get(i).getUuid());
		}

		if (getAdjunctList().size() > 0) {
			startUploadFlow();
		} else {
			showLoading(2131296352);
			TaskManager.getInstance().createTask(title, description, managerUser.getUuid(), taskUuid,
					uuids, priority.getInt(), endDate, new ArrayList<String>(),
					new TaskAddCreateListener(this));
		}

	}

	/**
	 * Runs once the queue is empty and sends the uuid of every Attachment in uploadedFiles; since
	 * that is a HashMap, the uuid order need not match the attachment list order.
	 */
	final void uploadAndCreateTask() {
		Logger.getInstance().info("upload createOneSimpleTaskWithAttach" + uploadedFiles.size());
		String title = getTheme();
		String description = this.getDescription();
		ArrayList<String> uuids = new ArrayList<String>();
		for (int i = 0; i < attentionUsers.size(); i++) {
			uuids.add(attentionUsers.get(i).getUuid());
		}

		ArrayList<String> filenames = new ArrayList<String>();
		Iterator<Entry<String, Attachment>> it = uploadedFiles.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Attachment> entry = it.next();
			filenames.add(entry.getValue().getUuid());
		}

		TaskManager.getInstance().createTask(title, description, managerUser.getUuid(), taskUuid,
				uuids, priority.getInt(), endDate, filenames, new TaskAddCreateWithAttachListener(this));
	}

	final void onSaveClicked() {
		saveTask();
	}

	/**
	 * Rebuilds the queue in attachment order and keeps earlier uploads only for paths still
	 * attached. Any entry with size zero or less aborts with an error toast; File.length gives 0
	 * for a file that does not exist. The dialog is made non-cancelable, and uploads start before
	 * it is shown.
	 */
	private void startUploadFlow() {

		Map<String, Attachment> newUploadedFiles = new HashMap<String, Attachment>();

		pendingPaths.clear();
		ArrayList<Adjunct> adjuncts = getAdjunctList();
		boolean missURL = false;
		for (int i = 0; i < getAdjunctList().size(); i++) {
			Adjunct info = adjuncts.get(i);
			// Breaking here leaves pendingPaths partly filled, but the method returns before
			// startUploads, and the next call clears the queue first.
			if (info.size <= 0) {
				missURL = true;
				break;
			}
			String path = info.path;
			pendingPaths.add(path);
			if (uploadedFiles.containsKey(path)) {

				newUploadedFiles.put(path, uploadedFiles.get(path));
			}
		}

		if (missURL) {
			ToastUtil.showErrorToast(2131296408);
			return;
		}

		// The map's contents are replaced rather than the map itself, so entries for removed
		// attachments are dropped.
		uploadedFiles.clear();
		uploadedFiles.putAll(newUploadedFiles);
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this.getActivity(), new ProgressDialogHandler(this));
		}
		loadingDialog.setCancelable(false);
		startUploads();
		loadingDialog.show();
	}

	/**
	 * Any single filled field, chosen person, attachment, linked task or non-default priority
	 * counts as unsaved.
	 */
	private boolean hasUnsavedChanges() {
		return this.managerUser != null || !StringUtil.isEmpty(getTheme()) || endDate != null
				|| attentionUsers.size() > 0 || !StringUtil.isEmpty(this.getDescription())
				|| getAdjunctList().size() > 0 || hasLinkedTask || hasPriority();
	}

	private void showAdjunctPanel() {
		adjunctPanel.setVisibility(View.VISIBLE);
		expandIcon.setImageResource(2130837808);
		adjunctCountText.setTextColor(getResources().getColor(2131099667));
		adjunctListView.setVisibility(View.VISIBLE);
		updateAdjunctCount(adjunctAdapter.getCount());
	}

	/**
	 * Returns an empty list when there are no followers, so onSaveInstanceState never stores null
	 * here.
	 */
	private ArrayList<String> getAttentionUuidList() {
		ArrayList<String> attentionUuids = new ArrayList<String>();
		if (attentionUsers == null || attentionUsers.isEmpty()) {
			return attentionUuids;
		} else {
			int count = attentionUsers.size();
			for (int i = 0; i < count; i++) {
				attentionUuids.add(attentionUsers.get(i).getUuid());
			}
			return attentionUuids;
		}
	}

	/**
	 * confirmExit returns true in both branches, so the back press is handled here.
	 */
	@Override
	protected boolean onBackPressed() {
		return confirmExit();
	}

	/**
	 * Each path is wrapped in a File and passed to addFile, so duplicate paths are skipped.
	 */
	protected void addPickedFiles(ArrayList<String> files) {
		// 返回文件列表
		if (files != null && files.size() > 0) {
			for (int i = 0; i < files.size(); i++) {
				addFile(new File(files.get(i)));
			}
		}
	}

	/**
	 * The objects are collected first and removed together, so earlier removals do not shift later
	 * positions; e.g. positions [0, 2] on [a, b, c] leave [b].
	 */
	protected void removeAdjuncts(ArrayList<Integer> deletedAdjuncts) {
		Logger.getInstance().debug("TaskAdd  deledPicIndex:   " + deletedAdjuncts.size());

		ArrayList<Adjunct> deletedItems = new ArrayList<Adjunct>();
		ArrayList<Adjunct> adjuncts = this.getAdjunctList();
		for (int i = 0; i < deletedAdjuncts.size(); i++) {
			deletedItems.add(adjuncts.get(deletedAdjuncts.get(i)));
		}
		adjunctAdapter.getAdjuncts().removeAll(deletedItems);
		adjunctAdapter.notifyDataSetChanged();

		updateAdjunctCount(adjunctAdapter.getCount());

	}

	/**
	 * Clears the old followers, resolves each uuid and skips unknown users. The label is the base
	 * string plus the first name, with "等N个人" added for more than one; e.g. three users with first
	 * name "A" give base + "A等3个人".
	 */
	public void setAttentionUsers(ArrayList<String> uuids) {
		attentionUsers.clear();
		String text = null;
		boolean hasAttention = false;
		if (uuids == null || uuids.size() <= 0) {
			attentionText.setText(2131296685);
			setAttentionActive(false);
		} else {
			for (int i = 0; i < uuids.size(); i++) {
				User user = UserManager.getInstance().getUserByUuid(uuids.get(i));
				if (user == null || TextUtils.isEmpty(user.getUuid())) {
					continue;
				}
				attentionUsers.add(user);
			}

			if (attentionUsers.size() == 0) {
				attentionText.setText(2131296685);
				hasAttention = false;
			} else {
				text = getString(2131296685);

				User attentionUser = attentionUsers.get(0);
				if (attentionUsers.size() == 1) {
					text += attentionUser.getName();
				} else if (attentionUsers.size() > 1) {
					text += attentionUser.getName() + "等" + attentionUsers.size() + "个人";
				}
				attentionText.setText(text);
				hasAttention = true;
			}
			setAttentionActive(hasAttention);
		}
	}

	/**
	 * Zero or a negative count clears the text instead of showing a number.
	 */
	public void updateAdjunctCount(int count) {
		if (count > 0) {
			adjunctCountText.setText(count + "");
		} else {
			adjunctCountText.setText("");
		}

	}

	/**
	 * An empty or unresolved uuid clears managerUser and shows the default text; a resolved user
	 * shows "由<name>负责" and the active style.
	 */
	public void setManagerUuid(String uuid) {
		String text = null;
		boolean active = false;
		if (TextUtils.isEmpty(uuid)) {
			text = getString(2131296684);
			managerUser = null;
		} else {
			managerUser = UserManager.getInstance().getUserByUuid(uuid);
			if (managerUser == null || TextUtils.isEmpty(managerUser.getUuid())) {
				text = getString(2131296684);
				managerUser = null;
			} else {
				text = "由" + managerUser.getName() + "负责";
				active = true;
			}
		}
		setManagerText(text);
		setManagerActive(active);
	}

	/**
	 * Keeps taskUuid, hasLinkedTask and the row style in step with the given task; null restores
	 * the default text.
	 */
	public void setTask(Task task) {
		boolean hasTask;
		this.task = task;
		if (task != null) {
			this.taskUuid = task.getUuid();
			this.showTaskText(task);
			hasLinkedTask = true;
			hasTask = true;
		} else {
			this.taskUuid = null;
			this.setTaskText(getString(2131296683));
			hasLinkedTask = false;
			hasTask = false;
		}
		this.setTaskActive(hasTask);

	}

	/**
	 * Type 11 marks image files and 12 everything else. The count is refreshed even when a
	 * duplicate path is skipped.
	 */
	protected void addFile(File file) {
		if (file != null) {
			Adjunct attachment = new Adjunct();
			attachment.name = file.getName();
			attachment.path = file.getAbsolutePath();
			attachment.size = file.length();
			attachment.type = StringUtil.isImageFile(file.getAbsolutePath()) ? 11 : 12;

			if (!containsAdjunct(attachment)) {
				adjunctAdapter.addAdjunct(attachment);
			}
			updateAdjunctCount(adjunctAdapter.getCount());
		}

	}

	/**
	 * For request code 16 with RESULT_OK, the static photoPath is added as an image attachment,
	 * named by adjunctName and without a duplicate check. The panel is opened whatever the result.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		if (resultCode == Activity.RESULT_OK && requestCode == 16) {
			if (!TextUtils.isEmpty(photoPath)) {
				Adjunct attachment = new Adjunct();
				attachment.name = adjunctName;
				attachment.path = photoPath;
				File file = new File(photoPath);
				attachment.size = file.length();
				attachment.type = 11;
				addAdjunct(attachment);
			}

		}

		showAdjunctPanel();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Static, so all instances of this fragment share the value.
	 */
	static String photoPath;

	/**
	 * Arguments are read before super.onCreate. Because getBoolean defaults to false, arguments
	 * without IS_NEW_TASK put the fragment in edit mode; with no arguments at all, isEditing stays
	 * false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		arguments = this.getArguments();
		if (arguments != null) {
			taskUuid = arguments.getString("uuid");
			isEditing = !arguments.getBoolean("IS_NEW_TASK");
		}

		super.onCreate(savedInstanceState);
		fragmentHandler.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903133, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Missing manager and task uuids are stored as "", which setManagerUuid treats as no manager
	 * through TextUtils.isEmpty. The end date is stored both as its label text and as the Date
	 * under the "_VALUE" key.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList(adjunctsKey,
				(adjunctAdapter != null ? adjunctAdapter.getAdjuncts() : null));
		outState.putString(managerUuidKey, managerUser != null ? managerUser.getUuid() : "");
		outState.putStringArrayList(attentionUuidsKey, getAttentionUuidList());
		outState.putString(taskUuidKey, taskUuid != null ? taskUuid : "");
		// The end date is saved both as its display text and as the endDate field.
		outState.putString(endDateKey, this.endDateText.getText().toString());
		outState.putSerializable(endDateKey + "_VALUE", endDate);
		outState.putInt(priorityKey, priority.getInt());
		outState.putString(themeKey, this.getTheme());
		outState.putString(descriptionKey, this.getDescription());
		super.onSaveInstanceState(outState);
	}

	/**
	 * The adapter is created after the listeners are bound, and it has to exist before
	 * onViewStateRestored uses it.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews(view);
		bindListeners();
		setupAdapter();

	}

	/**
	 * A null or empty Bundle skips the restore, and the soft-input mode is set again either way.
	 * The end-date row is shown as active only when the saved label text is non-empty.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
			ArrayList<Adjunct> adjuncts = savedInstanceState.getParcelableArrayList(adjunctsKey);
			adjunctAdapter.restoreAdjuncts(adjuncts);
			showAdjunctPanel();

			setManagerUuid(savedInstanceState.getString(managerUuidKey));
			setAttentionUsers(savedInstanceState.getStringArrayList(attentionUuidsKey));
			setTask(TaskManager.getInstance().getTask(savedInstanceState.getString(taskUuidKey)));
			// Both the end date's display text and the endDate field are restored here.
			this.endDate = (Date) savedInstanceState.getSerializable(endDateKey + "_VALUE");
			String endDate = savedInstanceState.getString(endDateKey);
			endDateText.setText(endDate);
			setEndDateActive(endDate != null && !TextUtils.isEmpty(endDate) ? true : false);
			setPriority(TaskPriority.fromValue(savedInstanceState.getInt(priorityKey)));
			themeEdit.setText(savedInstanceState.getString(themeKey));
			descriptionEdit.setText(savedInstanceState.getString(descriptionKey));
		}

		fragmentHandler.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Returns whether the panel was open; only visibility changes, the expand icon and count
	 * colour stay as they are.
	 */
	public boolean hideAdjunctPanel() {
		boolean hasAdjunctPanel = false;
		if (adjunctPanel.getVisibility() == View.VISIBLE) {
			adjunctPanel.setVisibility(View.GONE);
			hasAdjunctPanel = true;
		}

		return hasAdjunctPanel;
	}

	/**
	 * 解析上传附件的反馈消息
	 */
	protected Attachment parseUploadResponse(String content, String localPath) {
		Attachment file = null;
		if (!TextUtils.isEmpty(content)) {
			JSONObject root = JSONObject.parseObject(content);

			if (root != null && !root.isEmpty()) {

				Logger.getInstance().info(root.toJSONString());
				int result = root.getInteger("result");
				if (result == 0 && root.containsKey("file")) {
					JSONObject info = root.getJSONObject("file");
					file = new Attachment();
					file.setUuid(info.getString("uuid"));
					file.setLocalPath(localPath);
					file.setSize(info.getLong("size"));
					file.setUrl(info.getString("url"));
				}
			}
		}

		return file;
	}

}
