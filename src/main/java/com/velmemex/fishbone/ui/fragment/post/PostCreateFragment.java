/*
 * Screen for writing a new post: its text, optional attachments (camera photo, pictures,
 * documents), a push switch and a list of concerned users. Pickers run as separate fragments that
 * receive this fragment's tag and report back through AdjunctCallback, SelectUserCallback or the
 * public add and change methods. The draft lives in mAdjunctAdapter, mConcernList, mSwitchPush and
 * mEditContent, and is saved and rebuilt through onSaveInstanceState and onViewStateRestored.
 * Publishing needs non-empty text; with attachments it uploads them first and publishes from
 * PostCreateUploadCallback, and without them it sends at once, both through publishPost.
 */
package com.velmemex.fishbone.ui.fragment.post;

import app.util.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctItem;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.file.MultiFileUploader;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.fragment.contact.AddUserFragment;
import com.velmemex.fishbone.ui.fragment.misc.FileListSubFragment;
import com.velmemex.fishbone.ui.fragment.misc.PictureSelectFragment;
import com.velmemex.fishbone.ui.libary.HorizontalListView;
import com.velmemex.fishbone.ui.pop.LoadingPopup;
import app.common.AdjunctListUtil;
import app.common.CommonUtils;
import app.common.MediaCapture;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import callback.AdjunctCallback;
import callback.SelectUserCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PostCreateFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, AdjunctCallback, SelectUserCallback {
    private ImageView mAddConcernImg;
    private TextView mAddConcernTx;
    /**
     * Package-visible so the dialog listeners can reach it; created in onViewCreated, so it is
     * null before the view exists.
     */
    AdjunctAdapter mAdjunctAdapter;
    private TextView mBack;
    private HorizontalListView mAttachListView;
    private EditText mEditContent;
    private LinearLayout mFragmentAttachLayout;
    /**
     * Created on first upload and reused for later ones.
     */
    MultiFileUploader mMultiFileUpload;
    private TextView mPublish;
    private TextView mPushSend;
    private Switch mSwitchPush;
    private ImageView mAttachNumImg;
    private TextView mAttachNumTx;
    private ImageView mCamera;
    private ImageView mPhoto;
    private ImageView mDocument;
    /**
     * Holds Person objects; set in the constructor and never reassigned, so it is never null.
     */
    private List mConcernList;
    /**
     * Created on first use by showLoadingOperate and reused after that.
     */
    private LoadingPopup operatePop;

    public PostCreateFragment() {
        this.mConcernList = new ArrayList();
    }

    /**
     * Always returns true, so onBackPressed treats back as handled. When the draft has changes the
     * fragment stays open until one of the leave dialog's listeners acts.
     */
    private boolean clickBackConfirmPrompt() {
        if (isViewDataChanged()) {
            ConfirmDialog dialog = new ConfirmDialog(this.baseActivity, R.string.post_leave_title, DialogButton.BUTTON_TWO);
            dialog.setCancelListener(new PostCreateLeaveCancelListener(this, dialog));
            dialog.setNeutralListener(new PostCreateLeaveConfirmListener(this, dialog));
            dialog.setContentText(R.string.post_leave_content);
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
     * content is the 30-character summary from operateClickPublish; it becomes the post's name,
     * and the post is sent with an empty attachment id list.
     */
    private void createPostNoAttaches(String content) {
        showLoadingOperate(R.string.tk_submitting);
        publishPost(content, new ArrayList(), new Handler(new ContactCreatedHandler(this)));
    }

    final ArrayList getAttachFiles() {
        return this.mAdjunctAdapter.getAdjuncts();
    }

    /**
     * Returns an empty list when nothing is selected; otherwise it holds the UUIDs in selection
     * order.
     */
    private ArrayList getConcernUuid() {
        ArrayList uuidList = new ArrayList();
        if (!(this.mConcernList == null || this.mConcernList.isEmpty())) {
            int size = this.mConcernList.size();
            for (int i = 0; i < size; i++) {
                uuidList.add(((Person) this.mConcernList.get(i)).getUuid());
            }
        }
        return uuidList;
    }

    /**
     * Keeps only TYPE_ADJUNCT_PIC entries: for [picture a, file b, picture c] it returns [a, c].
     */
    final ArrayList getPicPathListFromAttaches() {
        ArrayList imageList = getAttachFiles();
        ArrayList picPathList = new ArrayList();
        int size;
        if (imageList != null && imageList.size() > 0) {
            size = imageList.size();
            for (int i = 0; i < size; i++) {
                if (((Adjunct) imageList.get(i)).getType() == AdjunctType.TYPE_ADJUNCT_PIC) {
                    picPathList.add(((Adjunct) imageList.get(i)).getPath());
                }
            }
        }
        return picPathList;
    }

    private String getPostContent() {
        return this.mEditContent.getText().toString();
    }

    private void initAttachIcon() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mAttachNumImg.getLayoutParams();
        layoutParams.addRule(11, -1);
        this.mAttachNumImg.setLayoutParams(layoutParams);
    }

    private void initView(View view) {
        this.mBack = (TextView) view.findViewById(R.id.top_title_input_back);
        this.mPublish = (TextView) view.findViewById(R.id.top_title_input_publish);
        this.mPushSend = (TextView) view.findViewById(R.id.title_push_send);
        this.mAddConcernTx = (TextView) view.findViewById(R.id.title_add_concren_user_tx);
        this.mSwitchPush = (Switch) view.findViewById(R.id.title_push_switch);
        this.mAddConcernImg = (ImageView) view.findViewById(R.id.title_add_concren_user_img);
        this.mAttachNumTx = (TextView) view.findViewById(R.id.tow_num_attach);
        this.mAttachNumImg = (ImageView) view.findViewById(R.id.tow_num_img);
        this.mEditContent = (EditText) view.findViewById(R.id.edit_content);
        this.mCamera = (ImageView) view.findViewById(R.id.bottom_camera_img);
        this.mPhoto = (ImageView) view.findViewById(R.id.bottom_photo_img);
        this.mDocument = (ImageView) view.findViewById(R.id.bottom_document_img);
        this.mAttachListView = (HorizontalListView) view.findViewById(R.id.attach_horizontallistview);
        this.mFragmentAttachLayout = (LinearLayout) view.findViewById(R.id.fragment_attach_layout);
        initAttachIcon();
    }

    /**
     * Paths are compared ignoring case, so "/x/A.jpg" and "/x/a.jpg" count as the same file.
     */
    private boolean isHaveSameFile(Adjunct attach) {
        ArrayList attachList = getAttachFiles();
        if (attachList == null || attachList.isEmpty()) {
            return false;
        }
        int size = attachList.size();
        for (int i = 0; i < size; i++) {
            if (((Adjunct) attachList.get(i)).getPath().equalsIgnoreCase(attach.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True whenever the switch is on; the same value is sent as post_send_push and saved as
     * KEY_SEND_PUSH.
     */
    private boolean isPushStateChanged() {
        return this.mSwitchPush.isChecked();
    }

    /**
     * Any one of these makes back ask for confirmation: push on, text that CommonUtils.isBlank
     * does not treat as blank, at least one attachment, or at least one concerned user.
     */
    private boolean isViewDataChanged() {
        return isPushStateChanged() || !CommonUtils.isBlank(getPostContent()) || getAttachFiles().size() > 0 || this.mConcernList.size() > 0;
    }

    /**
     * Sends the current UUIDs with isSingle false, and the fragment's tag so the picker can report
     * back.
     */
    private void operateClickAddConcern() {
        ArrayList uuidList = new ArrayList();
        for (int i = 0; i < this.mConcernList.size(); i++) {
            uuidList.add(((Person) this.mConcernList.get(i)).getUuid());
        }
        Bundle data = new Bundle();
        data.putStringArrayList("uuids", uuidList);
        data.putBoolean("isSingle", false);
        data.putString("fragment_name", getTag());
        this.baseActivity.showFragment(AddUserFragment.class, "POST_CREATE_ADD_CONCERNERS", true, data);
    }

    /**
     * Opening the panel is scheduled after a 200 delay, after the keyboard has been hidden;
     * closing happens at once.
     */
    private void operateClickAttachNumView() {
        hideKey();
        if (this.mFragmentAttachLayout.getVisibility() == View.GONE) {
            new PostCreateShowAttachTask(this, 200);
        } else {
            showAttachLayout(false);
        }
    }

    private void operateClickBack() {
        hideKey();
        clickBackConfirmPrompt();
    }

    private void operateClickCamera() {
        MediaCapture.startCapture(this);
    }

    /**
     * The empty check uses the raw length, so whitespace-only text passes. The 30-character
     * summary computed here is used only on the path without attachments; after an upload,
     * sendOnePostWithAttaches truncates the text again.
     */
    private void operateClickPublish() {
        if (this.mEditContent.getText().toString().length() <= 0) {
            ToastUtil.showResDialog(R.string.post_content_empty);
            return;
        }
        String summary = CommonUtils.truncate(getPostContent(), 30);
        hideKey();
        showAttachLayout(false);
        if (getAttachFiles().size() > 0) {
            startUploadAttaches(getAttachFiles());
        } else {
            createPostNoAttaches(summary);
        }
    }

    private void operateClickSelectDoc() {
        Bundle data = new Bundle();
        data.putString("fragment_name", getTag());
        this.baseActivity.showFragment(FileListSubFragment.class, "FILE_LIST_SUBFRAGMENT", true, data);
    }

    private void operateClickSelectPic() {
        Bundle data = new Bundle();
        data.putString("fragment_name", getTag());
        this.baseActivity.showFragment(PictureSelectFragment.class, "PICTURE_SELECT_SUB_FRAGMENT", true, data);
    }

    /**
     * summary, push flag, concerned UUIDs, escaped name, escaped content and attachment ids are
     * sent as one ACT_POST_ADD_REQ; the reply goes to the given handler. The summary itself is not
     * escaped.
     */
    private void publishPost(String title, ArrayList attachList, Handler handler) {
        JSONObject param = new JSONObject();
        String content = getPostContent();
        // Long contents get a 97-character summary followed by "..."
        if (content.length() > 100) {
            param.put("summary", content.substring(0, 97) + "...");
        } else {
            param.put("summary", content);
        }
        param.put("post_send_push", Boolean.valueOf(isPushStateChanged()));
        param.put("post_concerners", getConcernUuid());
        param.put("name", CommonUtils.escape(title));
        param.put("content", CommonUtils.escape(content));
        param.put("attach_ids", attachList);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_POST_ADD_REQ, param, handler);
    }

    /**
     * Keys of the upload map are ignored; only each AdjunctItem's attach id is kept, in the map's
     * iteration order.
     */
    final void sendOnePostWithAttaches(Map fileLists) {
        ArrayList attachUuids = new ArrayList();
        for (AdjunctItem item : (Collection<AdjunctItem>) fileLists.values()) {
            attachUuids.add(item.getAttachId());
        }
        publishPost(CommonUtils.truncate(getPostContent(), 30), attachUuids, new Handler(new AddressCoverCancelListener(this)));
    }

    /**
     * With no concerner, or an empty summary string, the text falls back to the plain
     * post_concern_label string.
     */
    private void setAddConcernView(boolean hasConcerner, String unimportantConcernsStr) {
        this.mAddConcernImg.setImageResource(hasConcerner ? R.drawable.post_concern_on : R.drawable.post_concern_off);
        Resources resources = this.baseActivity.getResources();
        this.mAddConcernTx.setTextColor(resources.getColor(hasConcerner ? R.color.tk_add_num_off : R.color.post_concern_text_off));
        String txt = resources.getString(R.string.post_concern_label);
        if (hasConcerner) {
            this.mAddConcernTx.setText(TextUtils.isEmpty(unimportantConcernsStr) ? txt : unimportantConcernsStr);
            return;
        }
        this.mAddConcernTx.setText(txt);
    }

    private void setAdjunctData() {
        this.mAdjunctAdapter = new AdjunctAdapter(this.baseActivity, null);
        this.mAttachListView.setAdapter(this.mAdjunctAdapter);
    }

    /**
     * 0 gives an empty label, 3 gives "3".
     */
    final void setAdjunctNum(int size) {
        this.mAttachNumTx.setText(size != 0 ? "" + size : "");
    }

    private void setAttachImgAndNumColor(boolean b) {
        this.mAttachNumImg.setImageResource(b ? R.drawable.tk_adjunct_on : R.drawable.tk_adjunct_off);
        this.mAttachNumTx.setTextColor(getResources().getColor(b ? R.color.doc_state_text : R.color.tk_add_num_off));
    }

    private void setBackTx(String txt) {
        this.mBack.setText(txt);
    }

    private void setListener() {
        this.mBack.setOnClickListener(this);
        this.mPublish.setOnClickListener(this);
        this.mPushSend.setOnClickListener(this);
        this.mAddConcernTx.setOnClickListener(this);
        this.mSwitchPush.setOnCheckedChangeListener(this);
        this.mAttachNumImg.setOnClickListener(this);
        this.mCamera.setOnClickListener(this);
        this.mPhoto.setOnClickListener(this);
        this.mDocument.setOnClickListener(this);
        this.mAttachListView.setOnItemClickListener(this);
        this.mEditContent.setOnTouchListener(this);
    }

    /**
     * Besides showing or hiding the panel, it re-colours the icon and re-reads the count from the
     * adapter, so callers don't set the count themselves.
     */
    final void showAttachLayout(boolean b) {
        this.mFragmentAttachLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        setAttachImgAndNumColor(b);
        setAdjunctNum(this.mAdjunctAdapter.getCount());
    }

    /**
     * The uploader and its callback are bound to this fragment once; each publish calls upload
     * again with the current attachments.
     */
    private void startUploadAttaches(ArrayList attachFiles) {
        if (this.mMultiFileUpload == null) {
            this.mMultiFileUpload = new MultiFileUploader(new PostCreateUploadCallback(this));
        }
        this.mMultiFileUpload.upload(R.string.post_upload_title, getActivity(), attachFiles);
    }

    /**
     * Selections are applied only when persons is non-null and isSingle is true.
     */
    public void HandleSelectedUser(ArrayList persons, Boolean isSingle, Bundle bundle) {
        if (persons != null && isSingle.booleanValue()) {
            changePostConcern(persons);
        }
    }

    /**
     * A duplicate path is not added, but the panel is still shown.
     */
    public void addPostCreateAttachFile(Adjunct fileAttach) {
        if (!isHaveSameFile(fileAttach)) {
            this.mAdjunctAdapter.addAdjunct(fileAttach);
        }
        showAttachLayout(true);
    }

    /**
     * A null or empty list changes nothing and leaves the panel as it is; otherwise each new path
     * is added, then the list and panel refresh once.
     */
    public void addPostCreateAttachFiles(ArrayList attachFiles) {
        if (attachFiles != null && !attachFiles.isEmpty()) {
            int size = attachFiles.size();
            for (int i = 0; i < size; i++) {
                Adjunct fileAttach = (Adjunct) attachFiles.get(i);
                if (!isHaveSameFile(fileAttach)) {
                    this.mAdjunctAdapter.addAdjunct(fileAttach);
                }
            }
            this.mAdjunctAdapter.notifyDataSetChanged();
            showAttachLayout(true);
        }
    }

    /**
     * A null list only resets the view. An empty list also clears mConcernList.
     */
    public void changePostConcern(List concernList) {
        // For three people whose first is named N the label reads "N等3个人"; for one person it is
        // just the name.
        if (concernList != null && concernList.size() > 0) {
            this.mConcernList.clear();
            this.mConcernList.addAll(concernList);
            boolean hasConcerner = false;
            String unimportantConcernsStr = "";
            if (this.mConcernList.size() == 0) {
                hasConcerner = false;
            } else {
                Person p0 = (Person) this.mConcernList.get(0);
                if (this.mConcernList.size() == 1) {
                    hasConcerner = true;
                    unimportantConcernsStr = "" + p0.getName();
                } else if (this.mConcernList.size() > 1) {
                    hasConcerner = true;
                    unimportantConcernsStr = p0.getName() + "等" + this.mConcernList.size() + "个人";
                }
            }
            setAddConcernView(hasConcerner, unimportantConcernsStr);
            return;
        }
        if (concernList != null) {
            this.mConcernList.clear();
        }
        setAddConcernView(false, "");
    }

    /**
     * Does nothing if the popup was never created.
     */
    public void closeLoadingOperate() {
        if (this.operatePop != null) {
            this.operatePop.closePopup();
        }
    }

    public void handleAdjunctRefreshed(ArrayList result) {
        refreshPostCreatePicAttaches(result);
    }

    public void handleAdjunctSelected(ArrayList result) {
        addPostCreateAttachFiles(result);
    }

    /**
     * Only a successful result with request code 33 adds an attachment; the panel is shown after
     * every result, including cancelled ones.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            File file;
            switch (requestCode) {
                // Photo taken through MediaCapture.startCapture
                case 33:
                    if (!TextUtils.isEmpty(MediaCapture.capturePath)) {
                        file = new File(MediaCapture.capturePath);
                        // Added as a picture with its size from file.length(), without the
                        // duplicate-path check used by the pickers.
                        Adjunct attach = new Adjunct(file.getName(), MediaCapture.capturePath, file.length(), AdjunctType.TYPE_ADJUNCT_PIC, AdjunctType.TYPE_ADJUNCT_PIC);
                        this.mAdjunctAdapter.addAdjunct(attach);
                        this.mAdjunctAdapter.notifyDataSetChanged();
                        break;
                    }
                    break;
            }
        }
        showAttachLayout(true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected boolean onBackPressed() {
        return clickBackConfirmPrompt();
    }

    /**
     * The switch is read directly when publishing or saving, so a toggle needs no handling here.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Clicks on views with no case, such as title_push_send, fall to default and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_input_back:
                operateClickBack();
                return;
            case R.id.bottom_camera_img:
                operateClickCamera();
                return;
            case R.id.bottom_document_img:
                operateClickSelectDoc();
                return;
            case R.id.bottom_photo_img:
                operateClickSelectPic();
                return;
            case R.id.title_add_concren_user_tx:
                operateClickAddConcern();
                return;
            case R.id.top_title_input_publish:
                operateClickPublish();
                return;
            case R.id.tow_num_img:
                operateClickAttachNumView();
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the keyboard and keeps it hidden on entry; onViewStateRestored
        // sets the same mode again.
        this.baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.post_create_fragment, container, false);
    }

    /**
     * The captured position is shared by both dialog buttons, so remove and open act on the tapped
     * entry.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ConfirmDialog2 dialog = new ConfirmDialog2(this.baseActivity, R.string.tk_attach_title, DialogButton.BUTTON_ONE);
        dialog.setNeutralListener(new PostCreateItemCancelListener(this, dialog));
        dialog.setRight(R.string.doc_dialog_cancel);
        dialog.setAdjunct(this.mAdjunctAdapter.getAdjunct(position));
        dialog.setRemoveClickListener(new PostCreateAttachRemoveListener(this, position, dialog));
        dialog.setOpenClickListener(new PostCreateAttachOpenListener(this, dialog, position));
        dialog.show();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Concerned users are saved only as UUIDs; onViewStateRestored rebuilds the Person objects
        // through ContactManager.
        outState.putParcelableArrayList("KEY_ADJUNCT", getAttachFiles());
        outState.putStringArrayList("KEY_USER_UUIDS", getConcernUuid());
        outState.putBoolean("KEY_SEND_PUSH", isPushStateChanged());
        outState.putString("KEY_CONTENT", getPostContent());
    }

    /**
     * Tapping the text field closes the attachment panel; returning false lets the EditText still
     * handle the touch.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.edit_content:
                showAttachLayout(false);
                break;
        }
        return false;
    }

    /**
     * initView must run first because setListener and setAdjunctData use its views; the adapter
     * must exist before onViewStateRestored restores attachments into it.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setAdjunctData();
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Fields are restored only from a saved state; on a fresh start the views keep their
        // layout defaults.
        if (savedInstanceState != null) {
            ArrayList attachFiles = savedInstanceState.getParcelableArrayList("KEY_ADJUNCT");
            if (!(attachFiles == null || attachFiles.isEmpty())) {
                this.mAdjunctAdapter.setAdjuncts(attachFiles);
                showAttachLayout(true);
            }
            this.mSwitchPush.setChecked(savedInstanceState.getBoolean("KEY_SEND_PUSH"));
            this.mEditContent.setText(savedInstanceState.getString("KEY_CONTENT"));
            List storedUuids = savedInstanceState.getStringArrayList("KEY_USER_UUIDS");
            // People whose UUID resolves to no Person, or to one with an empty UUID, are dropped.
            // An absent or empty saved list leaves mConcernList untouched.
            if (storedUuids != null && !storedUuids.isEmpty()) {
                List persons = new ArrayList();
                for (int i = 0; i < storedUuids.size(); i++) {
                    Person person = ContactManager.getInstance().getOrCreatePerson((String) storedUuids.get(i));
                    if (!(person == null || TextUtils.isEmpty(person.getUuid()))) {
                        persons.add(person);
                    }
                }
                changePostConcern(persons);
            }
        }
    }

    /**
     * Removes the deleted entries from the adapter, then shows the panel only if any attachments
     * remain.
     */
    protected void refreshPostCreatePicAttaches(ArrayList deletedAttachmentsList) {
        AdjunctListUtil.removeAdjunctsIn(deletedAttachmentsList, this.mAdjunctAdapter);
        showAttachLayout(getAttachFiles().size() != 0);
    }

    /**
     * The single popup is reused, so each call only replaces its text before showing it.
     */
    public void showLoadingOperate(int txId) {
        if (this.operatePop == null) {
            this.operatePop = new LoadingPopup(this.baseActivity);
        }
        this.operatePop.setLoadingText(txId);
        this.operatePop.showPopup();
    }
}
