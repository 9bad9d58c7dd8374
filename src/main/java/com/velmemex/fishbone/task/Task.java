/*
 * Holds one task's in-memory state and sends each remote action on it through TaskManager. Data
 * arrives through updateFromJson or the setters. Each remote action passes the task id to a
 * TaskManager call along with a Handler wrapping a callback that holds this Task; on a reply whose
 * result is 0, that callback writes the outcome back into these fields and then forwards the reply
 * to the caller's Handler. new Handler(callback) binds to the calling thread's Looper, so these
 * methods need a thread that has one, and replies are handled on it. For the three child task
 * types, comment loading, attachment loading and addComment use the parent's id instead of this
 * task's.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;

import app.model2.FileRecord;
import app.protocol.TaskType;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Task {
	/**
	 * Server uuid of the task. It is the key given to every TaskManager call, and the callbacks in
	 * this package read it directly, which is why it is package-private.
	 */
	String taskId;
	private String parentId;
	private String mShowId;
	private String name;
	private TaskStatus status;
	private Person manager;
	private Person creator;
	private TaskPriority priority;
	/**
	 * Percent complete as the server reports it; getProgressText and isProgressComplete read it.
	 */
	private int progress;
	private TaskType type;
	private Date createDate;
	private Date lastUpdateDate;
	private Date lastOptDate;
	private Date planStartDate;
	private Date mPlanEndDate;
	private Date lastCommentDate;
	/**
	 * Set only through setPendingCount; nothing here derives it.
	 */
	private int pendingCount;

	/**
	 * Comments, attachments and partners. It stays null until setDetail or a detail or comment
	 * callback creates it, so readers check for null first.
	 */
	TaskCommentList detail;
	private String summary;

	/**
	 * Derived in updateFromJson from new_status and tk_new_cmmt.
	 */
	private boolean hasUnreadComment;
	private boolean pinned;
	private boolean editable;
	boolean hasFiles;	// 是否有附件的记录

	public void setPinned(boolean pin){
		pinned = pin;
	}

	public void setEditable(boolean editable){
		this.editable = editable;
	}

	public void setHasUnreadComment(boolean hasUnreadComment){
		this.hasUnreadComment = hasUnreadComment;
	}

	public void setHasFiles(boolean hasFiles){
		this.hasFiles = hasFiles;
	}

	public void setCreator(Person creator){
		this.creator = creator;
	}

	public void setPriority(TaskPriority priority){
		this.priority = priority;
	}

	public void setStatus(TaskStatus status){
		this.status = status;
	}

	public void setDetail(TaskCommentList detailList){
		this.detail = detailList;
	}

	public void setType(TaskType type){
		this.type = type;
	}

	public void setPendingCount(int count){
		this.pendingCount = count;
	}

	public void setProgress(int progress){
		this.progress = progress;
	}

	public void setCreateDate(Date createDate){
		this.createDate = createDate;
	}

	public void setParentId(String id){
		parentId = id;
	}

	/**
	 * 处理并更新任务的内存数据
	 * @param jsonObject
	 */
	public void updateFromJson(JSONObject jsonObject) {
		// Requires tk_base, rel and rel.creator, or a chained get throws NullPointerException. All
		// values are read into locals before any field is assigned, so a throw while reading
		// leaves the task unchanged.
		JSONObject taskBase = jsonObject.getJSONObject("tk_base");
		JSONObject taskRel = jsonObject.getJSONObject("rel");

		Person creator = ContactManager.getInstance().getOrCreatePerson(taskRel.getJSONObject("creator").getString("uuid"));
		Person mgr;
		// When tk_manager is missing or empty, the creator doubles as manager.
		JSONArray managers=taskRel.getJSONArray("tk_manager");
		if(managers==null||managers.size()==0)
		{
			mgr=creator;
		}
		else
		{
			mgr = ContactManager.getInstance().getOrCreatePerson(managers.getJSONObject(0).getString("uuid"));		// 主负责人标志放在第0项
		}

		String parentUuid = taskBase.getString("parent_uuid");
		String name = taskBase.getString("name");
		TaskStatus status = TaskStatus.fromString(taskBase.getString("status"));
		// fastjson's getIntValue returns 0 for a missing key, so an absent progress reads as 0%.
		int progress = taskBase.getIntValue("progress_percent");
		TaskPriority priority = TaskPriority.fromValue(taskBase.getIntValue("tk_priority"));
		Logger.getInstance().debug("updateTaskInstance" + priority.name()+"        "+priority.getValue());
		TaskType type = TaskType.fromValue(taskBase.getIntValue("tk_type"));
		String summary = taskBase.getString("summary");
		// A missing date key makes getLongValue return 0, which gives a Date at the epoch rather
		// than null; isDeadlineHidden depends on this for the plan end date.
		Date lastOptDate = new Date(taskBase.getLongValue("tk_last_opt_date"));
		Date createDate = new Date(taskBase.getLongValue("create_date"));
		Date lastUpdateDate = new Date(taskBase.getLongValue("last_up_date"));
		Date mPlanEndDate = new Date(taskBase.getLongValue("tk_plan_end_date"));
		Date lastCommentDate = new Date(taskBase.getLongValue("tk_last_cmmt_date"));
		// Unread when new_status is 1 (new for this user, as TaskMapper's tk_readed reads it) and
		// tk_new_cmmt is at most 1. A missing new_status reads as 0, i.e. read.
		boolean hasUnreadComment = taskBase.getIntValue("tk_new_cmmt") > 1 ? false : taskBase.getIntValue("new_status") != 1 ? false : true;

		// 更新用数据
		this.parentId = parentUuid;
		this.mShowId = taskBase.getString("show_id");
		this.name = name;
		this.status = status;
		this.progress = progress;
		this.priority = priority;
		this.type = type;
		this.summary = summary;
		this.lastCommentDate = lastCommentDate;
		this.lastOptDate = lastOptDate;
		this.creator = creator;
		this.manager = mgr;
		this.createDate = createDate;
		this.lastUpdateDate = lastUpdateDate;
		this.mPlanEndDate = mPlanEndDate;
		this.hasUnreadComment = hasUnreadComment;
	}

	/**
	 * Returns null for a null or empty object. Without cmmt_base the Comment keeps its defaults,
	 * but its attachments are still added. Each attachment is titled with the comment's uuid.
	 * cmmt_attach must be present, or size() throws.
	 */
	public Comment parseComment(JSONObject obj){
		if (obj == null || obj.isEmpty()) {
			return null;
		}

		JSONObject  curData = obj.getJSONObject("cmmt_base");
		Comment curCmmt= new Comment();
		if(curData!=null){
			curCmmt.setSubjectId(curData.getString("cmmt_sbj_uuid"));
			curCmmt.setUuid(curData.getString("uuid"));
			curCmmt.setContent(curData.getString("content"));
			curCmmt.setCreateDate(new Date(curData.getLongValue("create_date")));
			curCmmt.setCreator(ContactManager.getInstance().getOrCreatePerson(curData.getString("creator_uuid")));
		}
		JSONArray attachments = obj.getJSONArray("cmmt_attach");
		for (int i = 0; i < attachments.size(); i++) {
			JSONObject attach = attachments.getJSONObject(i);
			FileRecord fobj = new FileRecord(attach);
			fobj.setTitle(curCmmt.getUuid());
			curCmmt.addAttachment(fobj);
		}
		return curCmmt;
	}
	/**
	 * Passes the paging values and the caller's Handler straight to TaskManager.getTaskParentList,
	 * so this Task is not changed by the reply.
	 */
	public void loadDetail(int skip, int count, final Handler callback){
		TaskManager.getInstance().getTaskParentList(getTaskId(), skip, count, callback);
	}

	/**
	 * 更新任务进度
	 * @param newProgress
	 * @param callback
	 */
	public void updateRemoteProgress(final int newProgress, final Handler callback){
		// TaskProgressCallback stores newProgress only on success. A value of exactly 100 also
		// moves the status to WAITING_AGREE and runs notifyTaskFinished.
		TaskManager.getInstance().updateTaskProgress(taskId, newProgress, new Handler(new TaskProgressCallback(this, newProgress, callback)));
	}

	/**
	 * Acts only for the three child types. It posts a comment on the parent task whose subject and
	 * content are the same fixed notice, prefixed with the current user's display name and a
	 * full-width colon when a user is known. TaskCommentCallback2 then appends the returned
	 * comment to this task's detail, and no caller is told.
	 */
	final void notifyTaskFinished() {
		if (getType() == TaskType.CYCLE_CHILD ||
				getType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD ||
				getType() == TaskType.MULTI_MGR_CHILD) {

			String parentId = getParentId();
			String subject = null;
			Person user = ContactManager.getInstance().getCurrentUser();
			if (user != null) {
				subject = user.getDisplayName() + "：" + "处理完毕，请立即查看！";
			} else {
				subject = "处理完毕，请立即查看！";
			}
			Logger.getInstance().info("summary= " + subject);
			ArrayList attachList = new ArrayList();
			TaskManager.getInstance().addComment(parentId, subject, subject, attachList, new Handler(new TaskCommentCallback2(this)));
		}
	}

	public void setName(String name){
		this.name = name;
	}

	/**
	 * Removes every newline, tab and carriage return, so "a\nb\tc" becomes "abc"; null is stored
	 * as null.
	 */
	public void setSummary(String summary){
		if(summary!=null)
		{
			this.summary = summary.replaceAll("\n|\t|\r", "");
		}
		else
		{
			this.summary = summary;
		}
	}

	public void setTaskId(String taskId){
		this.taskId = taskId;
	}

	public void setShowId(String showId){
		mShowId=showId;
	}

	public String getParentId() { return parentId; }

	public boolean isCanceled() {
		return this.status == TaskStatus.TASK_STATUS_CANCEL;
	}

	/**
	 * FINISH_DELAY counts as finished; unlike isEnded, CANCEL does not.
	 */
	public  boolean isFinished(){
		return (this.status == TaskStatus.TASK_STATUS_FINISH || this.status == TaskStatus.TASK_STATUS_FINISH_DELAY);
	}

	public void setManager(Person user){
		this.manager = user;
	}

	/**
	 * On success, TaskDetailCallback2 refreshes status, progress, type, plan start date, detail
	 * text, attachments and partners before forwarding the reply.
	 */
	public void fetchDetail(final Handler callback){
		// 异步请求服务端数据写入本地
		TaskManager.getInstance().getTaskDetail(taskId, new Handler(new TaskDetailCallback2(this, callback)));
	}

	public void setLastCommentDate(Date lastCommentDate){
		this.lastCommentDate = lastCommentDate;
	}

	public void setLastOptDate(Date lastOptDate){
		this.lastOptDate = lastOptDate;
	}

	public void finishTask(final Handler callback){
		TaskStatus newStatus = TaskStatus.TASK_STATUS_FINISH;

		TaskManager.getInstance().changeTaskStatus(taskId, newStatus, new Handler(new TargetApplyCallback(this, newStatus, callback)));
	}

	public void setLastUpdateDate(Date lastUpdateDate){
		this.lastUpdateDate = lastUpdateDate;
	}

	public void runTask(final Handler callback){
		TaskStatus newStatus = TaskStatus.TASK_STATUS_RUNNING;

		TaskManager.getInstance().changeTaskStatus(taskId, newStatus, new Handler(new TargetResetApplyCallback(this, newStatus, callback)));
	}

	public  void setPlanStartDate(Date date){
		planStartDate = date;
	}

	public int getPendingCount(){
		return this.pendingCount;
	}

	public  boolean isPinned(){
		return this.pinned;
	}

	public  boolean isEditable(){
		return this.editable;
	}

	public  String getTaskId(){
		return this.taskId;
	}

	public  String getShowId(){
		return this.mShowId;
	}

	public String getName() {
		return this.name;
	}

	public Person getManager(){
		return this.manager;
	}

	public void postponeTask(final Handler callback){
		TaskStatus newStatus = TaskStatus.TASK_STATUS_POSTPONE;
		TaskManager.getInstance().changeTaskStatus(taskId, newStatus, new Handler(new TargetResetApplyAltCallback(this, newStatus, callback)));
	}


	public void setPlanEndDate(Date date){
		mPlanEndDate = date;
	}

	//	读取当前的状态
	public TaskStatus getStatus(){
		return this.status;
	}

	public int getProgress(){
		return this.progress;
	}

	public TaskPriority getPriority(){
		return this.priority;
	}

	public  TaskType getType() { return this.type; }

	public synchronized TaskCommentList getDetail(){
		return this.detail;
	}

	public String getSummary() {
		return this.summary;
	}

	public Date getLastCommentDate(){
		return this.lastCommentDate;
	}

	public Date getLastOptDate(){
		return this.lastOptDate;
	}

	public Date getCreateDate(){
		return this.createDate;
	}

	public Date getLastUpdateDate(){
		return this.lastUpdateDate;
	}

	public Date getPlanEndDate(){
		return this.mPlanEndDate;
	}

	public Date getPlanStartDate(){
		return planStartDate;
	}

	public Person getCreator() { return this.creator; }

	/**
	 * Progress 40 gives "40%"; values outside 0 to 100 are shown as they are.
	 */
	public String getProgressText(){
		return this.progress + "%";
	}

	/**
	 * Anything at or above 100 counts, so 120 is complete too.
	 */
	public boolean isProgressComplete(){
		return this.progress >= 100;
	}

	/**
	 * A task saved without a deadline carries tk_plan_end_date 0 (the epoch): it shows none.
	 */
	public boolean isDeadlineHidden(){
		return this.mPlanEndDate == null || this.mPlanEndDate.getTime() <= 0;
	}

	/**
	 * 2 when the task waits for the current user's approval as its creator (not its manager), 1
	 * when it waits for someone else's approval, 0 otherwise.
	 */
	public int getAuditType(){
		if (this.status != TaskStatus.TASK_STATUS_WAITING_AGREE) {
			return 0;
		}
		Person user = ContactManager.getInstance().getCurrentUser();
		// Uuids are compared case-insensitively. With current user A, creator A and manager B the
		// result is 2. With creator and manager both A it is 1, and with no current user it is
		// also 1.
		if (user != null && creator != null && user.getUuid().equalsIgnoreCase(creator.getUuid())
				&& (manager == null || !user.getUuid().equalsIgnoreCase(manager.getUuid()))) {
			return 2;
		}
		return 1;
	}

	public boolean hasUnreadComment(){
		return this.hasUnreadComment;
	}

	public  boolean isPostponed(){
		return this.status == TaskStatus.TASK_STATUS_POSTPONE;
	}

	/**
	 * 已结束任务的判断
	 * @return
	 */
	public  boolean isEnded(){
		return this.status == TaskStatus.TASK_STATUS_FINISH ||
				this.status == TaskStatus.TASK_STATUS_FINISH_DELAY ||
				this.status == TaskStatus.TASK_STATUS_CANCEL;
	}

	/**
	 * RUNNING, WAITING, WAITING_AGREE and POSTPONE; every other status makes canOwnerAct,
	 * canManagerAct and isPostponeEditable false.
	 */
	public boolean isActive(){
		return this.status == TaskStatus.TASK_STATUS_RUNNING ||
				this.status == TaskStatus.TASK_STATUS_WAITING ||
				this.status == TaskStatus.TASK_STATUS_WAITING_AGREE ||
				this.status == TaskStatus.TASK_STATUS_POSTPONE;
	}

	/**
	 * True only when the task is active and the current user is its manager, except for a
	 * child-type task that the same user also created. It needs a current user and a manager, and
	 * for child types a creator as well.
	 */
	public  boolean canOwnerAct(){
		boolean bOwnerAct = isActive();
		if (bOwnerAct) {
			String ownerId = ContactManager.getInstance().getCurrentUser().getUuid();
			if(ownerId.equalsIgnoreCase(manager.getUuid()))
			{
				// 子任务排除
				if ((type == TaskType.CYCLE_CHILD ||
						type == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD ||
						type == TaskType.MULTI_MGR_CHILD) && ownerId.equalsIgnoreCase(creator.getUuid())) {
					bOwnerAct = false;
				}
			}
			else
			{
				bOwnerAct=false;
			}
		}
		return bOwnerAct;
	}

	/**
	 * True only when the task is active, the current user is the creator but not the manager, and
	 * the type is none of the three child types. A creator who is also the manager gets false.
	 */
	public boolean canManagerAct() {
		boolean bManagerAct = isActive();	// 状态
		if (bManagerAct) {    // 状态不符合时就不需要处理了
			String ownerId = ContactManager.getInstance().getCurrentUser().getUuid();
			if (ownerId.equalsIgnoreCase(creator.getUuid())) { // 创建人
				if (ownerId.equalsIgnoreCase(manager.getUuid())) { // 主管理人
					bManagerAct = false;
				}
				if (type == TaskType.CYCLE_CHILD ||
						type == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD ||
						type == TaskType.MULTI_MGR_CHILD) {	//   子任务
					bManagerAct = false;
				}
			} else {    // 普通参与人
				bManagerAct = false;
			}
		}
		return bManagerAct;
	}

	/**
	 * True for an ended task (finished, finished late or cancelled) that is not one of the child
	 * types.
	 */
	public boolean isFinishedNonChild(){
		boolean bResult = isEnded();
		if (bResult) {
			if (type == TaskType.CYCLE_CHILD ||
					type == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD ||
					type == TaskType.MULTI_MGR_CHILD) {	// 子任务
				bResult = false;
			} else {
				bResult = true;
			}
		}

		return  bResult;
	}

	/**
	 * Requires an active status and the setEditable flag, and excludes the child types.
	 */
	public boolean isPostponeEditable(){
		boolean bResult = isActive()&&isEditable();
		if(bResult)	{
			if (type == TaskType.CYCLE_CHILD ||
					type == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD ||
					type == TaskType.MULTI_MGR_CHILD) {	// 子任务的时候
				bResult = false;
			}
		}
		return bResult;
	}

	public void notifyDetailChanged(){
		if (detail != null) {
			detail.notifyChanged();
		}
	}

	/**
	 * Cancels this task alone through changeTaskStatus; on success TaskCancelCallback sets status
	 * CANCEL and progress 0. cancelTask is the batch form.
	 */
	public void cancel(final Handler callback){
		TaskStatus newStatus = TaskStatus.TASK_STATUS_CANCEL;

		TaskManager.getInstance().changeTaskStatus(taskId, newStatus, new Handler(new TaskCancelCallback(this, newStatus, callback)));
	}


	/**
	 * Sends RUNNING like runTask, but TaskStatusCallback also resets progress to 0 on success.
	 */
	public void resumeTask(final Handler callback){
		TaskStatus newStatus = TaskStatus.TASK_STATUS_RUNNING;
		TaskManager.getInstance().changeTaskStatus(taskId, newStatus, new Handler(new TaskStatusCallback(this, newStatus, callback)));
	}


	/**
	 * Sends a FINISH status change through changeTaskStatus; on success TaskFinishCallback sets
	 * progress 100 and status FINISH, then forwards the reply.
	 */
	public void fetchAttachments(final Handler callback){
		TaskManager.getInstance().changeTaskStatus(getTaskId(), TaskStatus.TASK_STATUS_FINISH, new Handler(new TaskFinishCallback(this, callback)));
	}

	/**
	 * Passes the caller's Handler directly to TaskManager.getTaskTree, so this Task is not
	 * changed.
	 */
	public void fetchComments(final Handler callback){
		TaskManager.getInstance().getTaskTree(getTaskId(), callback);
	}

	public void acceptTask(final Handler callback){
		TaskManager.getInstance().addStar(getTaskId(), new Handler(new FlagOnCallback(this, callback)));
	}

	public void rejectTask(final Handler callback){
		TaskManager.getInstance().cancelStar(getTaskId(), new Handler(new FlagOffCallback(this, callback)));
	}

	/**
	 * Calls TaskManager.readTask with the caller's Handler directly, so this Task is not changed.
	 */
	public void deleteTask(final Handler callback){
		TaskManager.getInstance().readTask(getTaskId(), callback);
	}

	/**
	 * 更新子任务备注
	 * @param newRemark
	 * @param callback
	 */
	public void updateRemark(final String newRemark, final Handler callback){
		TaskManager.getInstance().updateParentTask(getTaskId(), newRemark, new Handler(new CommentRemoveCallback(this, newRemark, callback)));
	}

	/**
	 * 更新子任务主题
	 * @param newSubject
	 * @param callback
	 */
	public void updateSubject(final String newSubject, final Handler callback){
		TaskManager.getInstance().updateTaskManager(getTaskId(), newSubject, new Handler(new ContactLoadCallback(this, newSubject, callback)));
	}

	// 只是将列表更新了
	public void updateFiles(final List attachments, final Handler callback){
		TaskManager.getInstance().updateMembers(getTaskId(), attachments, new Handler(new ContactListUpdateCallback(this, attachments, callback)));
	}

	public void updateDate(final Date date, final Handler callback){
		TaskManager.getInstance().updateTaskDate(getTaskId(), date, new Handler(new DateSetCallback(this, date, callback)));
	}



	/**
	 * toGrandChild goes both to the batch request and to TaskBatchCancelCallback, which updates
	 * this Task locally only when it is false.
	 */
	public void cancelTask(boolean toGrandChild, final Handler callback){
		TaskStatus newStatus = TaskStatus.TASK_STATUS_CANCEL;

		TaskManager.getInstance().updateTaskStatusBatch(taskId, toGrandChild, newStatus, new Handler(new TaskBatchCancelCallback(this, toGrandChild, newStatus, callback)));
	}

	public void postponeTask(boolean toGrandChild, final Handler callback){
		TaskStatus newStatus = TaskStatus.TASK_STATUS_POSTPONE;
		TaskManager.getInstance().updateTaskStatusBatch(taskId, toGrandChild, newStatus, new Handler(new ConditionalTargetResetCallback(this, toGrandChild, newStatus, callback)));
	}

	/**
	 * 读取子任务或者子任务的评论
	 * @param skip
	 * @param count
	 * @param callback
     */
	public void loadCommentsPage(int skip, int count, final Handler callback) {
		// A child-type task reads its parent's comment list; every other type uses its own id.
		String taskId = getType() == TaskType.CYCLE_CHILD ||
				getType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD ||
				getType() == TaskType.MULTI_MGR_CHILD ? getParentId() : getTaskId();
		TaskManager.getInstance().getCommentList(taskId, skip, count, new Handler(new CommentPageLoadCallback(this, callback)));
	}

	/**
	 * 读取任务的评论(处理包含子任务的评论)
	 * @param max
	 * @param callback
     */
	public void loadComments(int max, final Handler callback) {
		loadCommentsPage(0, max, callback);
	}

	/**
	 * 某（主）任务所有子任务做完读处理
	 * @param finishAll
	 * @param callback
     */
	public void markRead(boolean finishAll, final Handler callback){
		// Sends a batch FINISH; TaskFinishAllCallback sets progress 100 and FINISH locally only
		// when finishAll is false.
		TaskManager.getInstance().updateTaskStatusBatch(getTaskId(), finishAll, TaskStatus.TASK_STATUS_FINISH, new Handler(new TaskFinishAllCallback(this, finishAll, callback)));
	}

	public void loadAttachmentsPage(int skip, int max, final Handler callback) {
		String taskId = getType() == TaskType.CYCLE_CHILD ||
				getType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD ||
				getType() == TaskType.MULTI_MGR_CHILD ? getParentId() : getTaskId();

		// Uses the same id choice and getCommentList call as loadCommentsPage; only the reply
		// handler, CommentMoreLoadCallback, differs.
		TaskManager.getInstance().getCommentList(taskId, skip, max, new Handler(new CommentMoreLoadCallback(this, callback)));
	}

	/**
	 * 添加任务评论
	 * @param content
	 * @param summary
	 * @param attachmentList
	 * @param callback
     */
	public void addComment(String content, String summary, ArrayList attachmentList, final Handler callback) {
		// summary must not be null, because its length is read below. The user prefix counts
		// toward the 100-character limit.
		Person user = ContactManager.getInstance().getCurrentUser();
		if (user != null) {
			summary = user.getDisplayName() + "：" + summary;
		}
		// 摘要最多保留100个字符
		String shortSummary;
		// A 130-character summary becomes its first 100 characters followed by "...", 103
		// characters in all. Exactly 100 characters are kept whole, and content is never
		// shortened.
		if (summary.length() > 100) {
			shortSummary = summary.substring(0, 100) + "...";
		} else {
			shortSummary = summary;
		}
		Logger.getInstance().info("summary= " + shortSummary);
		String taskId = getType() == TaskType.CYCLE_CHILD ||
				getType() == TaskType.MULIT_MGR_CHILD_CYCLE_CHILD ||
				getType() == TaskType.MULTI_MGR_CHILD ? getParentId() : getTaskId();
		// A child task with no parentId, or any task with no id, sends a result of -1 straight to
		// the callback without making a request, so the callback must not be null in that case.
		if (TextUtils.isEmpty(taskId)) {
			Logger.getInstance().error("postSimpleComment tasktype=" + getType() + " parentid=" + getParentId() + " taskid=" + getTaskId());
			Message msg = Message.obtain();
			JSONObject result = new JSONObject();
			result.put("result", Integer.valueOf(-1));
			result.put("msg", "提交任务评论失败，任务id不能为空");
			msg.obj = result;
			callback.sendMessage(msg);
		} else {
			TaskManager.getInstance().addComment(taskId, content, shortSummary, attachmentList, new Handler(new CommentAddCallback(this, callback)));
		}
	}

}
