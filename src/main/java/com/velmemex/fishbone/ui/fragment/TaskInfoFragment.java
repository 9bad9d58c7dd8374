/*
 * Shows one task's detail page in a web view and lets the user comment on it, attach photos or
 * files, and run task actions from an option menu. onViewCreated builds the attachment panel,
 * binds views and listeners, then loads the task, either by show id or from the TaskManager cache
 * by uuid, and registers on the EventBus. The page is filled through JavaScript calls
 * (getTaskDetail, getTaskComment), and bus events for the same task uuid trigger those refreshes
 * again. Uploads run as a queue: prepareUpload fills pendingAdjuncts, uploadNext and uploadAdjunct
 * work through it, and sendComment turns the uploaded attachments into one comment. Task actions
 * follow one pattern: show a progress dialog, call a Task method, and let a listener class handle
 * the result.
 */
package com.velmemex.fishbone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.config.protocol.TaskType;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskAddedEvent;
import com.velmemex.fishbone.task.TaskChangedEvent;
import com.velmemex.fishbone.task.TaskDetailEvent;
import com.velmemex.fishbone.task.TaskCommentEvent;
import com.velmemex.fishbone.task.TaskJsonBuilder;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskNavigator;
import com.velmemex.fishbone.task.TaskReadEvent;
import com.velmemex.fishbone.task.TaskRefreshEvent;
import com.velmemex.fishbone.task.TaskStatus;
import com.velmemex.fishbone.task.TaskWebViewJsObject;
import com.velmemex.fishbone.task.CommentPaging;
import com.velmemex.fishbone.task.ReadType;
import com.velmemex.fishbone.task.TaskComment;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter.Adjunct;
import com.velmemex.fishbone.ui.dialog.ChoiceDialog;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DateTimeDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;
import com.velmemex.fishbone.ui.dialog.ListDialog;
import com.velmemex.fishbone.ui.dialog.ListDialogItem;
import com.velmemex.fishbone.ui.dialog.OptionMenu;
import com.velmemex.fishbone.ui.dialog.ProgressDialog;
import com.velmemex.fishbone.ui.libary.AttachmentPanel;
import com.velmemex.fishbone.ui.libary.TaskWebViewBase;
import com.velmemex.fishbone.ui.libary.WebViewType;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.upload.Attachment;
import com.velmemex.fishbone.upload.FileUploader;
import com.velmemex.fishbone.user.SystemContact;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.DateUtil;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;

/**
 * Fragment that owns the task detail screen; most work is delegated to small listener classes that
 * receive this instance and call back into its package-visible or static helper methods.
 */
public class TaskInfoFragment extends BaseFragment {
    /**
     * Static, so a camera photo path set before launching the camera can be read in
     * onActivityResult (request code 23) after the fragment is recreated.
     */
    static String cameraPicPath;
    private Animation loadingAnimation;
    AttachmentPanel adjunctPanel;
    String adjunctPath;
    /**
     * Created lazily by prepareUpload and set back to null by dismissProgress, so each upload
     * round gets a fresh dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Checked by uploadAdjunct before it moves to the next queued item; uploadNext resets it to
     * false.
     */
    boolean uploading;
    private LinearLayout adjunctLayout;
    private TextView albumText;
    private TextView fileText;
    private TextView cameraText;
    ImageView followIcon;
    private ImageView moreIcon;
    TaskWebViewBase webView;
    private TextView detailText;
    FrameLayout extraPanel;
    ImageView toggleIcon;
    EditText commentInput;
    private Button sendButton;
    /**
     * Set to null each time buildOptionMenu rebuilds menuItems, so a menu built from the old item
     * list is not kept.
     */
    OptionMenu optionMenu;
    ChoiceDialog choiceDialog;
    DateTimeDialog datePicker;
    private ImageView loadingIcon;
    /**
     * Server show id from the "tk_show_id" argument; when non-empty the task is loaded by this id
     * instead of read from the cache by uuid.
     */
    private String showId;
    String taskUuid;
    /**
     * Option ids as Integer values, in display order, filled by buildOptionMenu and read by
     * getMenuArray; each id is one case of onOptionSelected.
     */
    private ArrayList menuItems = new ArrayList();
    /**
     * Uploaded attachments keyed by local file path; prepareUpload prunes it and sendComment reads
     * every value as an Attachment.
     */
    Map uploadedFiles = new HashMap();
    boolean pendingUpload = false;
    /**
     * Upload queue; the head at index 0 is the adjunct being handled next.
     */
    ArrayList pendingAdjuncts = new ArrayList();
    /**
     * When true, a back press posts a TaskReadEvent for this task before the panel is closed.
     */
    boolean needMarkRead = false;
    private boolean fromShowId = false;
    boolean hasLoaded = false;

    /**
     * Starts an upload round for the given adjunct list: copies the items into the queue in order,
     * keeps already-uploaded entries only for paths still in the list, shows a non-cancelable
     * progress dialog and starts the first upload.
     */
    final void prepareUpload(ArrayList adjuncts) {
        Map newUploaded = new HashMap();
        this.pendingAdjuncts.clear();
        int size = adjuncts.size();
        boolean hasEmptyFile = false;
        for (int i = 0; i < size; i++) {
            Adjunct adjunct = (Adjunct) adjuncts.get(i);
            // A zero or negative size stops the round at once with a toast, before uploadedFiles
            // is pruned and before any dialog appears.
            if (adjunct.size <= 0) {
                hasEmptyFile = true;
                break;
            }
            String path = adjunct.path;
            this.pendingAdjuncts.add(adjunct);
            // Carries over attachments already uploaded for this path, so re-sending after a
            // partial failure does not drop them.
            if (this.uploadedFiles.containsKey(path)) {
                newUploaded.put(path, this.uploadedFiles.get(path));
            }
        }
        if (hasEmptyFile) {
            ToastUtil.showLongToast(R.string.empty_file);
            return;
        }
        // Replaces the map contents instead of the map, so entries for adjuncts removed since the
        // last round are dropped.
        this.uploadedFiles.clear();
        this.uploadedFiles.putAll(newUploaded);
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(getActivity(), new ProgressDismissListener(this));
        }
        this.progressDialog.setTitle(getString(R.string.uploading));
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        uploadNext();
    }

    /**
     * Shows the spinner icon and runs the rotate animation, or hides it and stops the animation;
     * INVISIBLE keeps its layout space so the header does not shift.
     */
    final void setLoading(boolean isLoading) {
        if (isLoading) {
            this.loadingIcon.setVisibility(View.VISIBLE);
            this.loadingIcon.startAnimation(this.loadingAnimation);
            return;
        }
        this.loadingIcon.setVisibility(View.INVISIBLE);
        this.loadingIcon.clearAnimation();
    }

    // Lets the listener classes reach the private helpers below.
    static void callFetchTaskDetail(TaskInfoFragment fragment, Task task) {
        fragment.fetchTaskDetail(task);
    }

    static void callDelayTask(TaskInfoFragment fragment, String newTime, Task task) {
        fragment.delayTask(newTime, task);
    }

    /**
     * Parses the chosen time with a year-month-day hour:minute pattern and asks the server to move
     * the task's end date; a time earlier than now is rejected with a toast and no request is
     * sent.
     */
    private void delayTask(String newTime, Task task) {
        Date now = new Date();
        Date end = DateUtil.parseDate(newTime, "yyyy年MM月dd日 HH:mm");
        if (end.compareTo(now) < 0) {
            ToastUtil.showToast(R.string.delay_date_invaid);
            return;
        }
        showProgress(R.string.connect_server);
        task.changeEndDate(end, new EndDateListener(this));
    }

    final void setAdjunctVisible(boolean visible) {
        if (visible) {
            this.adjunctLayout.setVisibility(View.VISIBLE);
        } else {
            this.adjunctLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the followed or not-followed drawable; loadTaskView hides the icon entirely for some
     * child task types instead of calling this.
     */
    final void setFollowIcon(boolean isFollowed) {
        if (isFollowed) {
            this.followIcon.setImageResource(R.drawable.ic_action_start);
        } else {
            this.followIcon.setImageResource(R.drawable.ic_action_follow);
        }
    }

    /**
     * Dispatches a menu option id to its action: 0 approve, 1 reject, 2 delay choice, 3 date
     * picker, 4 complete, 5 add user, 6 revokeSubTasks, 7 revokeTask, 8 edit, 9 select task, 10
     * restart; any other id does nothing.
     */
    final void onOptionSelected(int optionId) {
        switch (optionId) {
            case 0:
                confirmApproveTask();
                return;
            case 1:
                confirmRejectTask();
                return;
            case 2:
                // The cached task's delay days become the preselected entry of the choice dialog;
                // this assumes the task is still in TaskManager.
                showChoiceDialog(TaskManager.getInstance().getTask(this.taskUuid).getDelayDays());
                return;
            case 3:
                showDatePicker();
                return;
            case 4:
                confirmCompleteTask();
                return;
            case 5:
                openAddUser();
                return;
            case 6:
                revokeSubTasks();
                return;
            case 7:
                revokeTask();
                return;
            case 8:
                openEditTask();
                return;
            case 9:
                openSelectTask();
                return;
            case 10:
                confirmRestartTask();
                return;
            default:
                return;
        }
    }

    /**
     * The dialog and its listeners are created once; labels and the selected entry are reset on
     * every show so a reused dialog reflects the current task.
     */
    private void showChoiceDialog(int selected) {
        if (this.choiceDialog == null) {
            this.choiceDialog = new ChoiceDialog(this.activity, R.string.delay_choice, DialogButtonType.BUTTON_TWO);
            this.choiceDialog.setLeftListener(new ChoiceSelectListener(this));
            this.choiceDialog.setRightListener(new ChoiceConfirmListener(this));
        }
        this.choiceDialog.setLeft(R.string.cancel);
        this.choiceDialog.setRight(R.string.ok);
        this.choiceDialog.setSelected(selected);
        this.choiceDialog.show();
    }

    /**
     * Same one-button confirm dialog as showErrorDialog, but the message comes from a string
     * resource; it cannot be cancelled by back or outside touch, so the button is the only way
     * out.
     */
    final void showOneButtonDialog(int messageId) {
        ConfirmDialog dialog = new ConfirmDialog(this.activity, R.string.confirm_title, DialogButtonType.BUTTON_ONE);
        dialog.setLeftListener(new DialogOneButtonListener(this, dialog));
        dialog.setMessageRes(messageId);
        dialog.setRight(R.string.ok);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Resets the toggle icon and updates the panel's counter inside a begin/end batch pair.
     */
    private void refreshAdjunctCount(int count) {
        this.toggleIcon.setImageResource(R.drawable.ic_action_file_attachment);
        this.adjunctPanel.beginBatch();
        this.adjunctPanel.updateCount(count);
        this.adjunctPanel.endBatch();
    }

    /**
     * Loads the next comment page of 20 from the current offset while fewer than the total have
     * been loaded; for example offset 20 and total 45 requests comments 20 to 39. When all are
     * loaded, the pull view is handed to DelayedRefresh with a 300 ms delay instead.
     */
    final void loadMoreComments(PullToRefreshBase pullToRefreshBase) {
        if (this.taskUuid != null && !StringUtils.isEmpty(this.taskUuid)) {
            Task task = TaskManager.getInstance().getTask(this.taskUuid);
            CommentPaging paging = task.getComments();
            int offset = paging.getOffset();
            if (offset < paging.getTotal()) {
                task.loadComments(offset, 20, new LoadCommentsListener(this, pullToRefreshBase));
            } else {
                new DelayedRefresh(this, 300L, pullToRefreshBase);
            }
        }
    }

    /**
     * Looks up every view from the inflated layout; it must run before bindListeners, which sets
     * listeners on these fields.
     */
    private void bindViews(View view) {
        this.webView = (TaskWebViewBase) view.findViewById(R.id.task_webview);
        this.adjunctLayout = (LinearLayout) view.findViewById(R.id.toggle_panel);
        this.toggleIcon = (ImageView) view.findViewById(R.id.imgToggleTool);
        this.extraPanel = (FrameLayout) view.findViewById(R.id.extra_panel);
        this.commentInput = (EditText) view.findViewById(R.id.editTextInput);
        this.sendButton = (Button) view.findViewById(R.id.btnSend);
        this.detailText = (TextView) view.findViewById(R.id.task_detail);
        this.followIcon = (ImageView) view.findViewById(R.id.img_task_follow);
        this.moreIcon = (ImageView) view.findViewById(R.id.img_task_more);
        this.loadingIcon = (ImageView) view.findViewById(R.id.img_loading);
        this.albumText = (TextView) view.findViewById(R.id.choose_photo);
        this.fileText = (TextView) view.findViewById(R.id.choose_file);
        this.cameraText = (TextView) view.findViewById(R.id.launch_camera);
        // Pull-to-refresh is turned off on the web view before init.
        this.webView.setPullMode(PullMode.DISABLED);
        this.loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rotate);
        this.webView.init();
    }

    /**
     * Shows a literal error text in a one-button dialog that can only be closed with its button.
     */
    final void showErrorDialog(String message) {
        ConfirmDialog cd = new ConfirmDialog(this.activity, R.string.confirm_title, DialogButtonType.BUTTON_ONE);
        cd.setLeftListener(new ErrorDialogListener(this, cd));
        cd.setMessage(message);
        cd.setRight(R.string.ok);
        cd.setCancelable(false);
        cd.show();
    }

    /**
     * Treats two adjuncts as the same when their paths match ignoring case; an empty or missing
     * item list means nothing has been added.
     */
    private boolean isAdjunctAdded(Adjunct adjunct) {
        ArrayList items = this.adjunctPanel.getAdapter().getItems();
        if (items == null || items.isEmpty()) {
            return false;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (((Adjunct) items.get(i)).path.equalsIgnoreCase(adjunct.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads one queued adjunct; when uploadedFiles already has it, the queue head is dropped and
     * the next item is started unless an upload is flagged as running. Otherwise a new
     * FileUploader is used for this one file and AdjunctUploadListener receives the adjunct and
     * uploader for the result.
     */
    final void uploadAdjunct(Adjunct adjunct) {
        if (this.uploadedFiles.containsKey(adjunct)) {
            this.pendingAdjuncts.remove(0);
            if (!this.uploading && this.pendingAdjuncts.size() > 0) {
                uploadAdjunct((Adjunct) this.pendingAdjuncts.get(0));
            }
        } else {
            FileUploader fileUploader = new FileUploader();
            Logger.getInstance().i("adjunct.path=" + adjunct.path);
            fileUploader.upload(adjunct.path, new AdjunctUploadListener(this, adjunct, fileUploader));
        }
    }

    /**
     * Hides the soft keyboard using the comment field's window token.
     */
    final void hideKeyboard() {
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.commentInput.getApplicationWindowToken(), 2);
    }

    /**
     * Binds all click and touch handlers; needs both bindViews and the AttachmentPanel created
     * first, which onViewCreated ensures.
     */
    private void bindListeners() {
        ((WebView) this.webView.getWebView()).setOnTouchListener(new WebTouchListener(this));
        this.webView.setWebViewClient(new PageLoadListener(this));
        this.moreIcon.setOnClickListener(new PhotoButtonListener(this));
        this.followIcon.setOnClickListener(new FollowClickListener(this));
        this.detailText.setOnClickListener(new DetailClickListener(this));
        this.toggleIcon.setOnClickListener(new ToggleClickListener(this));
        this.commentInput.setOnTouchListener(new InputTouchListener(this));
        this.sendButton.setOnClickListener(new SendClickListener(this));
        this.albumText.setOnClickListener(new AddPhotoListener(this));
        this.fileText.setOnClickListener(new AddFileListener(this));
        this.cameraText.setOnClickListener(new AddCameraListener(this));
        this.adjunctPanel.setItemClickListener(new AdjunctListener(this));
        this.adjunctPanel.setItemDeleteListener(new AdjunctDeleteListener(this));
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Asks the task to fetch its detail from the server; TaskFetchListener handles the reply.
     */
    private void fetchTaskDetail(Task task) {
        task.fetchDetail(new TaskFetchListener(this));
    }

    final void fetchSubTasks(Task task) {
        task.fetchSubTasks(new SubTaskFetchListener(this));
    }

    /**
     * Loads the detail template after the JavaScript bridge is added, because a bridge object
     * added with addJavascriptInterface is only visible to pages loaded afterwards.
     */
    private void loadTaskView() {
        bindJsBridge();
        this.webView.loadTemplate(WebViewType.TASK_DETAIL_WEB);
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (task != null) {
            // Despite the name, this is true when the current user is not the task owner.
            boolean notManager = !task.getOwner().getUuid().equalsIgnoreCase(UserManager.getInstance().getCurrentContact().getUuid());
            // The follow icon is always hidden for CYCLE_CHILD tasks, and for the two
            // multi-manager child types only when the current user is not the owner.
            if (task.getTaskType() == TaskType.CYCLE_CHILD || (task.getTaskType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD && notManager) || (task.getTaskType() == TaskType.MULTI_MGR_CHILD && notManager)) {
                this.followIcon.setVisibility(View.INVISIBLE);
            } else if (task.isFollowed()) {
                setFollowIcon(true);
            } else {
                setFollowIcon(false);
            }
            bindTaskStatus(task);
            return;
        }
        // When the task is not cached yet, DelayedFetchTask is started with a 1000 ms delay
        // instead of showing the page.
        Logger.getInstance().e("task == null");
        new DelayedFetchTask(this, 1000L);
    }

    /**
     * Exposes a TaskWebViewJsObject built from the activity, task uuid and this fragment's tag to
     * page scripts under the name "iydbridge".
     */
    final void bindJsBridge() {
        ((WebView) this.webView.getWebView()).addJavascriptInterface(new TaskWebViewJsObject(this.activity, this.taskUuid, getTag()), "iydbridge");
    }

    /**
     * Shows the spinner and hides the attachment layout, then registers a status listener and
     * requests the task status; TaskStatusListener receives the reply.
     */
    private void bindTaskStatus(Task task) {
        setLoading(true);
        setAdjunctVisible(false);
        task.setOnStatusListener(new StatusChangeListener(this));
        task.loadStatus(3, new TaskStatusListener(this));
    }

    /**
     * Focus is requested first because the input method attaches to the focused view; without it
     * showSoftInput has no target.
     */
    final void showKeyboard() {
        this.commentInput.requestFocus();
        ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(this.commentInput, 1);
    }

    /**
     * Sends a text-only comment: an empty field gives a toast, otherwise the HTML form and the
     * plain text go out with an empty attachment list. sendComment is the variant that includes
     * uploaded files.
     */
    final void submitComment() {
        String commentText = this.commentInput.getText().toString();
        if (TextUtils.isEmpty(commentText)) {
            ToastUtil.showToast(R.string.comment_empty_prompt);
            return;
        }
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        showProgress(R.string.connect_server);
        task.addComment(StringUtil.toHtml(commentText), commentText, new ArrayList(), new CommentSubmitListener(this, task));
    }

    /**
     * Collects paths of type 11 adjuncts in list order, the same type onActivityResult gives
     * camera photos; an empty or missing list returns an empty list, never null.
     */
    final ArrayList getPhotoPaths() {
        ArrayList collection = getAdjuncts();
        ArrayList pathList = new ArrayList();
        if (collection == null || collection.size() <= 0) {
            return pathList;
        }
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            if (((Adjunct) collection.get(i)).type == 11) {
                pathList.add(((Adjunct) collection.get(i)).path);
            }
        }
        return pathList;
    }

    /**
     * Returns positions of type 11 adjuncts within the full list, so for [file, photo, photo] it
     * gives [1, 2]; these match getPhotoPaths entry by entry and are the positions
     * onAdjunctsDeleted expects.
     */
    final ArrayList getPhotoIndexes() {
        ArrayList indexes = new ArrayList();
        ArrayList collection = getAdjuncts();
        if (collection == null || collection.isEmpty()) {
            return indexes;
        }
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            if (((Adjunct) collection.get(i)).type == 11) {
                indexes.add(Integer.valueOf(i));
                Logger.getInstance().d("indexListSize= " + indexes.size() + "    i= " + i);
            }
        }
        return indexes;
    }

    final void resetAdjuncts() {
        this.adjunctPanel.clearItems();
        this.adjunctPanel.hide();
    }

    final ArrayList getAdjuncts() {
        return this.adjunctPanel.getAdapter().getItems();
    }

    /**
     * Dismissing and clearing the field makes the next prepareUpload build a new dialog.
     */
    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Clears both upload flags, then starts the queue head; an empty queue ends the round with an
     * upload failure toast and closes the progress dialog.
     */
    private void uploadNext() {
        this.pendingUpload = false;
        this.uploading = false;
        if (this.pendingAdjuncts.size() > 0) {
            uploadAdjunct((Adjunct) this.pendingAdjuncts.get(0));
            return;
        }
        Logger.getInstance().e("size =0");
        ToastUtil.showToast(R.string.upload_failure);
        dismissProgress();
    }

    /**
     * Builds one comment from the input text plus every uploaded attachment. Type 12 attachments
     * are sent by uuid and tagged with a bracketed attachment label; all others become img tags
     * after a line break and get a picture label. With text "ok", one type 12 file and one image,
     * the label is "ok" plus both tags and the content is the HTML text followed by the image tag.
     * Tag order follows HashMap iteration, which is unordered.
     */
    final void sendComment() {
        boolean hasImage = false;
        String commentText = getCommentText();
        String commentLabel = commentText;
        ArrayList attachments = new ArrayList();
        String imageTags = "<br/>";
        List values = new ArrayList();
        Iterator it = this.uploadedFiles.entrySet().iterator();
        while (it.hasNext()) {
            values.add(((Entry) it.next()).getValue());
        }
        int count = values.size();
        for (int i = 0; i < count; i++) {
            Attachment attachment = (Attachment) values.get(i);
            if (attachment.getAdjunctType() == 12) {
                attachments.add(attachment.getUuid());
                commentLabel = commentLabel + "[" + "附件" + "]";
            } else {
                hasImage = true;
                imageTags = imageTags + "<img src=\"" + attachment.getUrl() + "\"/>";
                commentLabel = commentLabel + "[" + "图片" + "]";
            }
        }
        String newContent = StringUtil.toHtml(getCommentText());
        // Files only, with no text and no images, would give empty content, so the upload success
        // string is used instead.
        if (!attachments.isEmpty() && TextUtils.isEmpty(newContent) && !hasImage) {
            newContent = getString(R.string.upload_success);
        }
        if (hasImage) {
            newContent = newContent + imageTags;
        }
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        task.addComment(newContent, commentLabel, attachments, new CommentSendListener(this, task));
    }

    private String getCommentText() {
        return this.commentInput.getText().toString();
    }

    /**
     * Pauses the cached task after showing the progress dialog; nothing happens when the task is
     * not cached. resumeTask and cancelTask below follow the same shape.
     */
    final void pauseTask() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (task != null) {
            showProgress(R.string.connect_server);
            task.pause(true, new PauseCallback(this));
        }
    }

    final void resumeTask() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (task != null) {
            showProgress(R.string.connect_server);
            task.resume(true, new ResumeCallback(this));
        }
    }

    final void cancelTask() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (task != null) {
            showProgress(R.string.connect_server);
            task.cancel(true, new CancelCallback(this));
        }
    }

    /**
     * Asks what to do with the parent after all child tasks have ended, offering done, hold,
     * cancel or ignore in that fixed order.
     */
    final void showParentActionMenu() {
        ListDialog dialog = new ListDialog(this.activity, 4);
        ArrayList items = new ArrayList();
        ListDialogItem doneOption = new ListDialogItem(dialog);
        ListDialogItem holdOption = new ListDialogItem(dialog);
        ListDialogItem cancelOption = new ListDialogItem(dialog);
        ListDialogItem ignoreOption = new ListDialogItem(dialog);
        String message = "各子任务已经结束，父任务尚未处理，您希望？";
        String labelDone = "标记完成";
        String labelHold = "搁置任务";
        String labelCancel = "取消任务";
        String labelIgnore = "不处理父任务";
        // getString needs the fragment attached to an activity, so the built-in Chinese text is
        // kept as a fallback when it is not.
        if (isAdded()) {
            message = getString(R.string.dialog_parent_message);
            labelDone = getString(R.string.dialog_option_done);
            labelHold = getString(R.string.dialog_option_hold);
            labelCancel = getString(R.string.dialog_option_cancel);
            labelIgnore = getString(R.string.dialog_option_ignore);
        }
        doneOption.setOnClickListener(new DoneOptionListener(this, dialog));
        doneOption.setText(labelDone);
        holdOption.setOnClickListener(new HoldOptionListener(this, dialog));
        holdOption.setText(labelHold);
        cancelOption.setOnClickListener(new CancelOptionListener(this, dialog));
        cancelOption.setText(labelCancel);
        ignoreOption.setOnClickListener(new IgnoreOptionListener(this, dialog));
        ignoreOption.setText(labelIgnore);
        items.add(doneOption);
        items.add(holdOption);
        items.add(cancelOption);
        items.add(ignoreOption);
        dialog.setItems(items);
        dialog.setTitle(message);
        dialog.show();
    }

    /**
     * Acts on the parent found through this task's parent uuid; if the parent is not cached no
     * request is made and no progress dialog appears. cancelParentTask and holdParentTask work the
     * same way.
     */
    final void completeParentTask() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        Task parent = TaskManager.getInstance().getTask(task.getParentUuid());
        if (parent != null) {
            showProgress(R.string.connect_server);
            parent.complete(new ParentCompleteListener(this));
        }
    }

    final void cancelParentTask() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        Task parent = TaskManager.getInstance().getTask(task.getParentUuid());
        if (parent != null) {
            showProgress(R.string.connect_server);
            parent.revokeDefault(new ParentCancelListener(this));
        }
    }

    final void holdParentTask() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        Task parent = TaskManager.getInstance().getTask(task.getParentUuid());
        if (parent != null) {
            showProgress(R.string.connect_server);
            parent.hold(new ParentHoldListener(this));
        }
    }

    /**
     * Picks the call by task type: CYCLE and MULTI_MGR call resume(false) with RevokeAllListener,
     * MULTI_MGR_CHILD calls resume(false) with RevokeChildListener, and every other type calls
     * revokeDefault.
     */
    private void revokeTask() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (task != null) {
            showProgress(R.string.connect_server);
            switch (task.getTaskType()) {
                case CYCLE:
                case MULTI_MGR:
                    task.resume(false, new RevokeAllListener(this));
                    return;
                case MULTI_MGR_CHILD:
                    task.resume(false, new RevokeChildListener(this));
                    return;
                default:
                    task.revokeDefault(new RevokeDefaultListener(this));
                    return;
            }
        }
    }

    /**
     * Yes is the left button and runs CompleteConfirmListener; the message embeds the task name.
     * The approve, reject and restart dialogs below use the same layout.
     */
    private void confirmCompleteTask() {
        ConfirmDialog dialog = new ConfirmDialog(this.activity, R.string.complete_confirm_title, DialogButtonType.BUTTON_TWO);
        dialog.setLeftListener(new CompleteConfirmListener(this, dialog));
        dialog.setRightListener(new CompleteCancelListener(this, dialog));
        dialog.setMessage(String.format("确认要标记任务%s为已完成？", new Object[]{TaskManager.getInstance().getTask(this.taskUuid).getTaskName()}));
        dialog.setLeft(R.string.yes);
        dialog.setRight(R.string.no);
        dialog.show();
    }

    private void confirmApproveTask() {
        ConfirmDialog dialog = new ConfirmDialog(this.activity, R.string.approve_confirm_title, DialogButtonType.BUTTON_TWO);
        dialog.setLeftListener(new ApproveConfirmListener(this, dialog));
        dialog.setRightListener(new ApproveCancelListener(this, dialog));
        dialog.setMessage(String.format("确认要审批任务%s通过？", new Object[]{TaskManager.getInstance().getTask(this.taskUuid).getTaskName()}));
        dialog.setLeft(R.string.yes);
        dialog.setRight(R.string.no);
        dialog.show();
    }

    private void confirmRejectTask() {
        ConfirmDialog dialog = new ConfirmDialog(this.activity, R.string.reject_confirm_title, DialogButtonType.BUTTON_TWO);
        dialog.setLeftListener(new RejectConfirmListener(this, dialog));
        dialog.setRightListener(new RejectCancelListener(this, dialog));
        dialog.setMessage(String.format("确认要审批任务%s为未通过？", new Object[]{TaskManager.getInstance().getTask(this.taskUuid).getTaskName()}));
        dialog.setLeft(R.string.yes);
        dialog.setRight(R.string.no);
        dialog.show();
    }

    private void confirmRestartTask() {
        ConfirmDialog dialog = new ConfirmDialog(this.activity, R.string.restart_confirm_title, DialogButtonType.BUTTON_TWO);
        dialog.setLeftListener(new RestartConfirmListener(this, dialog));
        dialog.setRightListener(new RestartCancelListener(this, dialog));
        dialog.setMessage(String.format("确认要重新启动任务%s？", new Object[]{TaskManager.getInstance().getTask(this.taskUuid).getTaskName()}));
        dialog.setLeft(R.string.yes);
        dialog.setRight(R.string.no);
        dialog.show();
    }

    /**
     * Reopens the task add screen in edit mode for this uuid, marked as not a new task.
     */
    private void openEditTask() {
        Bundle data = new Bundle();
        data.putString("uuid", this.taskUuid);
        data.putBoolean("IS_NEW_TASK", false);
        this.activity.openFragment(TaskAddFragment.class, "TASK_ADD_FRAGMENT", true, data);
    }

    /**
     * Rebuilds the detail JSON from the cached task, passes it to the page's getTaskDetail script,
     * then rebuilds the option menu, since the allowed options depend on status and roles.
     */
    final void refreshTaskDetail() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        JSONObject taskDetail = new TaskJsonBuilder().buildTaskDetail(task);
        this.webView.callScriptWithJson("getTaskDetail", taskDetail);
        buildOptionMenu();
    }

    /**
     * Marks the task read only when it is cached and still unread; no callback is given.
     */
    final void markTaskRead() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (task != null && !task.isRead()) {
            task.markRead(null);
        }
    }

    /**
     * For child task types, posts a TaskRefreshEvent with the parent uuid; a fragment showing the
     * parent matches it in onEventMainThread and reloads sub-task status.
     */
    final void postSubtaskEvent() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (task != null && (task.getTaskType() == TaskType.CYCLE_CHILD || task.getTaskType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD || task.getTaskType() == TaskType.MULTI_MGR_CHILD)) {
            EventBus.getDefault().post(new TaskRefreshEvent(task.getParentUuid()));
        }
    }

    /**
     * Shows the spinner, hides the attachment layout, and loads the task by show id;
     * TaskLoadListener receives the result.
     */
    private void loadTaskById() {
        setLoading(true);
        setAdjunctVisible(false);
        TaskManager.getInstance().load(this.showId, new TaskLoadListener(this));
    }

    /**
     * Opens the end-date picker at 18:00:00 on the day of the current end date, or on today if
     * that date has passed: an end date three days ahead at 09:30 opens that day at 18:00, and
     * yesterday opens today at 18:00.
     */
    private void showDatePicker() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (this.datePicker == null) {
            this.datePicker = new DateTimeDialog(getActivity(), new DatePickListener(this, task), new DatePickCancelListener(this));
        }
        Date endDate = task.getEndDate();
        Date today = new Date();
        if (endDate.compareTo(today) < 0) {
            endDate = DateUtil.getDayStart(today);
        } else {
            endDate = DateUtil.getDayStart(endDate);
        }
        Calendar calender = Calendar.getInstance();
        calender.setTime(endDate);
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND.
        calender.set(11, 18);
        calender.set(12, 0);
        calender.set(13, 0);
        this.datePicker.setDate(calender.getTime());
        this.datePicker.show();
    }

    /**
     * Passes this fragment's tag as fragment_name so the selection screen can name the screen that
     * opened it.
     */
    private void openSelectTask() {
        Bundle data = new Bundle();
        data.putString("uuid", this.taskUuid);
        data.putBoolean("IS_NEW_TASK", false);
        data.putString("fragment_name", getTag());
        this.activity.openFragment(TaskSelectFragment.class, "TASK_SELECT_FRAGMENT", true, data);
    }

    /**
     * Opens the user picker in single-select mode, starting with a list that holds only the
     * owner's uuid.
     */
    private void openAddUser() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        ArrayList<String> uuids = new ArrayList<>();
        uuids.add(task.getOwner().getUuid());
        Bundle data = new Bundle();
        data.putStringArrayList("uuids", uuids);
        data.putString("uuid", this.taskUuid);
        data.putBoolean("isSingle", true);
        data.putInt("fragmentUsedType", 1);
        data.putString("fragment_name", getTag());
        this.activity.openFragment(AddUserFragment.class, "TASK_ADD_USER\uff3fFRAGMENT", true, data);
    }

    /**
     * Only the parent-like types (CYCLE, MULIT_MGR_CHILD_CYCLE, MULTI_MGR, MULTI_MGR_CYCLE) load
     * sub-task status.
     */
    final void refreshSubTaskStatus() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (task != null && (task.getTaskType() == TaskType.CYCLE || task.getTaskType() == TaskType.MULIT_MGR_CHILD_CYCLE || task.getTaskType() == TaskType.MULTI_MGR || task.getTaskType() == TaskType.MULTI_MGR_CYCLE)) {
            task.loadSubTaskStatus(new SubTaskStatusListener(this));
        }
    }

    /**
     * Returns null instead of an empty array when there are no options; otherwise an int copy in
     * the same order.
     */
    final int[] getMenuArray() {
        if (this.menuItems.size() <= 0) {
            return null;
        }
        int length = this.menuItems.size();
        int[] menu = new int[length];
        for (int i = 0; i < length; i++) {
            menu[i] = ((Integer) this.menuItems.get(i)).intValue();
        }
        return menu;
    }

    /**
     * Builds the option ids from task status and the current user's roles and shows the more icon
     * only when at least one remains. For example, a running non-child task with delay flag 0,
     * whose owner and manager are both the current user, gives [2, 3, 5, 4, 6, 7, 8, 9].
     */
    private void buildOptionMenu() {
        Logger.getInstance().i("setTaskOptMenuList onClick");
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        SystemContact currentUser = UserManager.getInstance().getCurrentContact();
        if (task == null || currentUser == null) {
            Logger.getInstance().e("task instance not find");
            return;
        }
        String userUuid = currentUser.getUuid();
        User manager = task.getManager();
        User owner = task.getOwner();
        boolean isFollower = false;
        boolean isExecutor = false;
        // isFollower means the current user is related to the task's manager, and isExecutor that
        // the user is related to its owner, as defined by isRelatedTo.
        if (manager instanceof SystemContact) {
            isFollower = currentUser.isRelatedTo((SystemContact) manager);
        }
        if (owner instanceof SystemContact) {
            isExecutor = currentUser.isRelatedTo((SystemContact) owner);
        }
        this.menuItems.clear();
        switch (task.getStatus()) {
            case TASK_STATUS_RUNNING:
            case TASK_STATUS_WAITTING:
                // Delay flag 0 gives the full role-based set; flag 2 offers only the two revoke
                // actions to the manager or a follower; any other flag adds nothing here.
                if (task.getDelayFlag() == 0) {
                    if (owner != null && userUuid.equalsIgnoreCase(owner.getUuid())) {
                        this.menuItems.add(Integer.valueOf(2));
                    }
                    if (manager != null && userUuid.equalsIgnoreCase(manager.getUuid()) && task.getStatus() == TaskStatus.TASK_STATUS_RUNNING) {
                        this.menuItems.add(Integer.valueOf(3));
                    }
                    if (owner != null && userUuid.equalsIgnoreCase(owner.getUuid()) || manager != null && userUuid.equalsIgnoreCase(manager.getUuid()) || isFollower || isExecutor) {
                        this.menuItems.add(Integer.valueOf(5));
                    }
                    if ((manager != null && userUuid.equalsIgnoreCase(manager.getUuid())) || isFollower) {
                        this.menuItems.add(Integer.valueOf(4));
                    }
                    if (isFollower || (manager != null && userUuid.equalsIgnoreCase(manager.getUuid()))) {
                        this.menuItems.add(Integer.valueOf(6));
                        this.menuItems.add(Integer.valueOf(7));
                    }
                } else if (task.getDelayFlag() == 2 && ((manager != null && userUuid.equalsIgnoreCase(manager.getUuid())) || isFollower)) {
                    this.menuItems.add(Integer.valueOf(6));
                    this.menuItems.add(Integer.valueOf(7));
                }
                // Edit (8) is offered for every running or waiting task, whatever the user's role.
                this.menuItems.add(Integer.valueOf(8));
                break;
            case TASK_STATUS_CANCEL:
                if (manager != null && userUuid.equalsIgnoreCase(manager.getUuid())) {
                    this.menuItems.add(Integer.valueOf(10));
                    break;
                }
                break;
            case TASK_STATUS_WAITTINGAGREE:
                if (isFollower || (manager != null && userUuid.equalsIgnoreCase(manager.getUuid()))) {
                    this.menuItems.add(Integer.valueOf(0));
                    this.menuItems.add(Integer.valueOf(1));
                    break;
                }
                break;
            case TASK_STATUS_POSETPONE:
                if (task.getDelayFlag() == 0 && manager != null && userUuid.equalsIgnoreCase(manager.getUuid())) {
                    this.menuItems.add(Integer.valueOf(10));
                    break;
                }
                break;
            default:
                break;
        }
        // Select task (9) is added for every status except the four child task types.
        if (!(task.getTaskType() == TaskType.CYCLE_CHILD || task.getTaskType() == TaskType.MULTI_MGR_CHILD || task.getTaskType() == TaskType.MULIT_MGR_CHILD_CYCLE || task.getTaskType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD)) {
            this.menuItems.add(Integer.valueOf(9));
        }
        if (this.menuItems.size() > 0) {
            this.moreIcon.setVisibility(View.VISIBLE);
        } else {
            this.moreIcon.setVisibility(View.GONE);
        }
        this.optionMenu = null;
    }

    /**
     * By task type: CYCLE and MULTI_MGR call cancel(false) with RevokeSubAllListener,
     * MULTI_MGR_CHILD calls cancel(false) with RevokeSubChildListener, and every other type calls
     * hold.
     */
    private void revokeSubTasks() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        if (task != null) {
            showProgress(R.string.connect_server);
            switch (task.getTaskType()) {
                case CYCLE:
                case MULTI_MGR:
                    task.cancel(false, new RevokeSubAllListener(this));
                    return;
                case MULTI_MGR_CHILD:
                    task.cancel(false, new RevokeSubChildListener(this));
                    return;
                default:
                    task.hold(new RevokeSubDefaultListener(this));
                    return;
            }
        }
    }

    /**
     * Asks what to do with several unhandled sub-tasks: done, hold, cancel or ignore for all of
     * them, with built-in text when the fragment is not attached.
     */
    final void showSubTaskDialog() {
        ListDialog dialog = new ListDialog(this.activity, 4);
        ArrayList items = new ArrayList();
        ListDialogItem doneOption = new ListDialogItem(dialog);
        ListDialogItem holdOption = new ListDialogItem(dialog);
        ListDialogItem cancelOption = new ListDialogItem(dialog);
        ListDialogItem ignoreOption = new ListDialogItem(dialog);
        String message = "多个子任务尚未处理，您希望？";
        String labelDone = "全部标记完成";
        String labelHold = "全部搁置";
        String labelCancel = "全部取消";
        String labelIgnore = "不处理这些子任务";
        if (isAdded()) {
            message = getString(R.string.dialog_multi_message);
            labelDone = getString(R.string.dialog_option_multi_done);
            labelHold = getString(R.string.dialog_option_multi_hold);
            labelCancel = getString(R.string.dialog_option_multi_cancel);
            labelIgnore = getString(R.string.dialog_option_ignore);
        }
        doneOption.setOnClickListener(new SubTaskDoneListener(this, dialog));
        doneOption.setText(labelDone);
        holdOption.setOnClickListener(new SubTaskHoldListener(this, dialog));
        holdOption.setText(labelHold);
        cancelOption.setOnClickListener(new SubTaskCancelListener(this, dialog));
        cancelOption.setText(labelCancel);
        ignoreOption.setOnClickListener(new SubTaskIgnoreListener(this, dialog));
        ignoreOption.setText(labelIgnore);
        items.add(doneOption);
        items.add(holdOption);
        items.add(cancelOption);
        items.add(ignoreOption);
        dialog.setItems(items);
        dialog.setTitle(message);
        dialog.show();
    }

    /**
     * Sets the counter to the incoming size first, then each addAdjunct refreshes it again from
     * the adapter, so the final count reflects duplicates that were skipped.
     */
    public void onAdjunctsLoaded(ArrayList adjuncts) {
        if (adjuncts != null && !adjuncts.isEmpty()) {
            int count = adjuncts.size();
            refreshAdjunctCount(count);
            for (int i = 0; i < count; i++) {
                addAdjunct((Adjunct) adjuncts.get(i));
            }
        }
    }

    /**
     * Collects the adjunct objects at the given positions before removing any, because removing by
     * index one at a time would shift later positions. For [A, B, C] with indexes [0, 2], A and C
     * are removed, leaving count 1; an empty result closes the panel.
     */
    protected void onAdjunctsDeleted(ArrayList indexList) {
        Logger.getInstance().d("TaskInfo  deledPicIndex:   " + indexList.size());
        ArrayList removeList = new ArrayList();
        ArrayList originalList = getAdjuncts();
        for (int i = 0; i < indexList.size(); i++) {
            removeList.add((Adjunct) originalList.get(((Integer) indexList.get(i)).intValue()));
        }
        this.adjunctPanel.getAdapter().getItems().removeAll(removeList);
        this.adjunctPanel.getAdapter().notifyDataSetChanged();
        int count = getAdjuncts().size();
        if (count != 0) {
            refreshAdjunctCount(count);
        } else {
            resetAdjuncts();
        }
    }

    /**
     * Turns an upload reply into an Attachment only when the JSON has result 0 and a file object.
     * For result 0 with a file holding uuid u1 and size 1024, the attachment gets uuid u1, size
     * 1024, the server URL, the adjunct's local path and its category as upload type. Empty text
     * or empty JSON gives null, as does any other result.
     */
    protected Attachment parseUploadResponse(String respText, Adjunct adjunct) {
        Attachment attachment = null;
        if (!TextUtils.isEmpty(respText)) {
            JSONObject respJson = JSONObject.parseObject(respText);
            if (!(respJson == null || respJson.isEmpty())) {
                Logger.getInstance().i(respJson.toJSONString());
                if (respJson.getInteger("result").intValue() == 0 && respJson.containsKey("file")) {
                    JSONObject fileJson = respJson.getJSONObject("file");
                    attachment = new Attachment();
                    attachment.setUuid(fileJson.getString("uuid"));
                    attachment.setPath(adjunct.path);
                    attachment.setSize(fileJson.getLong("size").longValue());
                    attachment.setUrl(fileJson.getString("url"));
                    attachment.setUploadType(adjunct.category);
                }
            }
        }
        return attachment;
    }

    @Override
    protected boolean handleBackPress() {
        // Posts a single read event for this task before the back press is handled.
        if (this.needMarkRead) {
            EventBus.getDefault().post(new TaskReadEvent(this.taskUuid, ReadType.READ_SINGLE));
        }
        // Returns true when a panel was open and got closed.
        return hideAdjunctPanel();
    }

    /**
     * Collapses the extra picker panel, adds the adjunct unless its path is already listed, and
     * refreshes the counter from the adapter.
     */
    public void addAdjunct(Adjunct attach) {
        if (this.extraPanel.getVisibility() == View.VISIBLE) {
            this.extraPanel.setVisibility(View.GONE);
            this.toggleIcon.setImageResource(R.drawable.ic_action_file_attachment);
        }
        if (!isAdjunctAdded(attach)) {
            this.adjunctPanel.getAdapter().addItem(attach);
        }
        refreshAdjunctCount(this.adjunctPanel.getAdapter().getCount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.getInstance().d("mCarmeraPicPath=" + cameraPicPath);
        // A result code of -1 is Activity.RESULT_OK; only request 23 with a stored camera path
        // creates an adjunct.
        if (resultCode == -1 && requestCode == 23 && !TextUtils.isEmpty(cameraPicPath)) {
            Adjunct cameraPhoto = new Adjunct();
            File file = new File(cameraPicPath);
            cameraPhoto.name = file.getName();
            cameraPhoto.path = file.getAbsolutePath();
            cameraPhoto.size = file.length();
            // Type and category 11 make this count as a photo in getPhotoPaths and
            // getPhotoIndexes.
            cameraPhoto.type = 11;
            cameraPhoto.category = 11;
            addAdjunct(cameraPhoto);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts live instances; it is decremented in onDestroyView.
        TaskNavigator.instanceCount++;
        this.activity.getWindow().setSoftInputMode(18);
        Bundle args = getArguments();
        if (args != null) {
            this.taskUuid = args.getString("uuid", null);
            this.showId = args.getString("tk_show_id", null);
            // A non-empty show id makes onViewCreated load the task by id instead of using the
            // uuid.
            if (!TextUtils.isEmpty(this.showId)) {
                this.fromShowId = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.task_detail_webview, container, false);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerEventBus in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        TaskNavigator.instanceCount--;
        super.onDestroyView();
    }

    /**
     * Each bus handler acts only when the event uuid matches this task, ignoring case.
     */
    public void onEventMainThread(TaskAddedEvent event) {
        if (event.getUuid().equalsIgnoreCase(this.taskUuid)) {
            refreshComments();
        }
    }

    public void onEventMainThread(TaskCommentEvent event) {
        if (event.getUuid().equalsIgnoreCase(this.taskUuid)) {
            refreshComments();
        }
    }

    public void onEventMainThread(TaskChangedEvent event) {
        // A null event is ignored here and in the TaskDetailEvent handler.
        if (event != null && event.getUuid().equalsIgnoreCase(this.taskUuid)) {
            refreshTaskDetail();
        }
    }

    public void onEventMainThread(TaskRefreshEvent event) {
        if (event.getUuid().equalsIgnoreCase(this.taskUuid)) {
            refreshSubTaskStatus();
        }
    }

    public void onEventMainThread(TaskDetailEvent event) {
        if (event != null && event.getUuid().equalsIgnoreCase(this.taskUuid)) {
            refreshTaskDetail();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the attachment list and comment text under keys that onViewStateRestored reads
        // back.
        outState.putParcelableArrayList("ADJUNCTS", this.adjunctPanel.getAdapter().getItems());
        outState.putString("COMMENT_CONTENT", getCommentText());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.getInstance().d("onViewCreated");
        // The panel must exist before bindViews and bindListeners, which use it.
        this.adjunctPanel = new AttachmentPanel(this.activity, view);
        bindViews(view);
        bindListeners();
        // Either branch starts an async load; the bus is registered after it, and onDestroy
        // unregisters it.
        if (this.fromShowId) {
            loadTaskById();
        } else {
            loadTaskView();
        }
        registerEventBus();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.activity.getWindow().setSoftInputMode(18);
        // Restores the saved attachment list and makes its layout visible only when the list is
        // non-empty; the comment text is restored whenever state exists.
        if (savedInstanceState != null) {
            ArrayList adjuncts = savedInstanceState.getParcelableArrayList("ADJUNCTS");
            if (adjuncts != null && !adjuncts.isEmpty()) {
                setAdjunctVisible(true);
                this.adjunctPanel.getAdapter().setItems(adjuncts);
                this.adjunctPanel.beginBatch();
                this.adjunctPanel.updateCount(adjuncts.size());
                this.adjunctPanel.endBatch();
            }
            this.commentInput.setText(savedInstanceState.getString("COMMENT_CONTENT"));
        }
    }

    /**
     * Copies the cached comments into a new list, builds JSON with the server total, and passes it
     * to the page's getTaskComment script; the task must be cached.
     */
    public void refreshComments() {
        Task task = TaskManager.getInstance().getTask(this.taskUuid);
        ArrayList oldComments = task.getComments().getComments();
        ArrayList comments = new ArrayList();
        for (int i = 0; i < oldComments.size(); i++) {
            comments.add((TaskComment) oldComments.get(i));
        }
        int total = task.getComments().getTotal();
        JSONObject taskcomments = new TaskJsonBuilder().buildComments(total, comments);
        Logger.getInstance().d("comments:" + taskcomments.toJSONString());
        this.webView.callScriptWithJson("getTaskComment", taskcomments);
    }

    /**
     * The toggle icon is always reset; the return value tells whether either the extra panel or
     * the attachment panel was open.
     */
    public boolean hideAdjunctPanel() {
        this.toggleIcon.setImageResource(R.drawable.ic_action_file_attachment);
        if (this.extraPanel.getVisibility() == View.VISIBLE || this.adjunctPanel.isShown()) {
            this.extraPanel.setVisibility(View.GONE);
            this.adjunctPanel.hide();
            return true;
        }
        return false;
    }
}
