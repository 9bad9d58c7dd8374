/*
 * Shows one task on a screen: its detail and comments are drawn inside a WebView by calling page
 * functions with JSON, and below it sits a comment composer with picture and file attachments. The
 * arguments give either the task uuid or a show id. Once the view exists, the listeners are wired,
 * a TaskInfoLoadTask is started and the fragment registers on the default EventBus. Task
 * operations go through the TaskManager singleton, and each asynchronous reply comes back through
 * an android Handler wrapping a callback object that holds this fragment. mTaskUuid keys every
 * lookup and event filter, and mOptMenuList holds the operation codes that setTaskOptMenuList
 * builds and doTaskOperate dispatches.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctItem;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.file.MultiFileUploader;
import com.velmemex.fishbone.task.CommentJsonBuilder;
import com.velmemex.fishbone.task.ReadMode;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskCmmtNotifyPushEvent;
import com.velmemex.fishbone.task.TaskCommentChangeEvent;
import com.velmemex.fishbone.task.TaskCommentList;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;
import com.velmemex.fishbone.task.TaskJsBridge;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskMultiCycleChildChangeEvent;
import com.velmemex.fishbone.task.TaskNavigator;
import com.velmemex.fishbone.task.TaskNotifyPushEvent;
import com.velmemex.fishbone.task.TaskReadChangeEvent;
import com.velmemex.fishbone.task.TaskStatus;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.dialog.ListSelectDialog;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.dialog.ProgressDialog;
import com.velmemex.fishbone.ui.libary.CommentAdjunctView;
import com.velmemex.fishbone.ui.libary.LoadingManager2;
import com.velmemex.fishbone.ui.libary.WebPageType;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import app.common.AdjunctListUtil;
import app.common.CommonUtils;
import app.common.MediaCapture;
import app.protocol.TaskType;
import app.util.DateUtil;
import app.util.Logger;
import app.util.ToastUtil;
import callback.AdjunctCallback;
import callback.SelectUserCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Attachment picks and refreshes arrive through the AdjunctCallback methods handleAdjunctSelected
 * and handleAdjunctRefreshed. Picked users arrive through HandleSelectedUser from
 * SelectUserCallback.
 */
public class TaskInfoFragment extends BaseFragment implements
        AdjunctCallback, SelectUserCallback
{

    /**
     * Key for every TaskManager lookup and for matching the task id of incoming events, always
     * compared ignoring case. Read from the "uuid" argument in onCreate, so it stays null when no
     * such argument is given.
     */
    String mTaskUuid;
    /**
     * Read from the "show_id" argument. A non-empty value sets mViewByShowId and is the number
     * that getTaskByShowId asks TaskManager for.
     */
    private String mShowId;
    private LoadingManager2 fishLoadingManager;
    ProgressDialog progressDialog;
    private TextView task_info_back;
    WebViewBase task_info_webview;
    ImageView task_info_star;
    private ImageView task_info_op;
    private LinearLayout task_info_edit_layout;
    ImageView task_info_picture_add;
    /**
     * Integer operation codes, each matching a case in doTaskOperate. Cleared and refilled by each
     * setTaskOptMenuList call, and the insertion order is kept when getMenuListArrayData turns it
     * into an array.
     */
    private ArrayList mOptMenuList = new ArrayList();
    FrameLayout task_info_pic_layout;
    private TextView task_info_camera;
    private TextView task_info_photo;
    private TextView task_info_adjunct;
    /**
     * When true, a back press posts a TaskReadChangeEvent in single-read mode for this task.
     */
    boolean mTaskIsRead = false;
    CommentAdjunctView mCommentAdjunctView;
    /**
     * Built on the first startUploadCommentAttaches call and then reused, so every upload reports
     * to the same CommentSendListener2.
     */
    MultiFileUploader mMultiFileUpload;
    boolean mViewByShowId = false;
    boolean mInitLoaded = false;
    /**
     * 7 once the view is destroyed: late replies then no longer close the screen.
     */
    int mLifeCycleState = 0;
    // 下面是发送评论有关的view
    EditText task_info_edit;
    private Button task_info_send;
    /**
     * Built on the first delay request with the task looked up at that moment. Later requests
     * reuse it and only reset its date.
     */
    DatePickerDialog mTimePick;

    /**
     * Set to null each time the operation list is rebuilt, so no reference to a dialog built from
     * an older list is kept.
     */
    ListSelectDialog listDialog;

    // 处理任务星标设置
    final void addTaskStar(Task task)
    {
        // Pinning goes through Task.acceptTask. The Handler is built on the calling thread's
        // looper, so TaskStarOnCallback runs there when the reply arrives.
        task.acceptTask(new Handler(new TaskStarOnCallback(this)));
    }

    // 处理任务取消星标
    final void cancelTaskStar(Task task)
    {
        // Unpinning goes through Task.rejectTask, with its reply handled by TaskStarOffCallback in
        // the same way.
        task.rejectTask(new Handler(new TaskStarOffCallback(this)));
    }

    private void closeLoadingDialog()
    {
        if (fishLoadingManager != null)
        {
            fishLoadingManager.dismiss();
        }
    }

    /**
     * Runs the action for one code from mOptMenuList. For example, code 3 opens the end-time
     * picker and code 8 opens the sub-task screen, while a code outside 0 to 10 does nothing.
     */
    final void doTaskOperate(int opt)
    {

        switch (opt)
        {

        case 0:
            operationApprovalPassTask();
            break;
        case 1:
            operationApprovalRefusedTask();
            break;
        case 2:
            // The progress dialog starts at the cached task's current progress value.
            Task task = TaskManager.getInstance().getTaskById(
                    mTaskUuid);
            showProgressDialog(task.getProgress());
            break;
        case 3:
            operationTaskDelay();
            break;
        case 4:
            operationFinishTask();
            break;
        case 5:
            operationTransferTask();
            break;
        case 6:
            operationCancelTask();
            break;
        case 7:
            operationPostPoneTask();
            break;
        case 8:
            operationAddSubTask();
            break;
        case 9:
            operationUpdateParentTask();
            break;
        case 10:
            operationRestartTask();
            break;
        default:
            break;
        }
    }

    /**
     * Collects the file path of every attached adjunct in adapter order. It returns an empty list,
     * not null, when nothing is attached.
     */
    private ArrayList getAttachFilePathes()
    {
        ArrayList attaches = getAttachFiles();
        ArrayList paths = new ArrayList();
        if (attaches == null || attaches.isEmpty())
            return paths;
        int size = attaches.size();
        for (int i = 0; i < size; i++)
        {
            paths.add(((Adjunct) attaches.get(i)).getFilePath());
        }
        return paths;
    }

    final ArrayList getAttachFiles()
    {
        // Reads the adjunct list straight from the attachment panel's adapter. Callers check it
        // for null or empty before they loop over it.
        return mCommentAdjunctView.getAdapter().getAdjuncts();
    }

    private String getCommentContent()
    {
        return task_info_edit.getText().toString();
    }

    /**
     * Copies the codes into an int array in insertion order, for example [2, 5, 8, 9] gives {2, 5,
     * 8, 9}. An empty list gives null, not an empty array.
     */
    final int[] getMenuListArrayData()
    {
        int[] arrayData = null;
        if (mOptMenuList.size() > 0)
        {
            arrayData = new int[mOptMenuList.size()];
            for (int i = 0; i < mOptMenuList.size(); i++)
            {
                arrayData[i] = (Integer) mOptMenuList.get(i);
            }
        }
        return arrayData;
    }

    /**
     * Keeps only picture adjuncts. For example, attachments [picture a, file b, picture c] give
     * the paths of a and c, and no attachments give an empty list.
     */
    final ArrayList getPicPathListFromAttaches()
    {
        ArrayList attaches = getAttachFiles();
        ArrayList path = new ArrayList();
        if (attaches == null || attaches.size() <= 0)
            return path;
        int size = attaches.size();
        for (int i = 0; i < size; i++)
        {
            if (((Adjunct) attaches.get(i)).getAdjunctType() == AdjunctType.TYPE_ADJUNCT_PIC)
            {
                path.add(((Adjunct) attaches.get(i)).getFilePath());
            }
        }
        return path;
    }

    private Task getTask()
    {
        return TaskManager.getInstance().getTaskById(
                mTaskUuid);
    }

    // 通过任务ID获取任务详情
    final void getTaskByShowId()
    {
        // The composer stays hidden while the task is fetched by its show id. The reply is handled
        // by TaskInfoMessageHandler.
        showLoadingOnImageView(R.id.task_info_loading);
        setTaskInfoEditLayoutView(false);
        TaskManager.getInstance().getTaskDetailByNum(
                mShowId, new Handler(new TaskInfoMessageHandler(
                        this)));
    }

    // 处理任务负责人更换
    private void handleChangeTaskManager(
            String chooseFriendId)
    {
        // Sends the chosen person's uuid through Task.updateSubject. The loading indicator is
        // shown before the call, and the reply goes to TaskInfoStarResultHandler.
        showLoadingOperate(R.string.tk_op_sub_msg);
        getTask().updateSubject(chooseFriendId,
                new Handler(new TaskInfoStarResultHandler(this)));
    }

    // 处理任务成员变更
    private void handleChangeTaskMembers(
            List chooseUserIdsList)
    {
        // Sends the whole uuid list through Task.updateFiles, with the reply going to
        // TaskInfoUnstarResultHandler.
        showLoadingOperate(R.string.tk_op_sub_msg);
        getTask().updateFiles(chooseUserIdsList,
                new Handler(new TaskInfoUnstarResultHandler(this)));

    }

    final void hidenAttachButtonAndList()
    {
        // The panel is reset before it is hidden, so it holds no earlier state when it is next
        // shown.
        mCommentAdjunctView.resetPanel();
        mCommentAdjunctView.hidePanel();
    }

    // 初始化任务详情
    private void initTaskDetail(Task task)
    {

        // Hides the composer, then starts two independent requests: the detail fetch and
        // loadComments with 3. Each request has its own callback, and the two replies may come
        // back in either order.
        showLoadingOnImageView(R.id.task_info_loading);
        setTaskInfoEditLayoutView(false);
        task.fetchDetail(new Handler(new TaskDetailLoadCallback(this)));
        task.loadComments(3, new Handler(new MoreCommentsLoadCallback(this)));

    }

    private void initView(View view)
    {

        task_info_webview = (WebViewBase) view
                .findViewById(R.id.task_info_webview);
        task_info_edit_layout = (LinearLayout) view
                .findViewById(R.id.task_edit_layout);
        task_info_picture_add = (ImageView) view
                .findViewById(R.id.task_picture_add);
        task_info_pic_layout = (FrameLayout) view
                .findViewById(R.id.task_picture_layout);
        task_info_edit = (EditText) view.findViewById(R.id.task_edit);
        task_info_send = (Button) view.findViewById(R.id.task_comment_send);
        task_info_back = (TextView) view.findViewById(R.id.task_info_back);
        task_info_star = (ImageView) view.findViewById(R.id.task_info_star);
        task_info_op = (ImageView) view.findViewById(R.id.task_info_op);
        task_info_camera = (TextView) view.findViewById(R.id.take_camera);
        task_info_photo = (TextView) view.findViewById(R.id.get_photo);
        task_info_adjunct = (TextView) view.findViewById(R.id.get_adjunct);

        // Pull-to-refresh is turned off and overscroll is disabled. init runs last so that it sees
        // these settings.
        task_info_webview.setMode(PullMode.DISABLED);
        task_info_webview.setScrollingWhileRefreshingEnabled(true);
        task_info_webview.setPullToRefreshOverScrollEnabled(false);
        task_info_webview.init();

    }

    // 判断是否已经选择了附件
    private boolean isHaveSameFile(Adjunct attFile)
    {
        // Attachments count as the same when their file paths match ignoring case. A second pick
        // of a path already in the adapter is therefore dropped.
        ArrayList list = mCommentAdjunctView
                .getAdapter().getAdjuncts();
        if (list == null || list.isEmpty())
            return false;
        int size = list.size();
        for (int i = 0; i < size; i++)
        {
            if (((Adjunct) list.get(i)).getFilePath()
                    .equalsIgnoreCase(attFile.getFilePath()))
            {
                return true;
            }
        }
        return false;
    }

    private boolean isKeyBoardShow()
    {
        // Returns InputMethodManager.isActive() for the activity's input method service.
        boolean active = ((InputMethodManager) baseActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .isActive();

        return active;
    }

    // 加载评论现实
    final void loadMoreCommtsData(
            final PullToRefreshBase task_info_refreshview)
    {
        if (mTaskUuid == null || StringUtils.isEmpty(mTaskUuid))
            return;

        final Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        // Paging is driven by the loaded and total counts held in the task's comment list.
        TaskCommentList commentList = task.getDetail();
        int loadedCount = commentList.getLoadedCount();
        int totalCount = commentList.getTotalCount();
        // Another page is requested only while fewer comments are loaded than exist. For example,
        // 3 loaded out of 10 asks for 20 starting at offset 3, with RefreshCommentsCallback ending
        // the pull on the given view.
        if (loadedCount < totalCount)
        {
            task.loadAttachmentsPage(loadedCount, 20,
                    new Handler(new RefreshCommentsCallback(this,
                            task_info_refreshview)));
        } else
        {
            // When everything is loaded, the object is built and not kept, so its constructor
            // alone deals with the pull view and the 300L value.
            new RefreshTimeoutTask(this, 300L,
                    task_info_refreshview);
        }

    }

    // 标记子任务取消
    final void markChildrenTaskCancel()
    {
        // The three markChildren methods act on this task with true as the first argument, where
        // the menu's own cancel and postpone pass false. Each does nothing, and shows no loading
        // indicator, when the task is not cached.
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        if (task == null)
        {
            return;
        }
        showLoadingOperate(R.string.tk_op_sub_msg);
        task.cancelTask(true,
                new Handler(new ChildOperateResultHandler(this)));

    }

    final void markChildrenTaskFinish()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        if (task == null)
        {
            return;
        }
        showLoadingOperate(R.string.tk_op_sub_msg);
        // Task.markRead is called with true, and the reply goes to ChildFinishResultHandler.
        task.markRead(true,
                new Handler(new ChildFinishResultHandler(this)));
    }

    final void markChildrenTaskPostpone()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        if (task == null)
        {
            return;
        }

        showLoadingOperate(R.string.tk_op_sub_msg);
        // postponeTask is called with true, and the reply goes to ParentFinishResultHandler.
        task.postponeTask(true, new Handler(
                new ParentFinishResultHandler(this)));

    }

    final void markParentTaskCancel()
    {
        // The markParent methods look up the parent through this task's parent id. When the parent
        // is not cached, nothing is sent and no loading indicator appears.
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        Task pTask = TaskManager.getInstance().getTaskById(
                task.getParentId());

        if (pTask != null)
        {
            showLoadingOperate(R.string.tk_op_sub_msg);
            pTask.cancel(new Handler(new TaskStatusResultHandler(
                    this)));
        }
    }

    final void markParentTaskFinish()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        Task pTask = TaskManager.getInstance().getTaskById(
                task.getParentId());

        if (pTask != null)
        {
            showLoadingOperate(R.string.tk_op_sub_msg);
            // The parent's fetchAttachments is called, and the reply goes to
            // ParentOperateResultHandler.
            pTask.fetchAttachments(new Handler(
                    new ParentOperateResultHandler(this)));
        }
    }

    final void markParentTaskPostpone()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        Task pTask = TaskManager.getInstance().getTaskById(
                task.getParentId());

        if (pTask != null)
        {
            showLoadingOperate(R.string.tk_op_sub_msg);
            // The parent's one-argument postponeTask is called, and the reply goes to
            // TaskActionResultHandler.
            pTask.postponeTask(new Handler(new TaskActionResultHandler(
                    this)));
        }

    }

    private void operationAddSubTask()
    {
        Bundle bundle = new Bundle();
        // The add screen receives this task's uuid with tk_create_new_task set to false.
        bundle.putString("uuid", mTaskUuid);
        bundle.putBoolean("tk_create_new_task", false);
        baseActivity.openFragment(TaskAddFragment.class,
                "TASK_ADD_FRAGMENT", true, bundle);
    }

    private void operationApprovalPassTask()
    {
        // A two-button confirmation is used. The confirm side gets DismissConfirmDialogListener
        // and the cancel side gets ConfirmDeleteListener, and both keep the dialog so they can
        // close it.
        ConfirmDialog dialog = new ConfirmDialog(baseActivity,
                R.string.tk_dialog_audit_confirm_title,
                DialogButton.BUTTON_TWO);
        dialog.setOnConfirmListener(new DismissConfirmDialogListener(
                this, dialog));
        dialog.setOnCancelListener(new ConfirmDeleteListener(this,
                dialog));
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        // The task's show id is put into the prompt text through String.format.
        dialog.setMessage(String.format("确认要审核任务%s通过？", task
                .getShowId()));
        dialog.setLeftText(R.string.cancel);
        dialog.setRight(R.string.ok);
        dialog.show();
    }

    private void operationApprovalRefusedTask()
    {
        ConfirmDialog dialog = new ConfirmDialog(baseActivity,
                R.string.tk_dialog_audit_refuse_title,
                DialogButton.BUTTON_TWO);
        // Confirm goes to TaskInfoDismissListener and cancel goes to TaskInfoConfirmListener. The
        // prompt below again includes the show id.
        dialog.setOnConfirmListener(new TaskInfoDismissListener(this,
                dialog));
        dialog.setOnCancelListener(new TaskInfoConfirmListener(this,
                dialog));
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        dialog.setMessage(String.format("确认要审核任务%s为未通过？", task
                .getShowId()));
        dialog.setLeftText(R.string.cancel);
        dialog.setRight(R.string.ok);
        dialog.show();
    }

    private void operationCancelTask()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        if (task != null)
        {
            // The loading indicator is shown before the type switch, so every branch runs with it
            // visible.
            showLoadingOperate(R.string.tk_op_sub_msg);
            TaskType type = task.getType();
            // CYCLE and MULTI_MGR share cancelTask(false) with MultiCycleChildMenuHandler.
            // MULTI_MGR_CHILD uses cancelTask(false) with MultiCycleStatusCallback. Every other
            // type goes to the plain cancel with ChildChangeResultHandler.
            switch (type)
            {
            case CYCLE:
                task.cancelTask(false, new Handler(
                        new MultiCycleChildMenuHandler(this)));
                break;
            case MULTI_MGR:
                task.cancelTask(false, new Handler(
                        new MultiCycleChildMenuHandler(this)));
                break;
            case MULTI_MGR_CHILD:
                task.cancelTask(false, new Handler(
                        new MultiCycleStatusCallback(this)));
                break;
            default:
                task.cancel(new Handler(new ChildChangeResultHandler(
                        this)));
                break;
            }

        }
    }

    private void operationFinishTask()
    {

        ConfirmDialog dialog = new ConfirmDialog(baseActivity,
                R.string.tk_mark_task_finish,
                DialogButton.BUTTON_TWO);
        // Confirm goes to ConfirmStatusChangeListener and cancel goes to
        // CancelConfirmDialogListener. Nothing is sent until the user answers the dialog.
        dialog.setOnConfirmListener(new ConfirmStatusChangeListener(
                this, dialog));
        dialog.setOnCancelListener(new CancelConfirmDialogListener(
                this, dialog));
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        dialog.setMessage(String.format("确认要标记任务%s为已完成？", task
                .getShowId()));
        dialog.setLeftText(R.string.cancel);
        dialog.setRight(R.string.ok);
        dialog.show();

    }

    private void operationPostPoneTask()
    {

        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        if (task != null)
        {
            showLoadingOperate(R.string.tk_op_sub_msg);
            TaskType type = task.getType();
            // Same type split as cancel. CYCLE and MULTI_MGR use MultiCycleChildStatusHandler,
            // MULTI_MGR_CHILD uses MultiCycleStatusCallback, and the rest use the one-argument
            // postponeTask with CycleStatusResultHandler.
            switch (type)
            {
            case CYCLE:
                task.postponeTask(false, new Handler(
                        new MultiCycleChildStatusHandler(this)));
                break;
            case MULTI_MGR:
                task.postponeTask(false, new Handler(
                        new MultiCycleChildStatusHandler(this)));
                break;
            case MULTI_MGR_CHILD:
                task.postponeTask(false, new Handler(
                        new MultiCycleStatusCallback(this)));
                break;
            default:
                task.postponeTask(new Handler(
                        new CycleStatusResultHandler(this)));
                break;
            }

        }

    }

    private void operationRestartTask()
    {
        ConfirmDialog dialog = new ConfirmDialog(baseActivity,
                R.string.tk_dialog_task_restart_title,
                DialogButton.BUTTON_TWO);
        // Confirm goes to TaskInfoCancelDismissListener and cancel goes to
        // TaskInfoPostponeConfirmListener. The show id is placed in the prompt.
        dialog.setOnConfirmListener(new TaskInfoCancelDismissListener(
                this, dialog));
        dialog.setOnCancelListener(new TaskInfoPostponeConfirmListener(
                this, dialog));
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        dialog.setMessage(String.format("确认要重新启动任务%s？", task.getShowId()));
        dialog.setLeftText(R.string.cancel);
        dialog.setRight(R.string.ok);
        dialog.show();

    }

    private void operationTaskDelay()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        if (mTimePick == null)
        {
            mTimePick = new DatePickerDialog(getActivity(),
                    new TimeSelectListener(this, task),
                    new TimePickDismissListener(this));
        }

        Date taskEndDate = task.getPlanEndDate();
        Date today = new Date();
        // The picker starts from the plan end date, or from today when that date is missing or
        // already past. Either way it passes through DateUtil.toDateOnly first.
        if (taskEndDate == null || taskEndDate.compareTo(today) < 0)
        {
            taskEndDate = DateUtil.toDateOnly(today);

        } else
        {
            taskEndDate = DateUtil.toDateOnly(taskEndDate);
        }
        Calendar now = Calendar.getInstance();
        now.setTime(taskEndDate);
        // Hour, minute and second are then forced to 18:00:00. For example, a future end date at
        // 10:30 opens the picker at 18:00 of that day.
        now.set(Calendar.HOUR_OF_DAY, 18);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        mTimePick.setDate(now.getTime());
        mTimePick.show();
    }

    private void operationTransferTask()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        // The current manager's uuid is passed under "uuids", and this fragment's tag under
        // "fragment_name".
        ArrayList<String> currentUser = new ArrayList<String>();

        currentUser.add(task.getManager().getUuid());
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("uuids", currentUser);
        bundle.putString("fragment_name", getTag());
        baseActivity.openFragment(TaskAddUserFragment.class,
                "TASK_ADD_USER_FRAGMENT", true, bundle);
    }

    private void operationUpdateParentTask()
    {

        // The selection screen gets this task's uuid, tk_create_new_task set to false and this
        // fragment's tag.
        Bundle bundle = new Bundle();
        bundle.putString("uuid", mTaskUuid);
        bundle.putBoolean("tk_create_new_task", false);
        bundle.putString("fragment_name", getTag());
        baseActivity.openFragment(TaskSelectFragment.class,
                "TASK_SELECT_FRAGMENT", true, bundle);
    }

    // 注册事件接收器
    private void registerEventHandle()
    {
        // Called from onViewCreated and paired with the unregister in onDestroy. From here on, the
        // onEventMainThread methods receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    // 执行时间变更
    final void selectTime(String str, Task task)
    {

        Date today = new Date();
        String dateStr = str;

        // The picked text must follow the pattern of year, month and day with Chinese unit
        // characters, then hour and minute.
        Date endDate = DateUtil.parseDate(dateStr,
                "yyyy年MM月dd日 HH:mm");

        // A time already before now only shows a toast. Otherwise the loading indicator appears
        // and updateDate is sent, with TimeSetResultCallback handling the reply.
        if (endDate.compareTo(today) < 0)
        {
            ToastUtil.showResDialog(R.string.tk_endtime_note);
        } else
        {
            showLoadingOperate(R.string.tk_op_sub_msg);
            task.updateDate(endDate, new Handler(
                    new TimeSetResultCallback(this)));
        }

    }

    final void sendMultiCycleChildTaskChangeEvent()
    {

        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        if (task == null)
        {
            return;
        }

        // 是否为多人或周期任务的子任务
        if (task.getType() == TaskType.CYCLE_CHILD
                || task.getType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD
                || task.getType() == TaskType.MULTI_MGR_CHILD)
        {
            TaskMultiCycleChildChangeEvent event = new TaskMultiCycleChildChangeEvent(
                    task.getParentId());
            EventBus.getDefault().post(event);
        }

    }

    // 没有附件时，处理任务评论发布
    final void sendOneCommentNoAttaches()
    {
        String message = task_info_edit.getText().toString();
        // Empty text stops here with a toast, before the task is looked up or loading is shown.
        if (TextUtils.isEmpty(message))
        {
            ToastUtil.showResDialog(R.string.tk_warning_notnull_msg);
            return;
        }

        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        showLoadingOperate(R.string.tk_op_sub_msg);

        // Sends the HTML form of the text, the raw text and an empty attachment list. The reply
        // goes to TaskCommentSendCallback.
        task.addComment(CommonUtils.toHtmlText(message), message,
                new ArrayList(), new Handler(
                        new TaskCommentSendCallback(this, task)));

    }

    // 任务评论附带附件时，处理评论发布
    final void sendOneCommentWithAttaches(Map map)
    {

        // Builds two texts. The plain text gets one [附件] or [图片] marker per item. The HTML text is
        // the converted typed text followed by "<br/>" and one img tag per picture. Example: typed
        // "ok" with one picture at URL U and one file gives plain "ok" plus both markers in map
        // iteration order, HTML "ok<br/><img src="U"/>" after conversion, and the file's uploaded
        // id in filepathList.
        String comment = getCommentContent();
        ArrayList filepathList = new ArrayList();
        boolean isPicture = false;
        String picStr = "<br/>";
        Collection values = map.values();
        ArrayList itemList = new ArrayList();

        // The map values are copied into a list so they can be read by index. Their order is the
        // map's iteration order.
        for (Object adjunctItem : values)
        {
            itemList.add(adjunctItem);
        }

        int size = itemList.size();
        for (int i = 0; i < size; i++)
        {
            AdjunctItem adjunctItem = (AdjunctItem) itemList.get(i);
            int adjunctType = adjunctItem.getTypeValue();
            // Only TYPE_ADJUNCT_FILE items go into the attachment id list. Every other type is
            // embedded by its URL as an image, so such items must already carry a URL here.
            if (adjunctType == AdjunctType.TYPE_ADJUNCT_FILE.getInt())
            {
                filepathList.add(adjunctItem.getFileId());
                comment = comment + "[附件]";
            } else
            {
                picStr = picStr + "<img src=\"" + adjunctItem.getUrl() + "\"/>";
                comment = comment + "[图片]";
                isPicture = true;
            }
        }
        String currEditText = CommonUtils.toHtmlText(getCommentContent());
        // The fallback tip text replaces an empty message only when files are attached and no
        // picture is. With pictures and no typed text, the HTML is just the br and img tags.
        if (!filepathList.isEmpty() && TextUtils.isEmpty(currEditText))
        {
            if (!isPicture)
            {
                currEditText = getString(R.string.tk_comment_tip_msg_file);
            }
        }
        if (isPicture)
        {
            currEditText += picStr;
        }

        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        // This path shows no loading indicator. The reply goes to TaskCommentResultCallback.
        task.addComment(currEditText, comment, filepathList, new Handler(
                new TaskCommentResultCallback(this, task)));

    }

    // 任务评论时，隐藏键盘
    final void setHideKey()
    {
        ((InputMethodManager) baseActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(task_info_edit
                        .getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void setListener()
    {

        // Every listener is given this fragment. mCommentAdjunctView must exist before this method
        // runs, which onViewCreated ensures.
        task_info_webview.getRefreshableView()
                .setOnTouchListener(new CommentAreaTouchListener(
                        this));

        task_info_webview
                .setOnRefreshListener(new CommentRefreshListener(
                        this));

        task_info_op.setOnClickListener(new TaskInfoMenuClickListener(
                this));

        task_info_star.setOnClickListener(new TaskStarClickListener(
                this));

        task_info_back.setOnClickListener(new TaskInfoBackClickListener(
                this));

        task_info_picture_add
                .setOnClickListener(new TaskPicToggleClickListener(
                        this));

        task_info_edit.setOnTouchListener(new CommentTouchListener(
                this));

        task_info_send.setOnClickListener(new CommentSendListener(
                this));

        task_info_camera.setOnClickListener(new AttachmentPickListener(
                this));

        task_info_photo.setOnClickListener(new PictureSelectListener(
                this));

        task_info_adjunct.setOnClickListener(new FileListListener(
                this));

        mCommentAdjunctView
                .setOnItemClickListener(new AttachItemClickListener(
                        this));

        mCommentAdjunctView
                .setOnToggleListener(new AttachToggleListener(
                        this));

    }

    // 判断多周期任务的子任务的的存在性
    final void setMultiCycleTaskChild()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        if (task == null)
        {
            return;
        }

        TaskType type = task.getType();
        // At most one branch runs, since the type is read once. CYCLE, MULIT_MGR_CHILD_CYCLE,
        // MULTI_MGR and MULTI_MGR_CYCLE each call fetchComments with MultiCycleTaskMenuHandler,
        // and any other type does nothing.
        if (type == TaskType.CYCLE || type == TaskType.MULIT_MGR_CHILD_CYCLE)
        {
            Handler handler = new Handler(new MultiCycleTaskMenuHandler(this));
            task.fetchComments(handler);
        }

        if (type == TaskType.MULTI_MGR)
        {
            Handler handler = new Handler(new MultiCycleTaskMenuHandler(this));
            task.fetchComments(handler);
        }

        if (type == TaskType.MULTI_MGR_CYCLE)
        {
            Handler handler = new Handler(new MultiCycleTaskMenuHandler(this));
            task.fetchComments(handler);
        }

    }

    final void setShowKey()
    {
        // The edit box takes focus first so that showSoftInput has the focused view to attach to.
        // SHOW_IMPLICIT marks the request as not coming from an explicit user action.
        task_info_edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) baseActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(task_info_edit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Tells why the task cannot be shown and closes this screen.
     */
    final void popTaskInFrontFragment(int resId)
    {
        ToastUtil.showResDialog(resId);
        popSelf();
    }

    /**
     * Same as the resource overload, with a ready message string.
     */
    final void popTaskInFrontFragment(String message)
    {
        ToastUtil.showDialog(message);
        popSelf();
    }

    final void setTaskDetailInfo()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        // 更新任务webview
        CommentJsonBuilder taskJsonBuilder = new CommentJsonBuilder();
        // CommentJsonBuilder turns the cached task into the JSON passed to the page's
        // getTaskDetail function.
        JSONObject json = taskJsonBuilder.buildTaskJson(task);

        task_info_webview.callJsFunction("getTaskDetail", json);

        // The operation menu is rebuilt after each detail render, so detail-change and notify-push
        // events also refresh which actions are offered.
        setTaskOptMenuList();
    }

    // task input pannel show
    final void setTaskInfoEditLayoutView(boolean hasPass)
    {

        if (hasPass)
        {
            task_info_edit_layout.setVisibility(View.VISIBLE);
        } else
        {
            task_info_edit_layout.setVisibility(View.GONE);
        }
    }

    // 设置任务操作菜单列表
    private void setTaskOptMenuList()
    {
        Logger.getInstance().info("setTaskOptMenuList onClick");
        final Task task = TaskManager.getInstance().getTaskById(mTaskUuid);
        Contact currentUser = ContactManager.getInstance().getCurrentUser();
        // A missing task or current user leaves the previous menu list and the menu icon's
        // visibility untouched.
        if (task == null || currentUser == null)
        {
            Logger.getInstance().error("task instance not find");
            return;
        }
        final String currentUserId = currentUser.getUuid();
        final Person creator = task.getCreator();
        final Person manager = task.getManager();

        // Related-contact status of the creator and the manager is checked only when that person
        // is a Contact. Otherwise it stays false.
        boolean isCreatorContact = false;
        if (creator instanceof Contact)
        {
            Contact temp = (Contact) creator;
            isCreatorContact = currentUser.isRelatedTo(temp); // 创建人是否是联系人？
        }

        boolean isManagerContact = false;
        if (manager instanceof Contact)
        {
            Contact temp = (Contact) manager;
            isManagerContact = currentUser.isRelatedTo(temp); // 负责人是否是联系人？
        }

        // The list is rebuilt from nothing each time, so the same code is never added twice across
        // calls.
        mOptMenuList.clear(); // 清除操作菜单列表
        switch (task.getStatus())
        {
        case TASK_STATUS_WAITING:
        case TASK_STATUS_RUNNING:

            // With pending count 0, codes are added in the order 2, 3, 5, 4, 6, 7. For example, a
            // running task whose creator and manager are both the current user, and which is not a
            // child type, ends as [2, 3, 5, 4, 6, 7, 8, 9].
            if (task.getPendingCount() == 0)
            {
                // 修改进度：当前用户是负责人
                if (manager != null
                        && currentUserId
                                .equalsIgnoreCase(manager.getUuid()))
                {
                    mOptMenuList.add(2); // 修改进度
                }
                // 修改时间：创建人是当前用户，且任务进行中
                if (creator != null
                        && currentUserId
                                .equalsIgnoreCase(creator.getUuid())
                        && task.getStatus() == TaskStatus.TASK_STATUS_RUNNING)
                {
                    // Code 3 needs RUNNING, so a WAITING task never offers the time change even to
                    // its creator.
                    mOptMenuList.add(3); // 修改时间
                }
                // 转交：当前用户是负责人或者创建人，或创建人是当前用户联系人，或负责人是当前用户联系人
                if ((manager != null && currentUserId
                        .equalsIgnoreCase(manager.getUuid()))
                        || (creator != null && currentUserId
                                .equalsIgnoreCase(creator.getUuid()))
                        || isCreatorContact
                        || isManagerContact)
                {
                    mOptMenuList.add(5); // 转交
                }
                // 标记完成：创建人是当前用户,或，当前用户是创建人联系人！
                if ((creator != null && currentUserId
                        .equalsIgnoreCase(creator.getUuid()))
                        || isCreatorContact)
                {
                    mOptMenuList.add(4); // 标记完成
                }
                // 取消任务:创建人是当前用户,或，当前用户是创建人联系人！
                if (isCreatorContact
                        || (creator != null && currentUserId
                                .equalsIgnoreCase(creator.getUuid())))
                {
                    mOptMenuList.add(6); // 取消任务
                    mOptMenuList.add(7); // 搁置任务
                }
            }
            else if (task.getPendingCount() == 2)
            {
                // 创建人是当前用户,或，当前用户是创建人联系人！
                if ((creator != null && currentUserId
                        .equalsIgnoreCase(creator.getUuid())) || isCreatorContact)
                {
                    mOptMenuList.add(6); // 取消任务
                    mOptMenuList.add(7); // 搁置任务
                }
            }
            // Add sub-task is offered for every waiting or running task, whatever the pending
            // count. Any pending count other than 0 or 2 offers only this code and possibly 9.
            mOptMenuList.add(8); // 添加子任务
            break;
        case TASK_STATUS_WAITING_AGREE:
            // 创建人是当前用户,或，当前用户是创建人联系人！,审批
            if ((creator != null && currentUserId
                    .equalsIgnoreCase(creator.getUuid())) || isCreatorContact)
            {
                // Approve and reject are added as a pair and only for a task waiting for approval.
                mOptMenuList.add(0); // 审核通过
                mOptMenuList.add(1); // 审核拒绝
            }
            break;
        case TASK_STATUS_POSTPONE:
            if (task.getPendingCount() == 0)
            {
                if (creator != null
                        && currentUserId
                                .equalsIgnoreCase(creator.getUuid()))
                {
                    // Restart from postponed needs pending count 0 and the creator to be the
                    // current user. Being a related contact is not enough here.
                    mOptMenuList.add(10); // 重启任务
                }
            }
            break;
        // Restart from cancelled also needs the creator to be the current user, with no check of
        // the pending count.
        case TASK_STATUS_CANCEL:
            if (creator != null
                    && currentUserId.equalsIgnoreCase(creator.getUuid()))
            {
                mOptMenuList.add(10); // 重启任务
            }
        default:
            break;
        }
        // Set-parent is appended last for every status when the type is not one of these four
        // child types, so even a finished non-child task shows the menu icon.
        if (task.getType() != TaskType.CYCLE_CHILD
                && task.getType() != TaskType.MULTI_MGR_CHILD
                && task.getType() != TaskType.MULIT_MGR_CHILD_CYCLE
                && task.getType() != TaskType.MULIT_MGR_CHILD_CYCLE_CHILD)
        {
            mOptMenuList.add(9); // 设置父任务
        }

        // The menu icon is shown only when at least one code was added.
        if (mOptMenuList.size() > 0)
        {
            task_info_op.setVisibility(View.VISIBLE);
        } else
        {
            task_info_op.setVisibility(View.GONE);
        }

        listDialog = null;
    }

    final void setTaskReadedState()
    {
        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);

        if (task == null)
        {
            return;
        }
        // deleteTask is called with a null handler only when the task reports an unread comment.
        if (task.hasUnreadComment())
        {
            task.deleteTask(null);
        }
    }

    final void setTaskStar(boolean isPin)
    {

        if (isPin)
        {
            task_info_star.setImageResource(R.drawable.star2_light);
        } else
        {
            task_info_star.setImageResource(R.drawable.star2);
        }
    }

    final void setWebViewData()
    {

        // The JavaScript bridge is attached before the page type is set and before any detail
        // load. That way the page can reach it once content arrives.
        setWebViewJavaScriptCallback();
        task_info_webview.setPageType(WebPageType.TASK_DETAIL_WEB);

        Task task = TaskManager.getInstance().getTaskById(
                mTaskUuid);
        if (task == null)
        {
            Logger.getInstance().error("task == null");
            // With no cached task, a PopSelfDelayTask with 1000L is created and nothing else is
            // loaded.
            new PopSelfDelayTask(this, 1000L);
            return;
        } else
        {
            // 周期子任务，或负责人不是当前用户的多人子任务，不显示顶部星标
            boolean isChildManagerChanged = !task.getManager().getUuid()
                    .equalsIgnoreCase(
                            ContactManager.getInstance().getCurrentUser()
                                    .getUuid());

            // The star is hidden for every CYCLE_CHILD. It is also hidden for
            // MULIT_MGR_CHILD_CYCLE_CHILD and MULTI_MGR_CHILD when the manager's uuid differs from
            // the current user's, ignoring case. Otherwise it shows the pinned state.
            if (task.getType() == TaskType.CYCLE_CHILD
                    || (task.getType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD && isChildManagerChanged)
                    || (task.getType() == TaskType.MULTI_MGR_CHILD && isChildManagerChanged))
            {
                task_info_star.setVisibility(View.INVISIBLE);
            } else
            {
                if (task.isPinned())
                {
                    setTaskStar(true);
                } else
                {
                    setTaskStar(false);
                }
            }
            initTaskDetail(task);
        }

    }

    // 设置web界面的回调方法
    final void setWebViewJavaScriptCallback()
    {
        WebView wv = task_info_webview.getRefreshableView();

        TaskJsBridge bridge = new TaskJsBridge(baseActivity, mTaskUuid, getTag());
        // The page reaches the bridge's exposed methods through the global name iydbridge. The
        // bridge is built with this task's uuid and this fragment's tag.
        wv.addJavascriptInterface(bridge, "iydbridge");
    }

    private void showAttachButtonAndList(int size)
    {
        // The add-picture icon is reset, then the panel is shown with the given count before
        // updatePanel redraws it.
        task_info_picture_add
                .setImageResource(R.drawable.iydcontent_icon_image);
        mCommentAdjunctView.showPanel();
        mCommentAdjunctView.setAdjunctNum(size);
        mCommentAdjunctView.updatePanel();
    }

    final void showChangeMultiCycleChildTaskStatusMenu()
    {
        // Four entries, in this order: finish all, postpone all, cancel all and leave the
        // children. Their listeners lead to the markChildren methods.
        OperateListDialog dialog = new OperateListDialog(baseActivity,
                4);
        ArrayList items = new ArrayList();
        OperateItem finishedOperate = new OperateItem(dialog);
        OperateItem postOperate = new OperateItem(dialog);
        OperateItem cancelOperate = new OperateItem(dialog);
        OperateItem dismissOperate = new OperateItem(dialog);
        String title = "多个子任务尚未处理，您希望？";
        String finishItem = "全部标记完成";
        String postponeItem = "全部搁置";
        String cancelItem = "全部取消";
        String dismissItem = "不处理这些子任务";
        // getString needs the fragment attached to an activity, so the built-in Chinese texts are
        // used when it is not.
        if (isAdded())
        {
            title = getString(R.string.tk_current_cycle_child_size_title);
            finishItem = getString(R.string.tk_current_cycle_child_size_finish);
            postponeItem = getString(R.string.tk_current_cycle_child_size_postone);
            cancelItem = getString(R.string.tk_current_cycle_child_title_cancel);
            dismissItem = getString(R.string.tk_current_cycle_child_title_ignored);
        }

        finishedOperate
                .setOnItemClickListener(new ChildrenFinishOperateListener(this,
                        dialog));
        finishedOperate.setText(finishItem);
        finishedOperate
                .setIconRes(R.drawable.bottom_sheet_icon_succeeded_selector);

        postOperate
                .setOnItemClickListener(new ChildrenPostponeOperateListener(this,
                        dialog));
        postOperate.setText(postponeItem);
        postOperate
                .setIconRes(R.drawable.bottom_sheet_icon_alaying_selector);

        cancelOperate
                .setOnItemClickListener(new ChildrenCancelOperateListener(this,
                        dialog));
        cancelOperate.setText(cancelItem);
        cancelOperate
                .setIconRes(R.drawable.bottom_sheet_icon_cancel_selector);

        dismissOperate.setOnItemClickListener(new OperateDismissListener(
                this, dialog));
        dismissOperate.setText(dismissItem);
        dismissOperate
                .setIconRes(R.drawable.bottom_sheet_icon_dismiss_selector);

        items.add(finishedOperate);
        items.add(postOperate);
        items.add(cancelOperate);
        items.add(dismissOperate);
        dialog.setItems(items);
        dialog.setTitle(title);
        dialog.show();
    }

    // 子任务都已结束时，询问如何处理父任务
    final void showChangeMultiCycleTaskStatusMenu()
    {

        // Same four-entry layout for the parent, with listeners leading to the markParent methods.
        // The last entry shares its resource text with the child menu.
        OperateListDialog ol = new OperateListDialog(baseActivity,
                4);
        ArrayList items = new ArrayList();
        OperateItem item1 = new OperateItem(ol);
        OperateItem item2 = new OperateItem(ol);
        OperateItem item3 = new OperateItem(ol);
        OperateItem item4 = new OperateItem(ol);
        String title = "各子任务已经结束，父任务尚未处理，您希望？";
        String finishedItem = "标记完成";
        String postItem = "搁置任务";
        String cancelItem = "取消任务";
        String ignoredItem = "不处理父任务";
        if (isAdded())
        {
            title = getString(R.string.tk_current_cycle_parent_title);
            finishedItem = getString(R.string.tk_current_cycle_parent_finish_iteam);
            postItem = getString(R.string.tk_current_cycle_parent_postpone_iteam);
            cancelItem = getString(R.string.tk_current_cycle_parent_cancel_iteam);
            ignoredItem = getString(R.string.tk_current_cycle_child_title_ignored);
        }

        item1.setOnItemClickListener(new ParentFinishOperateListener(this, ol));
        item1.setText(finishedItem);
        item1.setIconRes(R.drawable.bottom_sheet_icon_succeeded_selector);

        item2.setOnItemClickListener(new ParentPostponeOperateListener(this, ol));
        item2.setText(postItem);
        item2.setIconRes(R.drawable.bottom_sheet_icon_alaying_selector);

        item3.setOnItemClickListener(new ParentCancelOperateListener(this, ol));
        item3.setText(cancelItem);
        item3.setIconRes(R.drawable.bottom_sheet_icon_cancel_selector);

        item4.setOnItemClickListener(new ListDismissListener(this, ol));
        item4.setText(ignoredItem);
        item4.setIconRes(R.drawable.bottom_sheet_icon_dismiss_selector);

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        ol.setItems(items);
        ol.setTitle(title);
        ol.show();

    }

    private void showDisconnectDialog(int resId)
    {
        // A single-button dialog that back cannot dismiss, so the user must press confirm, whose
        // listener gets the dialog.
        ConfirmDialog dialog = new ConfirmDialog(baseActivity,
                R.string.tip_note, DialogButton.BUTTON_ONE);
        dialog.setOnConfirmListener(new DismissAndPopListener(this, dialog));
        dialog.setMessageRes(resId);
        dialog.setRight(R.string.confirm);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showDisconnectDialog(String msg)
    {
        ConfirmDialog dialog = new ConfirmDialog(baseActivity,
                R.string.tip_note, DialogButton.BUTTON_ONE);
        dialog.setOnConfirmListener(new ConfirmPopListener(this, dialog));
        dialog.setMessage(msg);
        dialog.setRight(R.string.confirm);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showLoadingDialog()
    {

        // The loading manager is created once, on first show, over this fragment's root view.
        if (fishLoadingManager == null)
        {
            fishLoadingManager = new LoadingManager2(baseActivity,
                    getView(), 1);
        }
        fishLoadingManager.show();

    }

    private void showProgressDialog(int value)
    {

        // The dialog and its two listeners are created once. Each later show resets the button
        // texts and the progress value.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(baseActivity,
                    R.string.tk_progress_item_title,
                    DialogButton.BUTTON_TWO);
            progressDialog.setOnCancelListener(new ProgressCancelListener(
                    this));
            progressDialog.setOnConfirmListener(new ProgressConfirmListener(
                    this));
        }
        progressDialog.setLeftText(R.string.btn_cancel);
        progressDialog.setRight(R.string.confirm);
        progressDialog.setProgress(value);
        progressDialog.show();

    }

    // 上传评论附件
    final void startUploadCommentAttaches(ArrayList attList)
    {
        if (null == mMultiFileUpload)
        {
            mMultiFileUpload = new MultiFileUploader(
                    new CommentSendListener2(this));
        }
        // The uploader gets the resource id of the failure message, the host activity and the
        // attachment list.
        mMultiFileUpload.upload(R.string.tk_send_comment_wrong_msg, getActivity(),
                attList);
    }

    /**
     * 实现选择负责人或成员回调方法
     * 
     * @param resultList
     *            选择人列表
     * @param isConfirm
     *            确认或取消
     * @param bundle
     *            传递进来的参数,根据Key:isManager判读当前是成员还是负责人操作
     */
    @Override
    public void HandleSelectedUser(ArrayList resultList,
            Boolean isConfirm, Bundle bundle)
    {

        if (resultList != null && isConfirm)
        {
            // 没有传参数时按负责人处理
            boolean isManagerChoose = bundle != null ? bundle.getBoolean("isManager") : true;
            // A missing bundle counts as a manager choice. For a manager only the first selected
            // person is used. An empty manager choice changes nothing.
            if (isManagerChoose && resultList.size() > 0)
            {
                handleChangeTaskManager(((Person) resultList.get(0))
                        .getUuid());
            } else if (!isManagerChoose)
            {
                // Every selected person's uuid is collected in list order. A confirmed but empty
                // member list still goes out as an empty list.
                List uuidList = new ArrayList();
                Iterator itor = resultList.iterator();
                while (itor.hasNext())
                {
                    uuidList.add(((Person) itor.next()).getUuid());
                }
                handleChangeTaskMembers(uuidList);
            }
        }

    }

    public void addTaskInfoAttachFile(Adjunct att)
    {
        // Adding an attachment closes the picture chooser layout and resets the add icon.
        if (task_info_pic_layout.getVisibility() == View.VISIBLE)
        {
            task_info_pic_layout.setVisibility(View.GONE);
            task_info_picture_add
                    .setImageResource(R.drawable.iydcontent_icon_image);
        }

        if (!isHaveSameFile(att))
        {
            mCommentAdjunctView.getAdapter().addAdjunct(att);
        }
        // The panel count is taken from the adapter after the duplicate check, so it counts only
        // distinct paths.
        int adjunctCount = mCommentAdjunctView.getAdapter().getCount();

        showAttachButtonAndList(adjunctCount);
    }

    public void addTaskInfoAttachFiles(ArrayList list)
    {
        if (list == null || list.isEmpty())
            return;
        int size = list.size();

        // The panel first shows the incoming count, then each added item shows the adapter's
        // total. For example, 2 attached plus 3 picked with one duplicate show 3 first and end at
        // 4.
        showAttachButtonAndList(size);

        for (int i = 0; i < size; i++)
        {
            addTaskInfoAttachFile((Adjunct) list.get(i));
        }
    }

    @Override
    public void handleAdjunctRefreshed(ArrayList list)
    {
        // The items in the list are removed from the panel, which is then shown or hidden by what
        // remains.
        refreshTaskInfoPicAttaches(list);
    }

    @Override
    public void handleAdjunctSelected(ArrayList list)
    {
        // Newly picked attachments go through the same duplicate filter as single adds.
        addTaskInfoAttachFiles(list);
    }

    public boolean hidePicLayout()
    {
        // Returns true only when the picture layout or the attachment panel was open and has now
        // been closed.
        task_info_picture_add
                .setImageResource(R.drawable.iydcontent_icon_image);

        if (task_info_pic_layout.getVisibility() == View.VISIBLE
                || mCommentAdjunctView.isPanelShowing())
        {
            task_info_pic_layout.setVisibility(View.GONE);
            mCommentAdjunctView.hidePanel();
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 33 and a recorded capture path is used. The
        // captured file is then wrapped as a picture adjunct with its name, path and length.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 33
                && !TextUtils.isEmpty(MediaCapture.capturePath))
        {
            File file = new File(MediaCapture.capturePath);
            addTaskInfoAttachFile(new Adjunct(file.getName(),
                    MediaCapture.capturePath, file.length(),
                    AdjunctType.TYPE_ADJUNCT_PIC, AdjunctType.TYPE_ADJUNCT_FILE));
        }
    }

    @Override
    protected boolean onBackPressed()
    {
        // The read event is posted before any panel is closed, so it goes out on every back press
        // while mTaskIsRead is set.
        if (mTaskIsRead)
        {
            TaskReadChangeEvent taskReadChangeEvent = new TaskReadChangeEvent(
                    mTaskUuid, ReadMode.READ_SINGLE);
            EventBus.getDefault().post(taskReadChangeEvent);
        }
        return hidePicLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Paired with the decrement in onDestroyView, so TaskNavigator.activeCount counts live
        // instances of this screen.
        TaskNavigator.activeCount++;
        // The keyboard starts hidden and the window resizes around it. The same mode is set again
        // in onViewStateRestored.
        baseActivity
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Bundle b = getArguments();
        if (b != null)
        {
            mTaskUuid = b.getString("uuid", null);
            mShowId = b.getString("show_id", null);
            if (!TextUtils.isEmpty(mShowId))
            {
                mViewByShowId = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        // Only inflates. All lookups and wiring happen in onViewCreated.
        return inflater.inflate(R.layout.h_fragment_task_info, container, false);
    }

    @Override
    public void onDestroy()
    {
        // Unregistering here matches the register in onViewCreated. Events posted after this point
        // no longer reach this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onDestroyView()
    {
        // The state marker is set before the counter drops and the base class tears the view down.
        mLifeCycleState = 7;
        TaskNavigator.activeCount--;
        super.onDestroyView();
    }

    public void onEventMainThread(
            TaskCmmtNotifyPushEvent event)
    {
        // Only events for this task's uuid are acted on, matched ignoring case. A comment push or
        // a comment change both redraw the whole comment list.
        if (event.getTaskUuid().equalsIgnoreCase(mTaskUuid))
        {
            setTaskCommentsInfo();
        }
    }

    public void onEventMainThread(
            TaskCommentChangeEvent event)
    {
        if (event.getTaskId().equalsIgnoreCase(mTaskUuid))
        {
            setTaskCommentsInfo();
        }
    }

    public void onEventMainThread(
            TaskDetailChangeEvent event)
    {
        // Detail changes and notify pushes both redraw the detail and rebuild the operation menu.
        if (event != null
                && event.getTaskId().equalsIgnoreCase(mTaskUuid))
        {
            setTaskDetailInfo();
        }
    }

    public void onEventMainThread(
            TaskMultiCycleChildChangeEvent event)
    {

        // The event's uuid is the parent id set by sendMultiCycleChildTaskChangeEvent, so only the
        // fragment showing that parent refreshes its multi-cycle menu.
        if (event.getTaskUuid().equalsIgnoreCase(mTaskUuid))
        {
            setMultiCycleTaskChild();
        }

    }

    public void onEventMainThread(TaskNotifyPushEvent event)
    {

        if (event != null
                && event.getTaskUuid().equalsIgnoreCase(mTaskUuid))
        {
            setTaskDetailInfo();
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The attachments and the unsent text are saved so that onViewStateRestored can put the
        // composer back.
        outState.putParcelableArrayList("ADJUNCTS", mCommentAdjunctView
                .getAdapter().getAdjuncts());
        outState.putString("COMMENT_CONTENT", getCommentContent());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Logger.getInstance().debug("onViewCreated");
        // The attachment view is created before initView and setListener, since setListener wires
        // listeners onto it. EventBus registration comes last.
        mCommentAdjunctView = new CommentAdjunctView(baseActivity, view);
        initView(view);
        setListener();
        new TaskInfoLoadTask(this, 300L);
        registerEventHandle();

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        baseActivity
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Saved attachments reopen the composer and the panel with their count. The saved text is
        // restored even when no attachments were saved.
        if (savedInstanceState != null)
        {
            ArrayList adjuncts = savedInstanceState
                    .getParcelableArrayList("ADJUNCTS");
            if (adjuncts != null && !adjuncts.isEmpty())
            {
                setTaskInfoEditLayoutView(true);
                mCommentAdjunctView.getAdapter().setAdjuncts(adjuncts);
                mCommentAdjunctView.showPanel();
                mCommentAdjunctView.setAdjunctNum(adjuncts.size());
                mCommentAdjunctView.updatePanel();
            }
            task_info_edit.setText(savedInstanceState
                    .getString("COMMENT_CONTENT"));
        }

    }

    // 更新附件列表
    protected void refreshTaskInfoPicAttaches(ArrayList list)
    {
        // The given adjuncts are removed from the adapter. The panel stays only if any are left,
        // otherwise it is reset and hidden.
        AdjunctListUtil.removeAdjunctsIn(list, mCommentAdjunctView
                .getAdapter());
        int size = getAttachFiles().size();
        if (size != 0)
        {
            showAttachButtonAndList(size);
        } else
        {
            hidenAttachButtonAndList();
        }
    }

    /**
     * 显示任务评论
     */
    public void setTaskCommentsInfo()
    {
        // 得到任务对象
        Task task = TaskManager.getInstance().getTaskById(mTaskUuid);

        // 更新comments:生成JSON数据给WebView
        TaskCommentList commentList = task.getDetail();
        // The comments are copied into a new list, which goes to CommentJsonBuilder together with
        // the total count.
        ArrayList list = commentList.getComments();
        ArrayList comemntList = new ArrayList();

        for (int i = 0; i < list.size(); i++)
        {
            comemntList.add(list.get(i));
        }
        // The total count is passed to the builder separately from the list, so the page gets both
        // the loaded comments and how many exist.
        int continusCount = task.getDetail().getTotalCount();
        CommentJsonBuilder commentJsonBuilder = new CommentJsonBuilder();
        JSONObject comment = commentJsonBuilder.buildCommentsJson(
                continusCount, comemntList);
        Logger.getInstance().debug("comments:" + comment.toJSONString());
        // The page's getTaskComment function receives the JSON. The same string is logged at debug
        // level first.
        task_info_webview.callJsFunction("getTaskComment",
                comment);
    }

}
