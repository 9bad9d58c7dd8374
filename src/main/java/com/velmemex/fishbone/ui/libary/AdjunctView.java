package com.velmemex.fishbone.ui.libary;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.file.FileUploadListener;
import com.velmemex.fishbone.file.FileUploader;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.fragment.misc.PictureSelectFragment;

import java.io.File;
import java.util.ArrayList;

import app.common.MediaCapture;
import app.util.ToastUtil;

/**
 * 申请表单的附件区：列出已选的附件（图片和其他文件），提交时给出它们在服务器上的文件 id。
 * "添加附件" opens the picture picker, which hands the chosen pictures to the host screen (found by
 * its tag) through handleAdjunctSelected; a photo taken with MediaCapture comes back through
 * handleActivityResult. A local file is uploaded here and counts once it has its id.
 */
public class AdjunctView {

    private final BaseActivity activity;
    private final String hostTag;
    /** Null when the host layout has no attachment list; the adjuncts are still kept. */
    private final ViewGroup listView;
    private final ArrayList<Adjunct> adjuncts = new ArrayList<Adjunct>();
    private int maxCount = 9;
    private int adjunctType = 0;
    /** The camera button of the host layout, or null when it has none. */
    private final CameraTextView cameraTextView;

    public AdjunctView(BaseActivity activity, View root, String hostTag) {
        this.activity = activity;
        this.hostTag = hostTag;
        this.listView = (ViewGroup) root.findViewById(R.id.adjunct_list);
        View camera = root.findViewById(R.id.adjunct_camera);
        this.cameraTextView = camera instanceof CameraTextView ? (CameraTextView) camera : null;
        View add = root.findViewById(R.id.adjunct_add);
        if (add != null) {
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putString("fragment_name", AdjunctView.this.hostTag);
                    AdjunctView.this.activity.startFragment(PictureSelectFragment.class,
                            "PICTURE_SELECT_SUB_FRAGMENT", true, data);
                }
            });
        }
    }

    public CameraTextView getCameraTextView() {
        return cameraTextView;
    }

    public void initData() {
        refreshList();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAdjunctType(int adjunctType) {
        this.adjunctType = adjunctType;
    }

    /** Adds the picked adjuncts up to the maximum count. */
    public void addApplyPicAttaches(ArrayList relArray) {
        if (relArray != null) {
            for (Object o : relArray) {
                if (adjuncts.size() >= maxCount) {
                    break;
                }
                adjuncts.add((Adjunct) o);
                upload((Adjunct) o);
            }
        }
        refreshList();
    }

    /** A local file not yet on the server is uploaded; the reply's file id becomes its id. */
    private void upload(final Adjunct adjunct) {
        if ((adjunct.getFileId() != null && !adjunct.getFileId().isEmpty()) || adjunct.getPath() == null) {
            return;
        }
        new FileUploader().upload(adjunct.getPath(), new FileUploadListener() {
            public void onStart() {
            }

            public void onProgress(long uploadSize, long totalSize) {
            }

            public void onSuccess(String result) {
                JSONObject reply = JSONObject.parseObject(result);
                if (reply != null && reply.getIntValue("result") == 0 && reply.getJSONObject("file") != null) {
                    adjunct.setUuid(reply.getJSONObject("file").getString("uuid"));
                    adjunct.setUrl(reply.getString("url"));
                    adjunct.setUploaded(true);
                } else {
                    ToastUtil.showShortToast("附件上传失败");
                }
            }

            public void onFailure(String error) {
                ToastUtil.showShortToast("附件上传失败");
            }

            public void onFinish() {
            }
        });
    }

    public void addNonPicAdjuncts(ArrayList relArray) {
        addApplyPicAttaches(relArray);
    }

    /** Replaces every adjunct with the given ones. */
    public void refreshPicAttaches(ArrayList relArray) {
        adjuncts.clear();
        addApplyPicAttaches(relArray);
    }

    public void setAdjuncts(ArrayList relArray) {
        refreshPicAttaches(relArray);
    }

    public ArrayList getAdjuncts() {
        return new ArrayList<Adjunct>(adjuncts);
    }

    /** Attachments of an application being re-applied: objects with uuid, name, url and size. */
    public void setAttachFiles(JSONArray attachArray) {
        adjuncts.clear();
        if (attachArray != null) {
            for (int i = 0; i < attachArray.size(); i++) {
                JSONObject attach = attachArray.getJSONObject(i);
                Adjunct adjunct = new Adjunct();
                adjunct.setUuid(attach.getString("uuid"));
                adjunct.setName(attach.getString("name"));
                adjunct.setUrl(attach.getString("url"));
                adjunct.setSize(attach.getLongValue("size"));
                adjunct.setType(AdjunctType.TYPE_ADJUNCT_PIC);
                adjunct.setRemote(true);
                adjunct.setUploaded(true);
                adjuncts.add(adjunct);
            }
        }
        refreshList();
    }

    /** The server file ids of the adjuncts; one not yet on the server has none and is left out. */
    public ArrayList<String> getAttachFileIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (Adjunct adjunct : adjuncts) {
            if (adjunct.getFileId() != null && !adjunct.getFileId().isEmpty()) {
                ids.add(adjunct.getFileId());
            }
        }
        return ids;
    }

    public ArrayList<String> getAttachmentIds() {
        return getAttachFileIds();
    }

    public void loadAdjuncts(JSONArray attachArray) {
        setAttachFiles(attachArray);
    }

    public ArrayList<String> getAdjunctList() {
        return getAttachFileIds();
    }

    public ArrayList<String> getAttachFiles() {
        return getAttachFileIds();
    }

    public ArrayList<String> getPicAttaches() {
        return getAttachFileIds();
    }

    /** The server addresses of the adjuncts that are on the server. */
    public ArrayList<String> getUploadUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        for (Adjunct adjunct : adjuncts) {
            if (adjunct.getUrl() != null) {
                urls.add(adjunct.getUrl());
            }
        }
        return urls;
    }

    public void handleResult(int requestCode, int resultCode) {
        handleActivityResult(requestCode, resultCode);
    }

    public void clearAll() {
        release();
    }

    /** A photo taken with MediaCapture (request 33) is at its capture path. */
    public void handleActivityResult(int requestCode, int resultCode) {
        File photo = new File(MediaCapture.capturePath);
        if (requestCode == 33 && resultCode == android.app.Activity.RESULT_OK && photo.isFile()) {
            ArrayList<Adjunct> taken = new ArrayList<Adjunct>();
            taken.add(new Adjunct(photo.getName(), photo.getPath(), photo.length(), AdjunctType.TYPE_ADJUNCT_PIC,
                    AdjunctType.TYPE_ADJUNCT_PIC));
            addApplyPicAttaches(taken);
        }
        refreshList();
    }

    public void release() {
        adjuncts.clear();
        if (listView != null) {
            listView.removeAllViews();
        }
    }

    private void refreshList() {
        if (listView == null) {
            return;
        }
        listView.removeAllViews();
        for (Adjunct adjunct : adjuncts) {
            TextView item = new TextView(activity);
            item.setText(adjunct.getName());
            listView.addView(item);
        }
        listView.setVisibility(adjuncts.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
