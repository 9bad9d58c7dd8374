/*
 * A screen for composing a new task or a child task. The user types the detail text, picks persons
 * in charge and attention persons, and may set a deadline, a priority and attached files. Persons
 * are chosen in two token completion views or in TaskAddUserFragment, the deadline and priority in
 * dialogs. On submit, createNewNormalTask creates the task at once when nothing is attached;
 * otherwise it starts a MultiFileUploader, and createOneSimpleTaskWithAttaches sends the same
 * request with the uploaded file ids. The form lives in fields and views, is written out in
 * onSaveInstanceState and is put back in onViewStateRestored, which needs the views and adapter
 * that onViewCreated builds.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AdjunctListUtil;
import app.common.CommonUtils;
import app.common.MediaCapture;
import app.util.DateUtil;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.ToastUtil;
import callback.AdjunctCallback;
import callback.SelectUserCallback;

import com.tokenautocomplete.TokenCompleteTextView.TokenClickStyle;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctItem;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.file.MultiFileUploader;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskPriority;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter;
import com.velmemex.fishbone.ui.adapter.ContactFilterAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.dialog.PriorityPickerDialog;
import com.velmemex.fishbone.ui.libary.ContactsCompletionView;
import com.velmemex.fishbone.ui.libary.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TaskAddFragment extends BaseFragment
		implements
			SelectUserCallback,
			AdjunctCallback
{
	/**
	 * Length limit passed to CommonUtils.truncate in getTaskSubject; the subject is cut from the
	 * same text as the detail, so there is no separate subject field.
	 */
	private static final int SUBJECT_SPLIT_MAX_COUNT = 30;

	private ImageView task_add_charge_img;
	private ImageView task_add_attention_img;
	private ImageView task_add_deadline_img;
	private TextView task_add_deadline_text,task_add_level_text;
	private ImageView task_add_level_img;
	private EditText task_add_detail;

	/**
	 * Starts at LEVEL0, which isTaskLevelChanged treats as "unchanged"; setTaskLevel is the only
	 * method here that reassigns it, and its int value goes to createTask and to saved state.
	 */
	TaskPriority mTaskPriority = TaskPriority.TASK_PRIORITY_LEVEL0;
	/**
	 * Comes from the "uuid" argument in onCreate or from setParentTask; null means no parent, and
	 * it is passed as is to createTask.
	 */
	String mParentTaskUuid;
	/**
	 * Read from the "content" argument; setData copies it into the detail box only when it is
	 * non-null.
	 */
	private String mPresetTaskContent;
	

	/**
	 * Set true only when setParentTask gets a non-null task; it alone makes isTaskViewChanged
	 * report a change even with an empty form.
	 */
	private boolean isTaskParentChanged = false;
	/**
	 * Only its task id is saved to state, as "" when null, so a parent given just by the "uuid"
	 * argument is not written to state.
	 */
	private Task restoreParentTask;

	LinearLayout mFragmentAttachLayout;
	private LinearLayout mLayoutPriority;
	private RelativeLayout mLayoutAttach;
	ImageView task_add_adjunct_img;
	TextView task_add_adjunct_num;
	private LinearLayout task_add_attention_layout;
	private LinearLayout task_add_charge_layout;

	/**
	 * True whenever the arguments are present and "tk_create_new_task" is false or missing, since
	 * getBoolean defaults to false; with no arguments it stays false. It selects the child-task
	 * titles and exit prompt.
	 */
	boolean isAddChildTask;
	DatePickerDialog mDataPickerDialog;
	/**
	 * Null means no deadline; a non-null value counts as a change, goes to createTask and is saved
	 * as milliseconds.
	 */
	Date mPlanEndDate;

	private ImageView task_add_adjunct_camera;
	private ImageView task_add_adjunct_picture;
	private ImageView task_add_adjunct_document;
	private HorizontalListView task_add_adjunct_list;
	AdjunctAdapter adjunctAdapter;

	private TextView fragment_title, fragment_back, fragment_next;

	// attention adapter
	ContactFilterAdapter mAttentionAdapter;
	// charge adapter
	ContactFilterAdapter mChargeAdapter;

	// the view used to select charger
	private ContactsCompletionView mCompletionViewChargers;
	// the view used to select attention
	private ContactsCompletionView mCompletionViewAttention;
	
	private ImageView mTaskChargerAddIcon;
	private ImageView mTaskAttentionAddIcon;
		
	// uploads the attached files
	MultiFileUploader mMultiFileUpload;
	private PriorityPickerDialog mLevelDialog;

	/**
	 * Keys shared by onSaveInstanceState and onViewStateRestored; both sides must use the same
	 * constant or the value comes back missing.
	 */
	private final String KEY_ADJUNCTS = "ADJUNCTS";
	private final String KEY_MANAGER_UUID = "MANAGER_UUID";
	private final String KEY_ATTENTION_UUIDS = "ATTENTION_UUIDS";
	private final String KEY_PLAN_END_DATE = "END_DATE";
	private final String KEY_PLAN_END_TIME = "END_TIME";
	private final String KEY_PARENT_TASK_UUID = "TASK_UUID";
	private final String KEY_TASK_DESCRIPTION = "DESCRIPTION";
	private final String KEY_TASK_PRIORITY = "PRIORITY";
	
	/**
	 * Adds without the path check that addTaskAddAttachFile makes, so the same capture path can
	 * appear twice; the count label is refreshed from the adapter.
	 */
	private void addAdjunctOneFile(Adjunct adj){
		adjunctAdapter.addAdjunct(adj);
		setAdjunctNum(adjunctAdapter.getCount());
	}
	
	/**
	 * Skips the adjunct when an existing one has the same path ignoring case, but always refreshes
	 * the count label.
	 */
	private void addTaskAddAttachFile(Adjunct adjunct) {
		if (!isHaveSameFile(adjunct)) {
			adjunctAdapter.addAdjunct(adjunct);
			
		}
		setAdjunctNum(adjunctAdapter.getCount());
	}

	/**
	 * Builds an Adjunct from the file's name, absolute path and length in bytes. Its type is
	 * picture when CommonUtils.isImageFile accepts the path, otherwise file. A null file is
	 * ignored.
	 */
	private void addTaskAddAttachFile(File file) {
		if (file == null) {
			return;
		}
		Adjunct adjunct = new Adjunct();
		adjunct.setName(file.getName());
		adjunct.setPath(file.getAbsolutePath());
		adjunct.setSize(file.length());
		adjunct.setType(CommonUtils.isImageFile(file.getAbsolutePath())?AdjunctType.TYPE_ADJUNCT_PIC:AdjunctType.TYPE_ADJUNCT_FILE);
		if (!isHaveSameFile(adjunct)) {
			adjunctAdapter.addAdjunct(adjunct);
			
		}
		setAdjunctNum(adjunctAdapter.getCount());
	}

	/**
	 * check whether the time selected is valid or not
	 */
	final boolean checkPlanEndDateValid(Date selectDate) {
		// compareTo returns a value <= 0 when now is not after the selected date, so a date one
		// minute ahead gives true and one minute ago gives false.
		Date curDate = new Date();
		if (curDate.compareTo(selectDate) <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * the confirm prompt when click back to exit
	 */
	final boolean clickBackConfirmPrompt() {
		// Title and message depend on child-task mode. The confirm dialog appears only when
		// isTaskViewChanged finds input; otherwise the screen closes at once. Either way true is
		// returned, so the back press is always consumed.
		int title;
		int msg;
		if (isAddChildTask) {
			title = R.string.tk_add_child_exit_title;
			msg = R.string.tk_add_child_exit_msg;
		} else {
			title = R.string.tk_add_exit_title;
			msg = R.string.tk_add_exit_msg;
		}
		if (isTaskViewChanged()) {
			ConfirmDialog dialog = new ConfirmDialog(baseActivity, title,
					DialogButton.BUTTON_TWO);
			DialogDismissListener2 dismissListener2 = new DialogDismissListener2(
					TaskAddFragment.this, dialog);
			dialog.setCancelListener(dismissListener2);
			dialog.setConfirmListener(new ConfirmExitListener(TaskAddFragment.this, dialog));
			dialog.setMessage(msg);
			dialog.setLeft(R.string.tk_exit_cancel);
			dialog.setRight(R.string.tk_exit_confirm);
			dialog.show();
		} else {
			setInputMode();
			popSelf();
		}
		return true;
	}

	/**
	 * create a child task
	 */
	final void createChildTask() {
		// Goes through the same path as a top-level task; the parent link comes only from
		// mParentTaskUuid.
		createNewNormalTask();
	}

	/**
	 * create new normal or top level task
	 */
	final void createNewNormalTask() {
			// With no one in charge, the current user is added, so the request always names at
			// least one person in charge.
			List<Person> managerPersons = getChargers();
			if (managerPersons.size() <= 0) {
				Person creatorPerson = ContactManager.getInstance().getCurrentUser(); // default is self
				managerPersons.add(creatorPerson);
			}
			// The subject is cut from the detail text, so an empty detail stops the submit with a
			// toast and sends nothing.
			String subject = getTaskSubject();
			if (CommonUtils.isEmpty(subject)) {
				ToastUtil.showToast(R.string.tk_add_subject_empty);

			} else {

				String taskDetail = getTaskDetail();
				List<Person> attentionPersons = getAttentions();
				ArrayList<String> attentionUuidList = new ArrayList<String>();
				for (int i = 0; i < attentionPersons.size(); i++) {
					attentionUuidList.add(attentionPersons.get(i).getUuid());
				}
				ArrayList<String> managerUuidList = new ArrayList<String>();
				for (int i = 0; i < managerPersons.size(); i++) {
					managerUuidList.add(managerPersons.get(i).getUuid());
				}
				// start upload process
				ArrayList<Adjunct> pathFiles = getAttachFiles();
				if (pathFiles.size() > 0) {

					startUploadTaskAttaches(pathFiles);
				} else {
					showLoadingOperate(R.string.tk_submitting);
					
					// The result reaches CreateTaskCallback through a Handler on the calling
					// thread's looper.
					TaskManager.getInstance().createTask(subject,
							taskDetail, managerUuidList,
							mParentTaskUuid,
							attentionUuidList, mTaskPriority.getInt(),
							mPlanEndDate, new ArrayList<String>(),
							new Handler(new CreateTaskCallback(this)));
				}
			}
	}
	
	/**
	 * Gathers the same fields as createNewNormalTask but skips the empty-subject check, and sends
	 * the file ids of every uploaded item in the map's value order; the result goes to
	 * UploadCreateCallback.
	 */
	final void createOneSimpleTaskWithAttaches(Map<String, AdjunctItem> uploadFiles) {
				Logger.getInstance().info("upload createOneSimpleTaskWithAttaches"+uploadFiles.size());
				List<Person> managerPersons = getChargers();
				if (managerPersons.size() <= 0) {
					Person creatorPerson = ContactManager.getInstance().getCurrentUser(); // default is self
					managerPersons.add(creatorPerson);
				}

				String subject = getTaskSubject();
				String taskDetail = getTaskDetail();
				ArrayList<String> attentionUuidList = new ArrayList<String>();
				List<Person> attentionPersons = getAttentions();
				for (int i = 0; i < attentionPersons.size(); i++) {
					attentionUuidList.add(attentionPersons.get(i).getUuid());
				}
				ArrayList<String> managerUuidList = new ArrayList<String>();
				for (int i = 0; i < managerPersons.size(); i++) {
					managerUuidList.add(managerPersons.get(i).getUuid());
				}

				// ids of the uploaded files
				ArrayList<String> fidList = new ArrayList<String>();
				for(AdjunctItem f:uploadFiles.values()){
					fidList.add(f.getFileId());
				}
				TaskManager.getInstance().createTask(subject, taskDetail, managerUuidList, mParentTaskUuid, attentionUuidList, mTaskPriority.getInt(), mPlanEndDate, fidList, new Handler(new UploadCreateCallback(this)));
	}

	/**
	 * @return get the adjuncts
	 */
	final ArrayList<Adjunct>  getAttachFiles() {

		// Returns the adapter's list as given, not a copy, so callers see later changes to it.
		ArrayList<Adjunct> items=adjunctAdapter.getAdjuncts();
		return items ;
	}

	/**
	 * @return get the attention person uuid's list
	 */
	private ArrayList<String> getAttentionUuidList() {
		// Null or empty attention tokens give an empty list; the list is written to saved state.
		ArrayList<String> uuidList = new ArrayList<String>();

		List<Person> attentionPersons = getAttentions();
		if (attentionPersons != null && attentionPersons.size() > 0) {
			for (int i = 0, size = attentionPersons.size(); i < size; i++) {
				uuidList.add(attentionPersons.get(i).getUuid());
			}
		}

		return uuidList;
	}

	/**
	 * @return get the person description for attention
	 */
	private List<Person> getAttentions() {
		// Reads the tokens now in the attention view; typed text not yet turned into a token is
		// not included.
		return mCompletionViewAttention.getObjects();
	}

	/**
	 * @return get the persons in charge
	 */
	private List<Person> getChargers() {
		return mCompletionViewChargers.getObjects();
	}

	/**
	 * @return get manager's uuid list
	 */
	private ArrayList<String> getManageUuidList() {
		// Same as getAttentionUuidList but for the persons in charge, also for saved state.
		ArrayList<String> uuidList = new ArrayList<String>();
		List<Person> chargePersons = getChargers();
		if (chargePersons != null && chargePersons.size() > 0) {
			for (int i = 0, size = chargePersons.size(); i < size; i++) {
				uuidList.add(chargePersons.get(i).getUuid());
			}
		}
		return uuidList;
	}

	/**
	 * Keeps only picture adjuncts: three attachments with one picture give a one-path list; null
	 * or empty attachments give an empty list.
	 */
	final ArrayList<String> getPicPathListFromAttaches() {
		ArrayList<Adjunct> attachFiles = getAttachFiles();
		ArrayList<String> picList = new ArrayList<String>();
		if (attachFiles != null && attachFiles.size() > 0) {
			for (int i = 0, size = attachFiles.size(); i < size; i++) {
				if (attachFiles.get(i).getType() == AdjunctType.TYPE_ADJUNCT_PIC) {
					picList.add(attachFiles.get(i).getPath());
				}
			}
		}
		return picList;
	}

	/**
	 * @return the task content
	 */
	private String getTaskDetail() {
		// The whole detail text after CommonUtils.formatText; it is both sent as the detail and
		// saved to state.
		return CommonUtils.formatText(task_add_detail.getText()
				.toString());
	}

	/**
	 * @return the subject of the task
	 */
	private String getTaskSubject() {
		// The detail text passed to CommonUtils.truncate with SUBJECT_SPLIT_MAX_COUNT, so a long
		// detail yields a shortened subject.
		return CommonUtils.truncate(task_add_detail.getText()
				.toString(), SUBJECT_SPLIT_MAX_COUNT);
	}

	private void initAdjunctData() {
		// The adapter starts with no list and is created after setListener in onViewCreated, so
		// any method that touches adjunctAdapter needs onViewCreated to have run.
		adjunctAdapter = new AdjunctAdapter(baseActivity, null);
		task_add_adjunct_list.setAdapter(adjunctAdapter);
	}

	private void initAttachIcon() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) task_add_adjunct_img
				.getLayoutParams();
		// -1 equals RelativeLayout.TRUE, so the attach icon is pinned to the parent's left edge.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		task_add_adjunct_img.setLayoutParams(layoutParams);
	}

	private void initCompletionView(View contentView) {
		// Both dropdowns are capped at half the screen height, suggest after one typed character,
		// reject a person already tokenized and select a token on click.
		int height = DisplayUtil.getScreenHeight() / 2;
		mCompletionViewAttention = (ContactsCompletionView) contentView
				.findViewById(R.id.task_add_attention_token);
		mCompletionViewAttention.setThreshold(1);
		mCompletionViewAttention.allowDuplicates(false);
		mCompletionViewAttention.setDropDownAnchor(R.id.task_add_attention_layout);
		mCompletionViewAttention.setMaxHeight(height);

		mCompletionViewAttention
				.setTokenClickStyle(TokenClickStyle.Select);

		mCompletionViewChargers = (ContactsCompletionView) contentView
				.findViewById(R.id.task_add_charge_token);
		mCompletionViewChargers.setThreshold(1);
		mCompletionViewChargers
				.setDropDownAnchor(R.id.task_add_charge_layout);
		mCompletionViewChargers.setMaxHeight(height);
		mCompletionViewChargers.allowDuplicates(false);
		mCompletionViewChargers
				.setTokenClickStyle(TokenClickStyle.Select);
	}

	/**
	 * Binds every view field before setListener attaches handlers to them; the attach panel starts
	 * hidden, and the title and priority row are set from the state gathered in onCreate.
	 */
	private void initView(View contentView) {
		fragment_title = (TextView) contentView.findViewById(R.id.fragment_title);
		fragment_next = (TextView) contentView.findViewById(R.id.fragment_next);
		fragment_back = (TextView) contentView.findViewById(R.id.fragment_back);

		task_add_charge_layout = (LinearLayout) contentView
				.findViewById(R.id.task_add_charge_layout);
		task_add_charge_img = (ImageView) contentView
				.findViewById(R.id.task_add_charge_img);

		mTaskChargerAddIcon = (ImageView) contentView
				.findViewById(R.id.task_add_charge_add_icon);
		task_add_attention_layout = (LinearLayout) contentView
				.findViewById(R.id.task_add_attention_layout);
		task_add_attention_img = (ImageView) contentView
				.findViewById(R.id.task_add_attention_img);
		mTaskAttentionAddIcon = (ImageView) contentView
				.findViewById(R.id.task_add_attention_add_icon);
		task_add_deadline_img = (ImageView) contentView
				.findViewById(R.id.task_add_deadline_img);
		task_add_deadline_text = (TextView) contentView
				.findViewById(R.id.task_add_deadline_text);
		task_add_level_img = (ImageView) contentView
				.findViewById(R.id.task_add_level_img);
		task_add_level_text = (TextView) contentView
				.findViewById(R.id.task_add_level_text);
		task_add_detail = (EditText) contentView
				.findViewById(R.id.task_add_detail);
		task_add_adjunct_img = (ImageView) contentView.findViewById(R.id.task_add_adjunct_img);
		task_add_adjunct_num = (TextView) contentView.findViewById(R.id.task_add_adjunct_num);
		mLayoutAttach = (RelativeLayout) contentView.findViewById(R.id.layout_attach);
		
		mLayoutPriority = (LinearLayout) contentView.findViewById(R.id.task_add_level_layout);
		task_add_adjunct_camera = (ImageView) contentView.findViewById(R.id.task_add_adjunct_camera);
		task_add_adjunct_picture = (ImageView)  contentView.findViewById(R.id.task_add_adjunct_picture);
		task_add_adjunct_document = (ImageView)  contentView.findViewById(R.id.task_add_adjunct_document);
		task_add_adjunct_list = (HorizontalListView)  contentView.findViewById(R.id.task_add_adjunct_list);
		mFragmentAttachLayout =  (LinearLayout) contentView.findViewById(R.id.fragment_attach_layout);
		
		mFragmentAttachLayout.setVisibility(View.GONE);

		initCompletionView(contentView);

		setHeadView();

		setTaskLevel(mTaskPriority);
		initAttachIcon();
	}

	/**
	 * Compares paths ignoring case, so "/sdcard/A.jpg" and "/sdcard/a.jpg" count as the same file;
	 * a null or empty adapter list means no match.
	 */
	private boolean isHaveSameFile(Adjunct adjunct) {
		ArrayList<Adjunct> adjList = adjunctAdapter.getAdjuncts();
		if (adjList == null || adjList.isEmpty()) {
			return false;
		}
		for (int i = 0, size = adjList.size(); i < size; i++) {
			if(adjList.get(i).getPath().equalsIgnoreCase(adjunct.getPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether the level of the task changed
	 */
	private boolean isTaskLevelChanged() {
		// Any priority other than LEVEL0 counts as a change for the exit prompt.
		return mTaskPriority.getInt() != TaskPriority.TASK_PRIORITY_LEVEL0.getInt();
	}

	/**
	 * @return whether the task create relative views have been set some
	 *         changings or not
	 */
	private boolean isTaskViewChanged() {
		// Any one of these non-default values is enough to make back show the confirm dialog
		// instead of closing.
		return getChargers().size() > 0 || getAttentions().size() > 0
				|| mPlanEndDate != null
				|| !CommonUtils.isEmpty(getTaskSubject())
				|| !CommonUtils.isEmpty(getTaskDetail())
				|| getAttachFiles().size() > 0 || isTaskParentChanged
				|| isTaskLevelChanged();
	}

	/**
	 * select the plan end date, today at 18:00 by default
	 */
	final void operationSelectPlanEndDate() {
		// The dialog is built once and reused, so later calls only reset its date.
		if (mDataPickerDialog == null) {
			mDataPickerDialog = new DatePickerDialog(getActivity(),
					new DeadlineDialogListener(this),
					new DatePickerListener(this));
		}

		// With no deadline yet, the default is the current day formatted as yyyy-MM-dd, with "
		// 18:00" appended and parsed back; otherwise the chosen date is shown again.
		Date defaultDate = mPlanEndDate == null ? DateUtil.parse(

				DateUtil.format(DateUtil.dayOf(new Date()), "yyyy-MM-dd")

				+ " 18:00", "yyyy-MM-dd HH:mm")
				: mPlanEndDate;

		mDataPickerDialog.setDate(defaultDate);
		mDataPickerDialog.getOptionBar().setBarVisibility(View.GONE);
		mDataPickerDialog.show();

	}

	/**
	 * select the supervisor for the task
	 */
	final void operationSelectTaskAttentions() {
		// Sends the current attention uuids with isSingle false, isManager false and this
		// fragment's tag to TaskAddUserFragment, which is added to the back stack.
		ArrayList<String> attenionList = new ArrayList<String>();
		List<com.velmemex.fishbone.contact.Person> persons = mCompletionViewAttention.getObjects();
		for (com.velmemex.fishbone.contact.Person person : persons) {
			attenionList.add(person.getUuid());
		}
		Bundle args = new Bundle();
		args.putStringArrayList("uuids", attenionList);
		args.putBoolean("isSingle", false);
		args.putBoolean("isManager", false);
		args.putString("fragment_name", getTag());
		baseActivity.addFragment(TaskAddUserFragment.class,
				"TASK_ADD_USER_FRAGMENT", true, args);
	}

	/**
	 * select the manger for the task
	 */
	 
	final void operationSelectTaskManager() {
		// Same request as for attention persons, but isManager true marks it as a choice of
		// persons in charge.
		ArrayList<String> uuidList = new ArrayList<String>();
		List<com.velmemex.fishbone.contact.Person> persons = mCompletionViewChargers.getObjects();
		for (com.velmemex.fishbone.contact.Person person : persons) {
			uuidList.add(person.getUuid());
		}

		Bundle args = new Bundle();
		args.putStringArrayList("uuids", uuidList);
		
		args.putBoolean("isSingle", false);
		args.putBoolean("isManager", true);//责任人
		args.putString("fragment_name", getTag());//当前的fragment名字
		baseActivity.addFragment(TaskAddUserFragment.class, "TASK_ADD_USER_FRAGMENT", true, args);
	}

	/**
	 * select the proper level for the task
	 */
	final void operationSelectTaskPriority() {
		// Built once and reused; the choice comes back through PriorityDialogListener.
		if (mLevelDialog == null) {
			mLevelDialog = new PriorityPickerDialog(getActivity(),
					new PriorityDialogListener(this));
		}
		mLevelDialog.show();
	}

	/**
	 * Toggles the attach panel: from hidden it dismisses the keyboard and creates an
	 * AdjunctCountTask with 200L; from shown it hides the panel and switches the icon and count
	 * text to the off styling.
	 */
	final void setAdjunctLayout() {
		if (mFragmentAttachLayout.getVisibility() == View.GONE) {
			setHideKey();
			new AdjunctCountTask(TaskAddFragment.this, 200L);
		} else {
			task_add_adjunct_img.setImageResource(R.drawable.tk_adjunct_off);
			task_add_adjunct_num.setTextColor(getResources().getColor(
					R.color.tk_add_num_off));
			mFragmentAttachLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * The attention icon is solid when at least one attention token exists, outlined when none.
	 */
	final void setAttentionIsEmptyIcon() {
		if (getAttentions().size() == 0) {
			setAttentionUserStyle(false);
		} else {
			setAttentionUserStyle(true);
		}
	}

	private void setAttentionUserStyle(boolean solidState) {
		if (solidState) {
			task_add_attention_img
					.setImageResource(R.drawable.tk_attention_on);
		} else {
			task_add_attention_img
					.setImageResource(R.drawable.tk_attention_off);
		}
	}

	final void setChargerIsEmptyStateIcon() {
		if (getChargers().size() == 0) {
			setManagerUserStyle(false);
		} else {
			setManagerUserStyle(true);
		}
	}

	/**
	 * Two separate sorted lists are fetched, so each adapter filters its own copy.
	 */
	private void setCompletionViewData() {
		// CONTACT DATA: all contacts
		ArrayList<Person> contactsAttention =  ContactManager.getInstance().getActivePersonsSorted();

		ArrayList<Person> contactsCharge =  ContactManager.getInstance().getActivePersonsSorted();
		
		// ADAPTER
		mAttentionAdapter = new ContactFilterAdapter(getActivity(),
				R.layout.list_item_completion,
				contactsAttention);
		mChargeAdapter = new ContactFilterAdapter(getActivity(),
				R.layout.list_item_completion,
				contactsCharge);

		mCompletionViewAttention.setAdapter(mAttentionAdapter);
		mCompletionViewChargers.setAdapter(mChargeAdapter);

	}

	/**
	 * Token listeners react to tokens being added or removed, and text watchers to typing in each
	 * view.
	 */
	private void setCompletionViewListener() {
		mCompletionViewAttention
				.setTokenListener(new TaskAddTokenListener(this));
		mCompletionViewAttention
				.addTextChangedListener(new TaskAttentionTextWatcher(
						this));
		mCompletionViewChargers
				.setTokenListener(new ChargerTokenListener(
						this));
		mCompletionViewChargers
				.addTextChangedListener(new ChargeSearchWatcher(
						this));
	}

	/**
	 * Only a non-null preset overwrites the detail box, so without one the EditText keeps its
	 * current content.
	 */
	private void setData() {
		if (mPresetTaskContent != null) {
			task_add_detail.setText(mPresetTaskContent);
		}
	}

	/**
	 * Solid icon and on colour when a deadline is set, gray otherwise; onViewStateRestored picks
	 * the state from the saved label text.
	 */
	final void setDeadLineTaskStyle(boolean solidState) {
		if (solidState) {
			task_add_deadline_img.setImageResource(R.drawable.tk_deadline_on);
			task_add_deadline_text.setTextColor(getResources().getColor(
					R.color.tk_add_text_on));
		} else {
			task_add_deadline_img.setImageResource(R.drawable.tk_deadline_off);
			task_add_deadline_text.setTextColor(getResources().getColor(
					R.color.doc_dl_status_gray));

		}
	}

	private void setHeadView() {
		String title = isAddChildTask ? getString(R.string.tk_add_child_title)
				: getString(R.string.tk_add_title);
		fragment_title.setText(title);
	}

	/**
	 * Uses the detail box's window token, so it works whichever view has focus; HIDE_NOT_ALWAYS
	 * leaves the keyboard up when it was opened explicitly.
	 */
	final void setHideKey() {
		InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(task_add_detail
				.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * One ToolbarClickListener serves six views, so it must tell them apart by the clicked view.
	 */
	private void setListener() {
		fragment_back.setOnClickListener(new BackConfirmClickListener(
				TaskAddFragment.this));
		fragment_next.setOnClickListener(new SubmitClickListener(
				TaskAddFragment.this));
		task_add_detail.setOnTouchListener(new AdjunctTouchListener(
				TaskAddFragment.this));

		// set listener
		ToolbarClickListener toolbarClickListener = new ToolbarClickListener(
				TaskAddFragment.this);
		mTaskChargerAddIcon.setOnClickListener(toolbarClickListener);
		mTaskAttentionAddIcon.setOnClickListener(toolbarClickListener);
		task_add_charge_layout.setOnClickListener(toolbarClickListener);
		task_add_attention_layout.setOnClickListener(toolbarClickListener);
		task_add_deadline_text.setOnClickListener(toolbarClickListener);
		mLayoutPriority.setOnClickListener(toolbarClickListener);

		mLayoutAttach.setOnClickListener(new AdjunctToggleListener(
				TaskAddFragment.this));
		
		
		task_add_adjunct_camera.setOnClickListener(new PickerClickListener(TaskAddFragment.this));
		task_add_adjunct_picture.setOnClickListener(new PictureSelectClickListener2(TaskAddFragment.this));
		task_add_adjunct_document.setOnClickListener(new TaskAddAttachClickListener(TaskAddFragment.this));
		task_add_adjunct_list.setOnItemClickListener(new AdjunctItemClickListener(TaskAddFragment.this));
		task_add_adjunct_list.setOnItemLongClickListener(new TaskAddItemLongClickListener(TaskAddFragment.this));

		setCompletionViewListener();
	}

	private void setManagerUserStyle(boolean solidState) {
		if (solidState) {
			task_add_charge_img
					.setImageResource(R.drawable.tk_charge_on);
		} else {
			task_add_charge_img
					.setImageResource(R.drawable.tk_charge_off);
		}
	}

	final void setTaskDeadLine(String line) {
		task_add_deadline_text.setText(line);
	}

	/**
	 * to reset the task level ui state
	 */
	final void setTaskLevel(TaskPriority priority) {
		// LEVEL3 shows urgent, LEVEL1 important and LEVEL0 normal with the icon hidden. Any other
		// value leaves the views untouched but is still stored below.
		switch (priority) {
		case TASK_PRIORITY_LEVEL3:
			task_add_level_img.setVisibility(View.VISIBLE);
			task_add_level_img
					.setImageResource(R.drawable.tk_level_urgent);
			task_add_level_text.setText(R.string.tk_priority_urgent);
			break;
		case TASK_PRIORITY_LEVEL1:
			task_add_level_img.setVisibility(View.VISIBLE);
			task_add_level_img.setImageResource(R.drawable.tk_level_important);
			task_add_level_text.setText(R.string.tk_priority_important);

			break;
		case TASK_PRIORITY_LEVEL0:
			task_add_level_img.setVisibility(View.INVISIBLE);
			task_add_level_img.setImageResource(R.drawable.tk_level_normal);

			task_add_level_text.setText(R.string.tk_priority_normal);
			break;
		default:
			break;
		}
		// refresh task priority
		mTaskPriority = priority;
	}

	/**
	 * Shows the panel and list with the on styling and resyncs the count with the adapter.
	 */
	private void showAdjunctLayout() {
		mFragmentAttachLayout.setVisibility(View.VISIBLE);
		task_add_adjunct_img.setImageResource(R.drawable.tk_adjunct_on);
		task_add_adjunct_num.setTextColor(getResources().getColor(
				R.color.doc_state_text));
		task_add_adjunct_list.setVisibility(View.VISIBLE);
		setAdjunctNum(adjunctAdapter.getCount());
	}

	/**
	 * start a task to upload task's attaches
	 * 
	 * @param pathFiles
	 */
	private void startUploadTaskAttaches(ArrayList<Adjunct> pathFiles) {
		// The uploader is created once with AttachCallback and reused by later submits.
		if(mMultiFileUpload==null){
			mMultiFileUpload=new MultiFileUploader(new AttachCallback(this));
		}
		mMultiFileUpload.upload(R.string.tk_uploading, getActivity(), pathFiles);
	}

	/**
	 * Acts only when the list is non-null and isSingle is true; without args the choice goes to
	 * persons in charge. The raw List cast selects the overload taking Person objects, so the list
	 * must hold Person items.
	 */
	public void HandleSelectedUser(ArrayList selectedPersons, Boolean isSingle, Bundle args) {
		if(selectedPersons!=null&&isSingle){
			// without arguments the selection is applied to the persons in charge
			boolean isManager = args != null ? args.getBoolean("isManager") : true;
			if (isManager) {
				//责任人
				changeChargerUsers((List) selectedPersons);
			} else {
				//关注人
				changeAttentionUsers((List) selectedPersons);
			}
		}
	}

	public void handleAdjunctSelected(ArrayList<Adjunct> selectedList) {
		addTaskAddAttachFiles(selectedList);
	}

	public void handleAdjunctRefreshed(ArrayList<Adjunct> adjunctList) {
		refreshTaskAddPicAttaches(adjunctList);
	}

	/**
	 * Each selected adjunct is rebuilt from a File on its path, so name, size and type come from
	 * disk, and paths already attached are skipped.
	 */
	protected void addTaskAddAttachFiles(ArrayList<Adjunct> selectedList) {
		if (selectedList == null || selectedList.isEmpty()) {
			return;
		}
		for (int i = 0, size = selectedList.size(); i < size; i++) {

			Adjunct file = selectedList.get(i);

			String path = file.getPath();
			addTaskAddAttachFile(new File(path));
		}

	}

	/**
	 * AdjunctListUtil updates the adapter from the given list, and the count label then follows
	 * the adapter's new size.
	 */
	protected void refreshTaskAddPicAttaches(ArrayList<Adjunct> adjunctList) {
		AdjunctListUtil.refreshAdjuncts(adjunctList, adjunctAdapter);
		setAdjunctNum(adjunctAdapter.getCount());
	}

	/**
	 * Returns true only when it actually hid the panel, telling the caller the action was used.
	 */
	public boolean hideAdjunctLayout() {
		boolean result = false;
		if (mFragmentAttachLayout.getVisibility() == View.VISIBLE) {
			mFragmentAttachLayout.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}

	/**
	 * Replaces all attention tokens from uuids resolved by getOrCreatePerson, skipping empty
	 * strings and null results; a null or empty list just clears the view. The icon is refreshed
	 * in both cases.
	 */
	public void changeAttentionUsers(ArrayList<String> changedPersons) {
		mCompletionViewAttention.clear();
		if (changedPersons != null && !changedPersons.isEmpty()) {
			for (String s : changedPersons) {
				Person tmpPerson = ContactManager.getInstance().getOrCreatePerson(s);
				if (tmpPerson != null) {
					if (!TextUtils.isEmpty(s)) {
						mCompletionViewAttention.addObject(tmpPerson);
					}
				}
			}
			setAttentionIsEmptyIcon();
		} else {
			setAttentionIsEmptyIcon();
		}

	}
	
	/**
	 * A null list leaves the tokens as they are; otherwise they are replaced by the given persons.
	 */
	public void changeAttentionUsers(List<com.velmemex.fishbone.contact.Person> changedPersons) {
		if (changedPersons != null) {
			mCompletionViewAttention.clear();
			for (com.velmemex.fishbone.contact.Person person : changedPersons) {
				mCompletionViewAttention.addObject(person);
			}
			setAttentionIsEmptyIcon();
	} 
	}

	/**
	 * Charger version of the uuid overload: clears first, so a null list removes everyone in
	 * charge.
	 */
	public void changeChargerUsers(ArrayList<String> changedPersons) {
		mCompletionViewChargers.clear();
		if (changedPersons != null && !changedPersons.isEmpty()) {
			for (String s : changedPersons) {
				Person tmpPerson = ContactManager.getInstance().getOrCreatePerson(s);
				if (tmpPerson != null) {
					if (!TextUtils.isEmpty(s)) {
						mCompletionViewChargers.addObject(tmpPerson);
					}
				}
			}
			setChargerIsEmptyStateIcon();
		} else {
			setChargerIsEmptyStateIcon();
		}

	}

	/**
	 * Same as the Person overload for attention persons, applied to the persons in charge.
	 */
	public void changeChargerUsers(List<com.velmemex.fishbone.contact.Person> changedPersons) {
		if (changedPersons != null) {
			mCompletionViewChargers.clear();
			for (com.velmemex.fishbone.contact.Person person : changedPersons) {
				mCompletionViewChargers.addObject(person);
			}
			setChargerIsEmptyStateIcon();
	} 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 33 with RESULT_OK adds the file at MediaCapture.capturePath as a
		// picture; the panel is shown after any result.
		if (resultCode == Activity.RESULT_OK && requestCode == 33) {
			if (!TextUtils.isEmpty(MediaCapture.capturePath)) {
				File fi = new File(MediaCapture.capturePath);
				
				addAdjunctOneFile(new Adjunct(fi.getName(), MediaCapture.capturePath, fi.length(), AdjunctType.TYPE_ADJUNCT_PIC, AdjunctType.TYPE_ADJUNCT_FILE));
			}
		}
		showAdjunctLayout();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected boolean onBackPressed() {
		// Back always goes through the exit prompt and is always reported as handled.
		return clickBackConfirmPrompt();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments are read before super.onCreate, so the mode, parent and preset content are
		// known when the views are built.
		bundle=getArguments();
		if(bundle!=null){
			mParentTaskUuid=bundle.getString("uuid");
			isAddChildTask=!bundle.getBoolean("tk_create_new_task");
			mPresetTaskContent=bundle.getString("content");
		}
		
		super.onCreate(savedInstanceState);

		// Keeps the keyboard hidden on entry and resizes the window when it opens.
		baseActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.task_add_fragment,container,false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves adjuncts, uuids of persons in charge and attention persons, the parent id or "",
		// the deadline label, the deadline time when set, the priority and the detail text.
		outState.putParcelableArrayList(KEY_ADJUNCTS, adjunctAdapter!=null?adjunctAdapter.getAdjuncts():null);
		outState.putStringArrayList(KEY_MANAGER_UUID, getManageUuidList());
		outState.putStringArrayList(KEY_ATTENTION_UUIDS, getAttentionUuidList());
		outState.putString(KEY_PARENT_TASK_UUID, restoreParentTask!=null?restoreParentTask.getTaskId():"");
		// The deadline is saved as the text shown in the label, and as its time when one is set.
		outState.putString(KEY_PLAN_END_DATE, task_add_deadline_text.getText().toString());
		if (mPlanEndDate != null) {
			outState.putLong(KEY_PLAN_END_TIME, mPlanEndDate.getTime());
		}
		outState.putInt(KEY_TASK_PRIORITY,this.mTaskPriority.getInt());
		outState.putString(KEY_TASK_DESCRIPTION, getTaskDetail());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView(view);
		setData();
		setListener();
		initAdjunctData();
		setCompletionViewData();
	}
	
	
		@Override
		public void onViewStateRestored(Bundle savedInstanceState) {
			// A null or empty bundle skips restoring. The parent is looked up only for a non-empty
			// id, mPlanEndDate is set only when its key exists, and the deadline style is on when
			// the label text is non-empty.
			if(savedInstanceState!=null&&!savedInstanceState.isEmpty()){
				ArrayList<Adjunct> adjunctList=savedInstanceState.getParcelableArrayList(KEY_ADJUNCTS);
				adjunctAdapter.setAdjuncts(adjunctList);
				showAdjunctLayout();
				changeChargerUsers(savedInstanceState.getStringArrayList(KEY_MANAGER_UUID));
				changeAttentionUsers(savedInstanceState.getStringArrayList(KEY_ATTENTION_UUIDS));
				String parentUuid=savedInstanceState.getString(KEY_PARENT_TASK_UUID);
				if (!TextUtils.isEmpty(parentUuid)) {
					setParentTask(TaskManager.getInstance().getTaskById(parentUuid));
				}
				String planeEndTime=savedInstanceState.getString(KEY_PLAN_END_DATE);
				if (savedInstanceState.containsKey(KEY_PLAN_END_TIME)) {
					mPlanEndDate = new Date(savedInstanceState.getLong(KEY_PLAN_END_TIME));
				}
				task_add_deadline_text.setText(planeEndTime);
				setDeadLineTaskStyle(planeEndTime!=null&&!TextUtils.isEmpty(planeEndTime));
				setTaskLevel(TaskPriority.fromInt(savedInstanceState.getInt(KEY_TASK_PRIORITY)));
				task_add_detail.setText(savedInstanceState.getString(KEY_TASK_DESCRIPTION));
			}
			
			// Set again on every restore, with or without saved state, so the keyboard stays
			// hidden after recreation.
			baseActivity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			super.onViewStateRestored(savedInstanceState);
		}

	/**
	 * Zero or below shows an empty label; 3 shows "3".
	 */
	public void setAdjunctNum(int num) {
		if (num > 0) {
			task_add_adjunct_num.setText("" + num);
		} else {
			task_add_adjunct_num.setText("");
		}
	}

	/**
	 * A null task clears both the parent uuid and the changed flag, so the form no longer counts
	 * the parent as a change.
	 */
	public void setParentTask(Task restoreParentTask) {
		this.restoreParentTask = restoreParentTask;
		if (restoreParentTask != null) {
			mParentTaskUuid = restoreParentTask.getTaskId();
			isTaskParentChanged = true;
		} else {
			mParentTaskUuid = null;
			isTaskParentChanged = false;
		}
	}

}
