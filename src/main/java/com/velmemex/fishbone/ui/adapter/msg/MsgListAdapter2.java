/*
 * Backs a chat message list. It keeps an ordered list of IMMessage objects, and getView picks a
 * text, file, voice or group-tip row for each one, binding sender, time label, send state and read
 * state into reused view holders. Messages enter through addLast, which first drops any entry with
 * the same uuid and then keeps the list ordered by version, inserting late arrivals in place and
 * deciding which rows carry a time label. Click and long-click events from the holders come back
 * into the package-level methods here, which play voice, open attachments or show action dialogs.
 * Voice playback uses shared state (one MediaPlayer, one playing holder and the system audio
 * mode), and stopVoicePlayback resets all of it.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.file.AdjunctItem;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.group.GroupState;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.im.MessageSegment;
import com.velmemex.fishbone.im.SegmentType;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.PicturePreviewActivity;
import com.velmemex.fishbone.ui.dialog.ActionDialog;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.fragment.misc.AdjunctDownloadFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgTransmitFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgUnReadFragment;
import com.velmemex.fishbone.ui.fragment.task.TaskAddFragment;
import com.velmemex.fishbone.ui.fragment.user.UserInfoFragment;
import com.velmemex.fishbone.ui.libary.CircleImageView;
import com.velmemex.fishbone.ui.libary.FishLoading;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.protocol.ChatTargetType;
import app.protocol.MessageSendStatus;
import app.protocol.MessageType;
import app.util.ChatRecordOpera;
import app.util.DisplayUtil;
import app.util.FileUtils;
import util.ImageUtils;
import app.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MsgListAdapter2 extends BaseAdapter {

    /**
     * Row direction codes returned by getItemViewType: 0 for messages from other users and 1 for
     * messages whose sender is the current user. getViewTypeCount reports exactly these two, so
     * every row kind shares them.
     */
    private static final int TYPE_PRI_RECEIVE = 0;
    private static final int TYPE_PRI_SEND = 1;



    private LayoutInflater inflater;
    /**
     * Messages in display order, lowest version first; entries are cast to IMMessage on every
     * read.
     */
    private ArrayList messages;
    /**
     * Epoch seconds of the last message that addLast gave a time label. The starting value -1
     * makes the first appended message always get one, and clear restores it.
     */
    private long lastTipTimeSec = -1;
    /**
     * Read once at construction, so getItemViewType keeps comparing senders against the user who
     * was current at that moment.
     */
    private String selfUserId;
    /**
     * One rotation animation shared by every status icon that shows the sending state.
     */
    private Animation sendingAnimation;

    //语音播放
    private MediaPlayer mediaPlayer;
    /**
     * True from the moment toggleVoicePlay starts a file until stopVoicePlayback runs. It keeps
     * stopVoicePlayback from stopping the player twice and lets a second tap on the same row act
     * as stop.
     */
    private boolean voicePlaying;
    /**
     * Holder whose icon animates for the current playback; null whenever nothing is playing.
     */
    private FileMsgViewHolder playingVoiceHolder;
    private AudioManager mAudioManager;

    //加载文件
    BaseActivity activity;
    /**
     * Holder of the file row bound most recently in getFileItemView; setDownloadProgress writes to
     * its progress bar.
     */
    private ProgressMsgViewHolder currentFileHolder;
    FishLoading mFishLoading;

    /**
     * Needs a current user in ContactManager, because its id is read here and kept for the
     * adapter's lifetime.
     */
    public MsgListAdapter2(BaseActivity activity) {
        inflater = LayoutInflater.from(activity);
        messages = new ArrayList();
        selfUserId = ContactManager.getInstance().getCurrentUser().getId();
        //消息发送动画
        this.activity = activity;
        sendingAnimation = AnimationUtils.loadAnimation(activity, R.anim.msg_send_progress);

        mFishLoading = new FishLoading(this.activity);


        mAudioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);//获取系统音频的管理，用来设置AudioMananger的属性
    }

    /**
     * 加载消息2
     */
    private View inflateLayoutForType(final int type,View convertView, final ViewGroup parent) {
        // Inflates the text-bubble layout for the row direction; any type other than 0 or 1
        // returns the passed view unchanged.
        switch (type) {
            case TYPE_PRI_RECEIVE:
                convertView = inflater.inflate(R.layout.adapter_im_pri_bubble_receive, parent, false);
                break;
            case TYPE_PRI_SEND:
                convertView = inflater.inflate(R.layout.adapter_im_pri_bubble_send, parent, false);
        }
        return convertView;
    }


    /**
     * //设置消息的框
     *
     * @param duration
     * @param layout
     */
    private void setBubbleWidth(int duration, LinearLayout layout) {
        // Bubble width grows with voice duration from a fifth of the screen width up to a cap of
        // three fifths. On a 1080 px screen, minWidth is 216 and maxWidth is 648: 10 seconds gives
        // 216 + 10*648/60 = 324, and 40 seconds or more reaches the 648 cap. The layout's
        // parameters must be RelativeLayout ones, or the cast fails.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                layout.getLayoutParams();
        int minWidth = DisplayUtil.getScreenWidth() / 5;
        int maxWidth = minWidth * 3;
        int width = minWidth + duration * maxWidth / 60;
        params.width = width <= maxWidth ? width : maxWidth;
        layout.setLayoutParams(params);
    }


    /**
     * Group tip rows have their own layout. All row kinds share the two view types, so a recycled
     * view is reused only when its tag is a TipViewHolder; otherwise a fresh tip layout is
     * inflated.
     */
    private View bindGroupTips(View convertView, final ViewGroup parent, IMMessage imMessage) {
        TipViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_im_grp_tip, parent, false);
            holder = new TipViewHolder(convertView);
            findTipViews(holder, convertView);

        } else {
            Object object = convertView.getTag();
            if (object instanceof TipViewHolder) {
                holder = (TipViewHolder) object;
            }
            if (holder == null) {
                convertView = inflater.inflate(R.layout.adapter_im_grp_tip, parent, false);
                holder = new TipViewHolder(convertView);
                findTipViews(holder, convertView);
            }
        }

        // The time label is shown or hidden first, and the tip text then comes straight from
        // getDisplayText.
        bindMessageText(imMessage, holder.timeText);
        holder.tipText.setText(imMessage.getDisplayText());
        return convertView;
    }



    /**
     * 显示已发送消息的阅读状态
     */
    private void setReadStatus(int i, TextView tipTextView, int type) {
        //读取发送消息的阅读状态
        if (type == TYPE_PRI_SEND) {
            // Only sent rows get a read line, and only when the chat target is not the current
            // user. For received rows the view is left as it was bound before.
            IMMessage imMsg = getMessage(i);
            if (!imMsg.getTarget().getId().equalsIgnoreCase(ContactManager.getInstance()
                    .getCurrentUser().getId())) {
                // A positive count shows 未读 in private chats and a count-based text in group chats
                // (3 unread gives 3人未读). Zero shows 已读 or 全部已读, and a negative count clears and
                // hides the line. Session types outside the listed cases keep the starting text.
                int unreadNum = imMsg.getUnreadNum();
                tipTextView.setVisibility(View.VISIBLE);
                String text = "未读";
                if (unreadNum > 0) {
                    //设置未阅读返回文本
                    ChatTargetType sessionType = getMessage(i).getSessionType();
                    switch (sessionType) {
                        case PRIVATE_NORMAL:
                            text = "未读";
                            break;
                        case GROUP_DEPT:
                        case GROUP_NORMAL:
                            text = unreadNum + "人未读";
                            break;
                        default:
                            break;
                    }
                    tipTextView.setTextColor(activity.getResources().getColor(R.color.msg_unread_status));
                    tipTextView.setText(text);
                } else if (unreadNum == 0) {
                    //设置阅读完文字
                    ChatTargetType sessionType = getMessage(i).getSessionType();
                    text = "全部已读";

                    switch (sessionType) {
                        case PRIVATE_NORMAL:
                            text = "已读";
                            break;
                        case GROUP_DEPT:
                        case GROUP_NORMAL:
                            text = "全部已读";
                            break;
                        default:
                            break;
                    }
                    tipTextView.setTextColor(activity.getResources().getColor(R.color.msg_read_status));
                    tipTextView.setText(text);
                } else {
                    tipTextView.setText("");
                    tipTextView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Only sent rows get a status text. A status outside the three listed leaves whatever text was
     * bound before, which in file rows is the view or download tip.
     */
    private void setSendStatusText(int type, TextView textView, MessageSendStatus sendStatus) {
        if (type == TYPE_PRI_SEND) {
            if (sendStatus == MessageSendStatus.MSG_SEND_UNFINISHED) {
                textView.setText("发送中...");
            } else if (sendStatus == MessageSendStatus.MSG_SEND_FAIL) {
                textView.setText("发送失败");
            } else if (sendStatus == MessageSendStatus.MSG_SEND_SUCCESS) {
                textView.setText("已发送");
            }
        }
    }






    /**
     * A tap on the row that is already playing stops playback and returns. Any other tap first
     * stops whatever plays, so at most one voice message plays at a time.
     */
    void toggleVoicePlay(int position, BaseMsgViewHolder holder) {
        IMMessage item = getMessage(position);
        if (voicePlaying && playingVoiceHolder == holder) {
            stopVoicePlayback();
            return;
        }

        stopVoicePlayback();
        // A remote voice URL is mapped to its cached copy under the voice directory; a plain path
        // is used as is. Playback starts only when that file exists, so a tap on a voice whose
        // file is missing does nothing.
        String voiceFilePath = item.getVoiceUrl();
        if (URLUtil.isValidUrl(voiceFilePath)) {
            voiceFilePath = CachePaths.getVoiceDir() + CommonUtils.toLocalFileName(voiceFilePath);
        }
        if (FileUtils.fileExists(voiceFilePath)) {
            voicePlaying = true;
            // handleItemClick only routes FileMsgViewHolder instances here, which makes this cast
            // hold for that path.
            playingVoiceHolder = (FileMsgViewHolder) holder;
            startPlayVoice(voiceFilePath);
            // When the player fails, startPlayVoice resets voicePlaying through stopVoicePlayback,
            // so the read mark is written only for playback that actually started.
            if (voicePlaying) {
                markVoiceRead(item);
            }
        }
    }

    /**
     * Rebuilds the bubble text from the message's parsed segments, turning each into a spanned
     * piece and appending it. Link movement is set so anchors produced by the HTML helpers react
     * to taps.
     */
    private void bindTextContent(int i, TextMsgViewHolder holder) {//处理消息中的超链接和电话号码
        // Holders are reused and every segment is appended, so the old text must be cleared first
        // or it would stay in front of the new message.
        holder.contentText.setText("");
        holder.contentText.setClickable(true);
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        ArrayList segments = getMessage(i).getSegments();
        final int size = segments.size();
        for (int j = 0; j < size; j++) {
            MessageSegment msgSeg = (MessageSegment) segments.get(j);
            switch (msgSeg.getType()) {
                case PLAIN_TEXT:
                    appendHtmlText(msgSeg.getContent(), holder);
                    break;
                case FACE_IMAGE:
                    appendFaceHtml(msgSeg.getContent(), msgSeg.getType(), holder);
                    break;
                case NET_IMAGE:
                    // A network image that follows a non-image segment is pushed to its own line
                    // with a carriage return. Consecutive images need no separator here because
                    // each image already adds a break after itself.
                    if (j - 1 > -1 && ((MessageSegment) segments.get(j - 1)).getType() != SegmentType.NET_IMAGE) {
                        holder.contentText.append("\r");
                    }
                    appendFaceHtml(msgSeg.getContent(), msgSeg.getType(), holder);
                    // A line break follows an image only when more segments come after it, so a
                    // message that ends with an image gets no trailing empty line.
                    if (j + 1 < size) {
                        appendHtmlText("<br>", holder);
                    }
                    break;
                case HYPER_LINK:
                    appendLinkText(msgSeg.getContent(), holder);
                    break;
                case PHONE_NUM:
                    appendPlainHtml(msgSeg.getContent(), holder);
            }
        }
        holder.contentText.setClickable(true);
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Looks up the file row's views by id; the same ids are used in both the send and the receive
     * file layouts.
     */
    private void findFileViews(ProgressMsgViewHolder holder, View convertView) {
        holder.timeText = (TextView) convertView.findViewById(R.id.adapter_im_grp_top_time);
        holder.nicknameText = (TextView) convertView.findViewById(R.id.adapter_im_grp_content_tip2);
        holder.avatar = (CircleImageView) convertView.findViewById(R.id.adapter_im_grp_icon);
        holder.contentLayout = (RelativeLayout)
                convertView.findViewById(R.id.adapter_im_file_main_layout);

        holder.statusIcon = (ImageView) convertView.findViewById(R.id.adapter_im_file_pri_status_icon);
        holder.fileNameText = (TextView) convertView.findViewById(R.id.adapter_im_file_name);
        holder.fileSizeText = (TextView) convertView.findViewById(R.id.adapter_im_file_sz);
        holder.detailText = (TextView) convertView.findViewById(R.id.adapter_im_grp_file_tip_down);

        holder.imageView = (ImageView) convertView.findViewById(R.id.adapter_im_file_hand_icon);
        holder.nameText = (TextView) convertView.findViewById(R.id.adapter_im_grp_file_from);

        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
        // The progress bar starts hidden, and getFileItemView sets its visibility again on every
        // bind.
        holder.progressBar.setVisibility(View.GONE);

    }

    /**
     * The content, layout and status lookups here must match ids present in both the send and the
     * receive bubble layouts.
     */
    private void findTextViews(TextMsgViewHolder holder, View convertView) {
        holder.timeText = (TextView) convertView.findViewById(R.id.adapter_im_grp_top_time);
        holder.nicknameText = ((TextView) convertView.findViewById(R.id.adapter_im_grp_content_tip2));
        holder.avatar = (CircleImageView) convertView.findViewById(R.id.adapter_im_grp_icon);

        holder.contentText =
                (TextView) convertView.findViewById(R.id.adapter_im_grp_content_txt_receive);
        holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.adapter_im_file_main_layout);
        holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.adapter_im_grp_top_layout);

        holder.statusIcon =
                (ImageView) convertView.findViewById(R.id.adapter_im_file_pri_status_icon);
        holder.nameText = (TextView) convertView.findViewById(R.id.adapter_im_grp_file_from);
    }

    private void findTipViews(TipViewHolder holder, View convertView) {
        holder.tipText = (TextView) convertView.findViewById(R.id.adapter_im_grp_tip_txt);
        holder.timeText = (TextView) convertView.findViewById(R.id.adapter_im_grp_tip_time);
    }

    /**
     * In voice rows the text view with the size id shows the duration text written by
     * setVoiceDuration.
     */
    private void findVoiceViews(View convertView, FileMsgViewHolder holder) {
        holder.layout = (LinearLayout) convertView.findViewById(R.id.adapter_im_file_main_layout);
        holder.timeText = (TextView) convertView.findViewById(R.id.adapter_im_grp_top_time);
        holder.nicknameText = (TextView) convertView.findViewById(R.id.adapter_im_grp_content_tip2);
        holder.avatar = (CircleImageView) convertView.findViewById(R.id.adapter_im_grp_icon);
        holder.fileIcon = (ImageView) convertView.findViewById(R.id.adapter_im_file_icon);
        holder.fileName = (TextView) convertView.findViewById(R.id.adapter_im_file_size);
        holder.statusIcon = (ImageView) convertView.findViewById(R.id.adapter_im_file_status_icon);
        holder.nameText = (TextView) convertView.findViewById(R.id.adapter_im_grp_file_from);
    }

    //设置具有的监听器
    private void setClickListenerIfPresent(View view, ItemViewHolder holder) {
        // Layouts may lack some of these views, so a null view is skipped rather than given a
        // listener; the holder itself is the click handler.
        if (view != null) {
            view.setOnClickListener(holder);
        }
    }

    private void hideView(ImageView view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Marks an unheard received voice message by showing the status icon with the unread drawable.
     */
    private void showImageView(ImageView view) {
        view.setVisibility(View.VISIBLE);
        view.setImageResource(R.drawable.adapter_msg_voice_unread);
    }

    /**
     * Swaps in the playing drawable for the row direction and runs it. In bindVoiceItem this runs
     * while the local voice file is missing.
     */
    private void startVoiceIconAnimation(ImageView icon, int type) {
        AnimationDrawable animation = getVoiceIconDrawable(icon, type);
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Reflects the send state on the status icon. Success uses INVISIBLE, not GONE, so the icon's
     * space stays and the bubble does not shift. Failure shows a static fail image, and an
     * unfinished send shows the rotating loading image driven by the shared animation.
     */
    void updateSendStatusIcon(ImageView statusIcon, IMMessage imMessage) {
        switch (imMessage.getSendStatus()) {
            case MSG_SEND_SUCCESS:
                // The rotation is cleared before the icon is hidden, because a recycled icon may
                // still carry the animation from an unfinished send.
                statusIcon.clearAnimation();
                statusIcon.setVisibility(View.INVISIBLE);
                break;
            case MSG_SEND_FAIL:
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.clearAnimation();
                statusIcon.setImageResource(R.drawable.chat_msg_send_status_fail);
                break;
            case MSG_SEND_UNFINISHED:
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.loading_rotate);
                statusIcon.startAnimation(sendingAnimation);
                break;
        }
    }

    /**
     * Decides whether an attachment is already downloaded and routes to the right screen. A null
     * AdjunctItem is only logged.
     */
    private void openFileAttachment(AdjunctItem fileinfo) {
        // Action type 1 is used for the download-record lookup, for the state reset and as the
        // open type passed on. bindFileInfo uses the same literal 1, so the two must stay in step.
        int actiontype = 1;
        if (fileinfo == null) {
            Logger.getInstance().error("fileinfo == null");
        } else {

            long filesize = fileinfo.getSize();
            String url = fileinfo.getUrl();
            String filename = fileinfo.getName();
            // The record key is the folder name derived from the attachment URL, matching the
            // folder used in the default save path below.
            String fileid = CommonUtils.toFolderName(url);
            String userId = ContactManager.getInstance().getCurrentUser().getId();
            JSONObject downInfo = DatabaseManager.getInstance().getSettings().
                    queryRecord(userId, actiontype, fileid);

            //判读文件是否存在
            boolean fileIsExist = false;
            // Default path: the IM files directory, then the fileid folder, then the base file
            // name. It is replaced by the stored savepath whenever a download record exists.
            String savepath = CachePaths.getImFilesDir() + fileid + "/" + toLocalFileName(filename);
            if (downInfo != null && !downInfo.isEmpty()) {
                savepath = downInfo.getString("savepath");
                int state = downInfo.getIntValue("state");
                if (FileUtils.fileExists(savepath)) {
                    File file = new File(savepath);
                    long sz = file.length();
                    // A file on disk whose length differs from the expected size counts as
                    // incomplete: it is deleted and the download state is reset, so the user goes
                    // to the download screen instead of opening a partial file.
                    if (sz != filesize) {
                        FileUtils.deleteFile(savepath);
                        BaseApplication.getInstance().updateDownloadState(actiontype, fileid);
                    } else {
                        // Only a record whose state equals 2 and whose file size matches marks the
                        // file as present.
                        switch (state) {
                            case 2:
                                fileIsExist = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            //判断文件是否是图片
            boolean isImage = fileIsExist && CommonUtils.isImageFile(savepath);

            // A present image opens the picture preview. Present non-images and missing files both
            // go to AdjunctDownloadFragment with the same arguments; that fragment receives the
            // size and target path it needs.
            if (fileIsExist) {
                if (isImage) {
                    Intent it = new Intent();
                    it.putExtra("IMG_PATH", savepath);
                    it.putExtra("PICTURE_PREVIEW_TYPE", 1);
                    it.putExtra("restype", actiontype);
                    it.setClass(activity, PicturePreviewActivity.class);
                    activity.startActivity(it);
                } else {
                    Bundle args = new Bundle();
                    args.putString("fragment_name", "MSG_FRAGMENT");
                    args.putString("url", url);
                    args.putString("name", filename);
                    args.putLong("size", filesize);
                    args.putString("attach_fullpath", savepath);
                    args.putInt(AdjunctDownloadFragment.ARG_OPEN_TYPE, actiontype);
                    activity.startFragment(AdjunctDownloadFragment.class, "ADJUNCT_LOOK_FRAGMENT", true, args);
                }
            } else {
                Bundle args = new Bundle();
                args.putString("fragment_name", "MSG_FRAGMENT");
                args.putString("url", url);
                args.putString("name", filename);
                args.putLong("size", filesize);
                args.putString("attach_fullpath", savepath);
                args.putInt(AdjunctDownloadFragment.ARG_OPEN_TYPE, actiontype);
                activity.startFragment(AdjunctDownloadFragment.class, "ADJUNCT_LOOK_FRAGMENT", true, args);
            }
        }
    }

    /**
     * Keeps only the last path element, so a/b/report.txt becomes report.txt; null stays null.
     */
    private static String toLocalFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * An empty or null time label hides the view; otherwise the label is shown. Labels are set and
     * cleared by addLast, insertMessageSorted and updateFirstItemTime.
     */
    private void bindMessageText(IMMessage item, TextView text) {
        if (StringUtils.isEmpty(item.getTimeLabel())) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(item.getTimeLabel());
        }
    }

    /**
     * Private chats never show a nickname. In group chats the sender's name is written, but it is
     * visible only on received rows.
     */
    private void bindNickname(IMMessage item, TextView nickname, int type) {
        if (item.getSessionType() == ChatTargetType.PRIVATE_NORMAL) {
            nickname.setVisibility(View.GONE);
        } else {
            nickname.setText(item.getSender().getName());
            if (type == TYPE_PRI_SEND) {
                nickname.setVisibility(View.GONE);
            } else {
                nickname.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the file card from the JSON content: the icon comes from the file name, plus the size
     * and the name. The bottom tip says view when a complete download exists and download
     * otherwise. Unparseable content leaves the card as last bound.
     */
    private void bindFileInfo(IMMessage item, ProgressMsgViewHolder holder) {
        AdjunctItem fileinfo = item.parseFileInfo(item.getContent());
        if (fileinfo != null) {
            CommonUtils.loadFileIcon(fileinfo.getName(),
                    holder.imageView);
            holder.fileSizeText.setText(CommonUtils.formatFileSize(fileinfo.getSize()));
            holder.fileNameText.setText(fileinfo.getName());
            String fileid = CommonUtils.toFolderName(fileinfo.getUrl());
            String userId = ContactManager.getInstance().getCurrentUser().getId();
            JSONObject downInfo = DatabaseManager.getInstance().getSettings().
                    queryRecord(userId, 1, fileid);
            boolean fileIsExist = false;
            if (downInfo != null && !downInfo.isEmpty()) {
                String savepath = downInfo.getString("savepath");
                int state = downInfo.getIntValue("state");
                if (FileUtils.fileExists(savepath)) {
                    File file = new File(savepath);
                    long sz = file.length();
                    // This runs during binding, so scrolling past a file row also deletes a local
                    // file whose size no longer matches and resets its record.
                    if (sz != fileinfo.getSize()) {
                        FileUtils.deleteFile(savepath);
                        BaseApplication.getInstance().updateDownloadState(1, fileid);
                    } else {
                        switch (state) {
                            case 2:
                                fileIsExist = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            if (fileIsExist) {
                holder.detailText.setText(R.string.adapter_msg_file_see_tips);
            } else {
                holder.detailText.setText(R.string.adapter_msg_file_download_tips);
            }
        }
    }

    /**
     * A voice row shows its real duration only when the full local file exists. Otherwise the icon
     * animates and the duration is treated as 0, which gives the minimum bubble width and an empty
     * duration text.
     */
    private void bindVoiceItem(IMMessage item, FileMsgViewHolder holder, int position) {
        int voiceDuration;
        if (FileUtils.fileExists(item.getVoiceFullUrl())) {
            stopVoiceIconAnimation(holder.fileIcon, holder.type);
            voiceDuration = item.getVoiceDuration();
        } else {
            startVoiceIconAnimation(holder.fileIcon, holder.type);
            voiceDuration = 0;
        }

        setBubbleWidth(voiceDuration, holder.layout);
        setVoiceDuration(holder.fileName, voiceDuration);
    }

    /**
     * The content layout gets both click and long click: a click opens the file through
     * handleItemClick, and the long click leads to the item menu.
     */
    private void bindFileListeners(ProgressMsgViewHolder holder) {
        setClickListenerIfPresent(holder.avatar, holder);
        setClickListenerIfPresent(holder.contentLayout, holder);
        setClickListenerIfPresent(holder.nameText, holder);
        setClickListenerIfPresent(holder.statusIcon, holder);
        setLongClickListenerIfPresent(holder.contentLayout, holder);
    }

    /**
     * The text itself receives the long click, not its layout, so link taps inside the text still
     * go through LinkMovementMethod.
     */
    private void bindTextListeners(TextMsgViewHolder holder) {
        setClickListenerIfPresent(holder.avatar, holder);
        setClickListenerIfPresent(holder.nameText, holder);
        setClickListenerIfPresent(holder.statusIcon, holder);
        setLongClickListenerIfPresent(holder.contentText, holder);
    }

    private void bindVoiceListeners(FileMsgViewHolder holder) {
        setClickListenerIfPresent(holder.avatar, holder);
        setClickListenerIfPresent(holder.layout, holder);
        setClickListenerIfPresent(holder.nameText, holder);
        setLongClickListenerIfPresent(holder.layout, holder);
        setClickListenerIfPresent(holder.statusIcon, holder);
    }

    private void setLongClickListenerIfPresent(View view, ItemViewHolder holder) {
        if (view != null) {
            view.setOnLongClickListener(holder);
        }
    }

    /**
     * HTML collapses runs of spaces and ignores raw line breaks, so spaces become &nbsp; and line
     * breaks become <br> before parsing. \r\n is replaced before a lone \r so the pair gives one
     * break: "a  b\r\nc" becomes "a&nbsp;&nbsp;b<br>c". The tag handler receives the adapter for
     * tags found in the text.
     */
    private void appendHtmlText(String str, TextMsgViewHolder holder) {
        if (str != null) {
            str = str.replaceAll(" ", "&nbsp;");
            str = str.replaceAll("\r\n", "<br>");
            str = str.replaceAll("\r", "<br>");
        }

        CharSequence msg = Html.fromHtml(str, null, new PhoneNumberTagHandler(this));
        holder.contentText.append(msg);
    }

    /**
     * Segment content is parsed as HTML. Images resolve through HtmlImageGetter, and custom tags
     * through NetImageTagHandler, which receives the segment type and the raw content.
     */
    private void appendFaceHtml(String usl, SegmentType segType, TextMsgViewHolder holder) {
        CharSequence msg = Html.fromHtml(usl, new HtmlImageGetter(this),
                new NetImageTagHandler(this, segType, usl));
        holder.contentText.append(msg);
    }

    /**
     * Binds text, shake and image messages, and any unlisted kind as well, since getView falls
     * back here.
     */
    private View getTextItemView(int position, View convertView,
                                 final ViewGroup parent, IMMessage item) {
        TextMsgViewHolder holder = null;
        final int type = getItemViewType(position);

        if (convertView == null) {
            convertView = inflateLayoutForType(type,convertView, parent);
            holder = new TextMsgViewHolder(this, convertView);
            holder.type = type;
            findTextViews(holder, convertView);
            bindTextListeners(holder);
        } else {
            // A recycled view may belong to another row kind with the same direction code, so its
            // tag decides reuse: a non-text holder triggers a fresh inflate and a fresh holder.
            Object object = convertView.getTag();
            if (object instanceof TextMsgViewHolder) {
                holder = (TextMsgViewHolder) object;
            }
            if (holder == null) {
                convertView = inflateLayoutForType(type,convertView, parent);
                holder = new TextMsgViewHolder(this, convertView);
                holder.type = type;
                findTextViews(holder, convertView);
                bindTextListeners(holder);
            } else {
                //当加载的layout发生改变时,重新加载holder
                if (holder.type != type) {
                    holder.type = type;
                    convertView = inflateLayoutForType(type,convertView, parent);
                    findTextViews(holder, convertView);
                    convertView.setTag(holder);
                }
            }
        }

        // Stores this row's index in the holder before binding, so events from the holder refer to
        // the row now shown.
        holder.setPosition(position);
        bindTextContent(position, holder);
        CommonUtils.loadAvatar(holder.avatar, (Person) item.getSender());
        bindMessageText(item, holder.timeText);
        bindNickname(item, holder.nicknameText, type);
        updateSendStatusIcon(holder.statusIcon, item);
        // Read status uses the holder's direction, which was just synced with the current type
        // above.
        setReadStatus(position, holder.nameText, holder.type);
        return convertView;
    }

    /**
     * Click routing for row bodies: file rows open the attachment and voice rows toggle playback.
     * Other holders have no body action here.
     */
    void handleItemClick(int position, BaseMsgViewHolder viewHolder) {
        if (viewHolder instanceof ProgressMsgViewHolder) {
            openFileItem(position);
        } else if (viewHolder instanceof FileMsgViewHolder) {
            toggleVoicePlay(position, viewHolder);
        }
    }

    /**
     * Stops the direction's playing drawable and then puts the static third voice frame in its
     * place, so the icon rests on a fixed image.
     */
    private void stopVoiceIconAnimation(ImageView icon, int type) {
        AnimationDrawable animation = getVoiceIconDrawable(icon, type);
        if (animation != null) {
            animation.stop();
        }
        switch (type) {
            case TYPE_PRI_RECEIVE:
                icon.setImageResource(R.drawable.adapter_msg_type_voice_left3);
                break;
            case TYPE_PRI_SEND:
                icon.setImageResource(R.drawable.adapter_msg_type_voice_right3);
                break;
            default:
                break;
        }
    }

    /**
     * Counterpart of startVoiceAnimation for the playing holder. The icon ends on the direction's
     * static frame, and an unknown type leaves whatever image getVoiceAnimationDrawable left.
     */
    private void stopVoiceAnimation(FileMsgViewHolder holder) {
        AnimationDrawable animation = getVoiceAnimationDrawable(holder);
        if (animation != null) {
            animation.stop();
        }

        switch (holder.type) {
            case TYPE_PRI_RECEIVE:
                holder.fileIcon.setImageResource(R.drawable.adapter_msg_type_voice_left3);
                break;
            case TYPE_PRI_SEND:
                holder.fileIcon.setImageResource(R.drawable.adapter_msg_type_voice_right3);
                break;
            default:
                break;
        }
    }

    /**
     * Phone-number segments are parsed as HTML with a TextTagHandler and appended without the
     * space and line-break rewriting of appendHtmlText.
     */
    private void appendPlainHtml(String str, TextMsgViewHolder holder) {
        CharSequence msg = Html.fromHtml(str, null, new TextTagHandler(this));
        holder.contentText.append(msg);
    }

    /**
     * Persists the voice play mode: 0 means speaker, and any other value is passed on as true. The
     * message fragment, if it is the MSG_FRAGMENT, updates its title and header indicator to
     * match.
     */
    final void onVoicePlayModeChanged(int i) {
        CommonUtils.setVoicePlayMode(i);
        boolean flag;
        if (i != 0) {
            flag = true;
        } else {
            flag = false;
        }
        Fragment fragment = activity.findFragment("MSG_FRAGMENT");
        if (fragment instanceof MsgFragment) {
            ((MsgFragment) fragment).setTitleVoicePlayMode(flag);
            ((MsgFragment) fragment).showHeadVoicePlayMode(flag);
        }
    }

    /**
     * Contacts marked not visible open nothing; any other sender opens the user info screen keyed
     * by its id.
     */
    final void openUserInfo(int position) {
        BaseEntity entity = getMessage(position).getSender();
        if (entity instanceof Contact && !((Contact) entity).isVisibleContact()) {
            return;
        }
        String memberId = entity.getId();
        Bundle args = new Bundle();
        args.putString("uuid", memberId);
        activity.startFragment(UserInfoFragment.class, "MSG_USER_INFO", true, args);
    }

    /**
     * Entry point for long clicks; the message at the row decides which dialog appears.
     */
    final void showItemMenuAt(int position) {
        IMMessage imMsg = getMessage(position);
        showMessageOptions(imMsg);
    }

    /**
     * The unread-members list exists only for group sessions with at least one unread reader, so
     * private chats and fully read messages do nothing.
     */
    final void openUnreadList(int position) {
        IMMessage item = getMessage(position);
        if (item.getUnreadNum() > 0 && item.getSessionType() != ChatTargetType.PRIVATE_NORMAL) {
            Bundle args = new Bundle();
            args.putString("msg_id", item.getUuid());
            args.putString("msg_chat_obj_id", item.getTarget().getId());
            args.putInt("session_type", item.getSessionType().getInt());
            activity.startFragment(MsgUnReadFragment.class, "FRAGMENT_MSG_2_UNREAD", true,
                    args);
        }
    }

    /**
     * Re-parses the file info from the message content at click time instead of reading it from
     * the holder.
     */
    private void openFileItem(int position) {
        IMMessage item = getMessage(position);
        AdjunctItem fileinfo = item.parseFileInfo(item.getContent());
        openFileAttachment(fileinfo);
    }

    /**
     * Puts the direction's playing drawable on the icon and returns it cast to AnimationDrawable.
     * For any other type the cast applies to whatever drawable the icon already had.
     */
    private AnimationDrawable getVoiceIconDrawable(ImageView icon, int type) {
        switch (type) {
            case TYPE_PRI_RECEIVE:
                icon.setImageResource(R.drawable.adapter_msg_voice_left_play);
                break;
            case TYPE_PRI_SEND:
                icon.setImageResource(R.drawable.adapter_msg_voice_right_play);
        }
        return (AnimationDrawable) icon.getDrawable();
    }

    /**
     * Binds voice messages with the same recycle rules as text rows: a non-voice tag causes a
     * fresh inflate, and a direction change re-inflates while keeping the holder.
     */
    private View getVoiceItemView(int i, View view, ViewGroup parent, IMMessage item) {
        FileMsgViewHolder holder = null;
        final int type = getItemViewType(i);

        if (view == null) {
            view = inflateVoiceLayout(type, view, parent);
            holder = new FileMsgViewHolder(this, view);
            holder.type = type;
            findVoiceViews(view, holder);
            bindVoiceListeners(holder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof FileMsgViewHolder) {
                holder = (FileMsgViewHolder) tag;
            }
            if (holder == null) {
                view = inflateVoiceLayout(type, view, parent);
                holder = new FileMsgViewHolder(this, view);
                holder.type = type;
                findVoiceViews(view, holder);
                bindVoiceListeners(holder);
            } else if (holder.type != type) {
                holder.type = type;
                view = inflateVoiceLayout(type, view, parent);
                findVoiceViews(view, holder);
                view.setTag(holder);
            }
        }

        holder.setPosition(i);
        bindVoiceItem(item, holder, i);
        CommonUtils.loadAvatar(holder.avatar, (Person) item.getSender());
        setReadStatus(i, holder.nameText, holder.type);
        bindMessageText(item, holder.timeText);//显示时间
        bindNickname(item, holder.nicknameText, type);//昵称显示
        // Received voice shows the unread dot until the message is read (getReaded() == 1). Sent
        // voice shows the send-state icon instead, and its missing break only falls into the empty
        // default.
        switch (type) {
            case TYPE_PRI_RECEIVE:
                if (item.getReaded() == 1) {
                    hideView(holder.statusIcon);
                } else {
                    showImageView(holder.statusIcon);
                }
                break;
            case TYPE_PRI_SEND:
                updateSendStatusIcon(holder.statusIcon, item);
            default:
                break;
        }

        return view;
    }


    /**
     * Confirmation dialog for a row. The cancel listener gets the holder, and the neutral listener
     * gets both the message and the holder.
     */
    void showDeleteDialog(int position, BaseMsgViewHolder holder) {
        IMMessage message = getMessage(position);
        ConfirmDialog dialog =
                new ConfirmDialog(activity, R.string.adapter_msg_msg_delete_title,
                        DialogButton.BUTTON_TWO);
        dialog.setOnCancelListener(new DismissShowViewListener(this, dialog, holder));//返回监听

        dialog.setOnNeutralListener(new ResendConfirmListener(this, dialog, message, holder));
        dialog.setContent(R.string.adapter_msg_msg_delete_tips);
        dialog.setLeft(R.string.com_cancel_cn);
        dialog.setRight(R.string.com_delete_cn);
        dialog.show();

    }

    /**
     * A positive duration is shown in seconds with a trailing double quote, so 12 becomes 12"; 0
     * or less shows nothing.
     */
    private void setVoiceDuration(TextView view, int duration) {//显示语音时长
        if (duration > 0) {
            view.setText(String.valueOf(duration) + "\"");
        } else {
            view.setText("");
        }
    }


    /**
     * Runs the playing animation for the holder. A null drawable, which comes from an unknown
     * direction, is skipped.
     */
    private void startVoiceAnimation(FileMsgViewHolder holder) {
        AnimationDrawable animation = getVoiceAnimationDrawable(holder);
        if (animation != null) {
            animation.start();
        }
    }

    private void appendLinkText(String str, TextMsgViewHolder holder) {
        String uri = Uri.parse(str).getScheme();
        String link = "";
        if (TextUtils.isEmpty(uri)) {
            link = String.format("<a href=\"http://%s\">%s</a>", str, str);
        } else {
            link = String.format("<a href=\"%s\">%s</a>", str, str);
        }
        holder.contentText.append(Html.fromHtml(link));
    }

    /**
     * Anything that is not a GroupBase may be messaged. A group may be messaged only while its
     * state is STATE_EXIST.
     */
    final boolean canSendGroupMsg(Object entity) {
        if (!(entity instanceof GroupBase)) {
            return true;
        } else {
            return ((GroupBase) entity).getState() == GroupState.STATE_EXIST;
        }
    }

    /**
     * Sets the direction's voice-playing drawable on the icon and returns it as an
     * AnimationDrawable. An unknown direction is logged and yields null, which is why callers
     * check for null.
     */
    private AnimationDrawable getVoiceAnimationDrawable(FileMsgViewHolder holder) {
        AnimationDrawable animation = null;

        switch (holder.type) {
            case TYPE_PRI_RECEIVE:
                holder.fileIcon.setImageResource(R.drawable.chat_from_voice_playing);
                animation = (AnimationDrawable) holder.fileIcon.getDrawable();
                break;
            case TYPE_PRI_SEND:
                holder.fileIcon.setImageResource(R.drawable.chat_to_voice_playing);
                animation = (AnimationDrawable) holder.fileIcon.getDrawable();
                break;
            default:
                Logger.getInstance().error("msg voice play no animation");
                break;
        }
        return animation;
    }

    /**
     * Binds file transfer messages with the same recycle rules as text and voice rows.
     */
    private View getFileItemView(int position, View view, ViewGroup parent, IMMessage item) {
        ProgressMsgViewHolder holder = null;
        final int type = getItemViewType(position);

        if (view == null) {
            view = inflateFileLayout(type,view, parent);
            holder = new ProgressMsgViewHolder(this, view);
            holder.type = type;
            findFileViews(holder, view);
            bindFileListeners(holder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof ProgressMsgViewHolder) {
                holder = (ProgressMsgViewHolder) tag;
            }
            if (holder == null) {
                view = inflateFileLayout(type,view, parent);
                holder = new ProgressMsgViewHolder(this, view);
                holder.type = type;
                findFileViews(holder, view);
                bindFileListeners(holder);
            } else if (holder.type != type) {
                holder.type = type;
                view = inflateFileLayout(type,view, parent);
                findFileViews(holder, view);
                view.setTag(holder);
            }
        }
        // Whichever file row was bound last becomes the target of setDownloadProgress.
        currentFileHolder = holder;
        holder.setPosition(position);

        // File cards are fixed at two thirds of the screen width, 720 px on a 1080 px screen. The
        // parameters must be RelativeLayout ones.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                holder.contentLayout.getLayoutParams();
        int width = (DisplayUtil.getScreenWidth() * 2) / 3;
        params.width = width;
        holder.contentLayout.setLayoutParams(params);

        // Order matters: bindFileInfo writes the view or download tip, then setSendStatusText
        // overwrites that same view with the send state on sent rows.
        bindFileInfo(item, holder);
        setSendStatusText(holder.type, holder.detailText, item.getSendStatus());//设置发送状态
        CommonUtils.loadAvatar(holder.avatar, (Person) item.getSender());
        bindMessageText(item, holder.timeText);//处理时间
        bindNickname(item, holder.nicknameText, type);//处理昵称
        updateSendStatusIcon(holder.statusIcon, item);
        setReadStatus(position, holder.nameText, holder.type);
        // The progress bar stays visible for every state except success, so failed and unfinished
        // transfers keep showing it. INVISIBLE keeps the bar's space.
        if (item.getSendStatus() == MessageSendStatus.MSG_SEND_SUCCESS) {
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Inflates the file layout for the direction; an unknown type returns the passed view
     * unchanged.
     */
    private View inflateFileLayout(final int type,View view, ViewGroup parent) {
        switch (type) {
            case TYPE_PRI_RECEIVE:
                view = inflater.inflate(R.layout.adapter_im_pri_file_receive, parent, false);
                break;
            case TYPE_PRI_SEND:
                view = inflater.inflate(R.layout.adapter_im_pri_file_send, parent, false);
        }
        return view;
    }


    /**
     * Removes only the first message whose uuid matches case-insensitively. An empty or null id
     * leaves the list untouched, and no change notification is sent.
     */
    private boolean removeMessageById(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < messages.size(); i++) {
                if (((IMMessage) messages.get(i)).getUuid().equalsIgnoreCase(id)) {
                    messages.remove(i);
                    return false;
                }
            }

        }
        return false;
    }

    /**
     * Three-action dialog for a piece of text, such as a phone number, with call, delete and copy
     * buttons in that order. Each button listener receives the same content string.
     */
    final void showDeleteConfirm(String content) {
        ActionDialog dialog =
                new ActionDialog(activity, content, DialogButton.BUTTON_ONE);
        dialog.setOnCancelListener(new DismissOnDeleteListener(this, dialog));
        dialog.setButtonTexts(R.string.adapter_msg_text_phone_call, R.string.adapter_msg_text_msg_del,
                R.string.adapter_msg_text_copy);
        dialog.setButtonListener(0, new DialPhoneClickListener(this, dialog, content));
        dialog.setButtonListener(1, new DeleteTextClickListener(this, dialog, content));
        dialog.setButtonListener(2, new CopyTextClickListener(this, dialog, content));
        dialog.setRight(R.string.com_cancel_cn);
        dialog.show();
    }

    final void openLink(String url) {
        CommonUtils.openUrl(activity, url);
    }

    /**
     * Two-pass decode. The first pass reads only the image bounds; the second decodes with a
     * sample size chosen so the bitmap is near a square a quarter of the screen wide (270 px on a
     * 1080 px screen). Decoding at full size would load far more pixels than a thumbnail needs.
     */
    final Bitmap decodeSampledBitmap(final String imgPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // These two flags stay set for the second, real decode as well, because the same options
        // object is reused.
        options.inPurgeable = true;//允许可清除
        options.inInputShareable = true;//以上options的两个属性必须联合使用才会有效果
        BitmapFactory.decodeFile(imgPath, options);
        int imgSize = DisplayUtil.getScreenWidth() / 4;
        options.inJustDecodeBounds = false;
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, imgSize, imgSize);
        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * Routes audio by the stored play mode: mode 0 plays through the speaker in normal mode, and
     * any other mode switches to in-call mode and tells the message fragment to show its earpiece
     * indicator.
     */
    private void startPlayVoice(String filePath) {//运行语音播放

        if (CommonUtils.getVoicePlayMode() == 0) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);//听筒模式转换 设置声音通过耳机孔
            Fragment fragment = activity.findFragment("MSG_FRAGMENT");
            if (fragment instanceof MsgFragment) {
                ((MsgFragment) fragment).showHeadVoicePlayMode(true);
            }
        }

        // The player is created lazily and set to null again by stopVoicePlayback, so each
        // playback starts from a fresh idle player that accepts setDataSource.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The icon starts animating before prepare, so a file that fails to prepare briefly
        // animates before stopVoicePlayback stops it again.
        startVoiceAnimation(playingVoiceHolder);

        // The prepare call is synchronous, which suits local files. Any failure is logged and
        // stopVoicePlayback is called, which clears voicePlaying, releases the player and restores
        // normal audio mode.
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
            stopVoicePlayback();
            return;
        }
        // The completion listener is attached only after a successful start; the failure path
        // returns before reaching it.
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

    /**
     * Inflates the voice layout for the direction; an unknown type returns the passed view
     * unchanged.
     */
    private View inflateVoiceLayout(final int type, View view, ViewGroup parent) {
        switch (type) {
            case TYPE_PRI_RECEIVE:
                view = inflater.inflate(R.layout.adapter_im_pri_voice_receive, parent, false);
                break;
            case TYPE_PRI_SEND:
                view = inflater.inflate(R.layout.adapter_im_pri_voice_send, parent, false);
        }
        return view;
    }



    /**
     * One-button dialog shown for messages that did not send successfully; its only action
     * listener receives the message.
     */
    private void showResendDialog(IMMessage item) {
        ActionDialog actionDialog = new ActionDialog(activity, R.string.adapter_msg_text_title,
                DialogButton.BUTTON_ONE);
        actionDialog.setOnCancelListener(new DialogDismissListener(this, actionDialog));
        actionDialog.setButtonTexts(new int[]{R.string.adapter_msg_text_resend_msg});
        actionDialog.setButtonListener(0, new MsgDeleteClickListener(this, actionDialog, item));
        actionDialog.setRight(R.string.com_cancel_cn);
        actionDialog.show();
    }

    /**
     * 消息插入排序
     * 升序
     *
     * @param imMessage
     */
    private void insertMessageSorted(IMMessage imMessage) {
        // Inserts a message that is older, by version, than the current last one while keeping
        // ascending version order. It also sets the inserted message's time label and fixes the
        // label of the message that now follows it.
        boolean flag;
        int i;
        flag = false;
        // Walks backwards, comparing the new message with the element at i-1. The last element is
        // never compared, because addLast calls this only when that element's version is larger.
        // The first element whose version is not larger stops the walk, and the new message goes
        // right after it, at index i.
        for (i = messages.size() - 1; i > 0; i--) {
            IMMessage item = (IMMessage) messages.get(i - 1);
            if (item.getVersion() - imMessage.getVersion() > 0L) {
                continue;
            }

            // A gap of more than 60 seconds after its predecessor gives the inserted message a
            // time label. For example, a predecessor at 10:00:00 and a new message at 10:02:00
            // gives a gap of 120 s, so it gets a label.
            long timeInterval = imMessage.getDate().getTime() - item.getDate().getTime();
            if (timeInterval > 1000L * 60) {
                imMessage.updateTimeLabel();
            }
            imMessage.parseSegments();
            messages.add(i, imMessage);
            flag = true;
            break;
        }
        // No smaller-or-equal version was found, so the message becomes the first entry.
        if (!flag) {
            i = 0;
            imMessage.parseSegments();
            messages.add(0, imMessage);
        }

        //下一个消息的时间比较
        IMMessage tmpIMMessage = (IMMessage) messages.get(i + 1);
        // The message after the inserted one always exists, since the insert never goes past the
        // old last entry. It keeps a label only if it comes more than 60 seconds later: 10:02:30
        // after 10:02:00 is a 30 s gap, so its label is cleared.
        long tmpInterval = tmpIMMessage.getDate().getTime() - imMessage.getDate().getTime();
        if (tmpInterval > 1000L * 60) {
            tmpIMMessage.updateTimeLabel();
        } else {
            tmpIMMessage.clearTimeLabel();
        }
    }

    /**
     * Chooses the long-press dialog. Messages still sending get no menu. Successful sends get the
     * full options for their kind, and failed ones get the resend dialog; shake messages always
     * get it. An image-only text (it has an image tag and no plain text) is handled like an image.
     */
    private void showMessageOptions(IMMessage inputIMMessage) {
        if (inputIMMessage.getSendStatus() == MessageSendStatus.MSG_SEND_UNFINISHED) {
            return;
        }
        final MessageType type = inputIMMessage.getMessageType();
        switch (type) {
            case MESSAGE_TYPE_TEXT:
                if (inputIMMessage.hasImageTag() && TextUtils.isEmpty(inputIMMessage.getPlainText())) {
                    if (inputIMMessage.getSendStatus() == MessageSendStatus.MSG_SEND_SUCCESS) {
                        showTransferOptions(inputIMMessage);
                    } else {
                        showResendDialog(inputIMMessage);
                    }
                } else {
                    if (inputIMMessage.getSendStatus() == MessageSendStatus.MSG_SEND_SUCCESS) {
                        showTextOptionsWithCopy(inputIMMessage);
                    } else {
                        showTextOptions(inputIMMessage);
                    }
                }
                break;
            case MESSAGE_TYPE_VOICE:
                if (inputIMMessage.getSendStatus() == MessageSendStatus.MSG_SEND_SUCCESS) {
                    showVoiceOptions(inputIMMessage);
                } else {
                    showResendDialog(inputIMMessage);
                }
                break;
            case MESSAGE_TYPE_TRANSFER:
            case MESSAGE_TYPE_IMAGE:
                if (inputIMMessage.getSendStatus() == MessageSendStatus.MSG_SEND_SUCCESS) {
                    showTransferOptions(inputIMMessage);
                } else {
                    showResendDialog(inputIMMessage);
                }
                break;
            case MESSAGE_TYPE_SHAKE:
                showResendDialog(inputIMMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Two-button menu for text that did not send successfully. Only the first label changes with
     * the image tag; the listeners are the same for both layouts.
     */
    private void showTextOptions(IMMessage item) {
        ActionDialog actionDialog = new ActionDialog(activity, R.string.adapter_msg_text_title,
                DialogButton.BUTTON_ONE);

        //取消对话框
        actionDialog.setOnCancelListener(new DismissConfirmListener(this, actionDialog));
        if (item.hasImageTag()) {
            actionDialog.setButtonTexts(new int[]{R.string.adapter_msg_text_call, R.string.adapter_msg_text_resend_msg});
        } else {
            actionDialog.setButtonTexts(new int[]{R.string.adapter_msg_text_copy, R.string.adapter_msg_text_resend_msg});
        }

        actionDialog.setButtonListener(0, new CallPhoneClickListener(this, actionDialog, item));
        actionDialog.setButtonListener(1, new ForwardClickListener(this, actionDialog, item));
        actionDialog.setRight(R.string.com_cancel_cn);
        actionDialog.show();
    }

    /**
     * Four-button menu for successfully sent text. The first label depends on the image tag, and
     * buttons 0 to 3 keep fixed listeners whatever the labels.
     */
    private void showTextOptionsWithCopy(IMMessage imMsg) {
        ActionDialog actionDialog = new ActionDialog(activity, R.string.adapter_msg_text_title,
                DialogButton.BUTTON_ONE);
        actionDialog.setOnCancelListener(new ConfirmDismissListener(this, actionDialog));

        if (imMsg.hasImageTag()){
            actionDialog.setButtonTexts(R.string.adapter_msg_text_call, R.string.adapter_msg_text_revoke,
                    R.string.adapter_msg_text_resend_msg, R.string.adapter_msg_text_msg_forward);
        }else {
            actionDialog.setButtonTexts(R.string.adapter_msg_text_copy, R.string.adapter_msg_text_revoke,
                    R.string.adapter_msg_text_resend_msg, R.string.adapter_msg_text_msg_forward);
        }

        actionDialog.setButtonListener(0, new MsgItemIdClickListener(this, actionDialog, imMsg));
        actionDialog.setButtonListener(1, new MsgRevokeClickListener(this, actionDialog, imMsg));
        actionDialog.setButtonListener(2, new MsgForwardClickListener(this, actionDialog, imMsg));
        actionDialog.setButtonListener(3, new CopyMessageClickListener(this, actionDialog, imMsg));
        actionDialog.setRight(R.string.com_cancel_cn);
        actionDialog.show();
    }

    /**
     * Three-button menu for sent voice. The first button's label reflects the current play mode,
     * and that mode is passed to the toggle listener so it can switch to the other one.
     */
    private void showVoiceOptions(IMMessage mIMMessage) {

        ActionDialog actionDialog = new ActionDialog(activity, R.string.adapter_msg_text_title,
                DialogButton.BUTTON_ONE);
        actionDialog.setOnCancelListener(new DismissOnConfirmListener(this, actionDialog));
        int flag;
        flag = CommonUtils.getVoicePlayMode();
        if (flag == 0) {
            actionDialog.setButtonTexts(R.string.adapter_msg_text_show_reciever_source, R.string.adapter_msg_text_revoke,
                    R.string.adapter_msg_text_resend_msg);
        } else {
            actionDialog.setButtonTexts(R.string.adapter_msg_text_close_reciever_source, R.string.adapter_msg_text_revoke,
                    R.string.adapter_msg_text_resend_msg);
        }
        actionDialog.setButtonListener(0, new ToggleClickListener(this, actionDialog, flag));
        actionDialog.setButtonListener(1, new ForwardMessageClickListener(this, actionDialog, mIMMessage));
        actionDialog.setButtonListener(2, new ResendMessageClickListener(this, actionDialog, mIMMessage));
        actionDialog.setRight(R.string.com_cancel_cn);
        actionDialog.show();

    }

    /**
     * Menu for sent transfers and images. Transfers get a third save-to-disk button with its own
     * listener; images get only the first two.
     */
    private void showTransferOptions(IMMessage mIMMessage) {

        ActionDialog actionDialog = new ActionDialog(activity, R.string.adapter_msg_text_title,
                DialogButton.BUTTON_ONE);
        actionDialog.setOnCancelListener(new DismissOnCancelListener(this, actionDialog));

        if (mIMMessage.getMessageType() == MessageType.MESSAGE_TYPE_TRANSFER) {
            actionDialog.setButtonTexts(R.string.adapter_msg_text_revoke, R.string.adapter_msg_text_resend_msg,
                    R.string.adapter_msg_text_file_save_disk);
            actionDialog.setButtonListener(2, new RecallMessageClickListener(this, actionDialog, mIMMessage));

        } else {
            actionDialog.setButtonTexts(new int[]{R.string.adapter_msg_text_revoke, R.string.adapter_msg_text_resend_msg});
        }

        actionDialog.setButtonListener(0, new RetransmitClickListener(this, actionDialog, mIMMessage));
        actionDialog.setButtonListener(1, new DeleteClickListener(this, actionDialog, mIMMessage));
        actionDialog.setRight(R.string.com_cancel_cn);
        actionDialog.show();
    }

    /**
     * Reads data.fileid from the message's JSON content and asks the server to save that file.
     * Unparseable JSON, a missing or empty data object, or an empty fileid each end the method
     * before any request or loading indicator.
     */
    final void saveToZenvoVia(IMMessage item) {
        String content = item.getContent();
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((jsonObject == null) || (jsonObject.isEmpty())) {
            return;
        }
        JSONObject data = jsonObject.getJSONObject("data");
        if ((data == null) || (data.isEmpty())) {
            return;
        }

        String fileId = "";
        if (data.containsKey("fileid")) {
            fileId = data.getString("fileid");
        }

        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        JSONObject sendData = new JSONObject();
        sendData.put("uuid", fileId);

        // The loading indicator opens before the request and stays up until closeFishLoading is
        // called.
        mFishLoading.open("转存中,请稍候...");
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_IM_FILE_SAVE_TO_DOC_CENTER_REQ,
                sendData, new Handler(new ProgressMessageHandler(this)));
    }


    /**
     * Opens the transmit screen with the message uuid and its session type as an int; nothing is
     * sent from here.
     */
    final void forwardMessage(IMMessage item) {
        Bundle args = new Bundle();
        args.putString("MSG",item.getUuid());
        args.putInt("MSG_SESSION_TYPE",item.getSessionType().getInt());
        activity.startFragment(MsgTransmitFragment.class,"MSG_TRANSMIT_FRAGMENT",true,args);

    }

    /**
     * Confirmation dialog for a single message. The neutral listener receives the message.
     */
    final void showDeleteMessage(IMMessage imMessage) {
        ConfirmDialog dialog =
                new ConfirmDialog(activity, R.string.adapter_msg_msg_delete_title_1,
                        DialogButton.BUTTON_TWO);
        dialog.setOnCancelListener(new DismissOnCancelDialogListener(this, dialog));
        dialog.setOnNeutralListener(new DeleteOneMsgDialogListener(this, dialog, imMessage));
        dialog.setContent(R.string.adapter_msg_msg_delete_tips_1);
        dialog.setLeft(R.string.com_cancel_cn);
        dialog.setRight(R.string.adapter_msg_text_resend_msg);
        dialog.show();
    }

    /**
     * Opens task creation prefilled with the message's plain text and flagged to create a new
     * task.
     */
    final void createTaskFromMessage(IMMessage item) {//跳转到创建任务
        String content = item.getPlainText();
        Bundle args = new Bundle();
        args.putString("content",content);
        args.putBoolean("tk_create_new_task",true);
        activity.startFragment(TaskAddFragment.class,"TASK_ADD_FRAGMENT",true,args);
    }

    /**
     * Retry path by kind: text and transfers are resent, and images go back through sendMedia. For
     * voice, a valid URL in getVoiceUrl leads to resendMsg, and any other value leads to
     * downloadVoice. Other kinds are ignored.
     */
    final void processMessageFile(IMMessage message) {
        switch (message.getMessageType()) {
            case MESSAGE_TYPE_TEXT:
            case MESSAGE_TYPE_TRANSFER:
                ChatMessageManager.getInstance().resendMsg(message);
                break;
            case MESSAGE_TYPE_IMAGE:
                ChatMessageManager.getInstance().sendMedia(message);
                break;
            case MESSAGE_TYPE_VOICE://接收失败则重新接收  发送失败重新发送
                if (URLUtil.isValidUrl(message.getVoiceUrl())) {//网址有效则重新发送
                    ChatMessageManager.getInstance().resendMsg(message);
                } else {
                    ChatMessageManager.getInstance().downloadVoice(message);
                }
                break;
        }
    }

    /**
     * Only a received voice row whose unread dot is still visible gets marked. The dot, the
     * in-memory flag and the stored record are updated together, in the private table for private
     * chats and in the group table otherwise.
     */
    private void markVoiceRead(IMMessage message) {
        if (playingVoiceHolder.type == TYPE_PRI_RECEIVE&&playingVoiceHolder.statusIcon.getVisibility() == View.VISIBLE) {
            message.setReaded(1);
            hideView(playingVoiceHolder.statusIcon);

            ChatRecordOpera msgPriOpera = ChatRecordOpera.DaoChatRecordOperaMsgPri;
            if(message.getSessionType() != ChatTargetType.PRIVATE_NORMAL){
                msgPriOpera = ChatRecordOpera.DaoChatRecordOperaMsgGrp;
            }
            JSONObject data = new JSONObject();
            data.put("uuid",message.getUuid());
            data.put("chatrecord_is_readed",1);
            DatabaseManager.getInstance().getChatRecordDb().updateRecord(msgPriOpera,data);
        }

    }

    /**
     * serverTime is taken in seconds, since the first message's time is divided by 1000. If the
     * first message is less than 60 seconds past serverTime, or any amount before it, its time
     * label is cleared.
     */
    public void updateFirstItemTime(long serverTime) {
        if (messages.size() > 0 &&
                (((IMMessage) messages.get(0)).getDate().getTime() / 1000L - serverTime) < 60L) {
            ((IMMessage) messages.get(0)).clearTimeLabel();
        }
    }

    /**
     * Inserts at a raw index with no version ordering or time-label work, then refreshes the list.
     */
    public void addItemAt(int i, IMMessage imMsg) {
        messages.add(i, imMsg);
        notifyDataSetChanged();
    }

    /**
     * Replaces a message whose uuid changed: the old entry is removed, and the new one goes
     * through addLast, which may re-sort it by version. No refresh is sent, so the caller must
     * notify.
     */
    public void refreshItem(String oldMsgUuid, IMMessage newMsg) {
        Logger.getInstance().info("refreshItem " + oldMsgUuid + " " + newMsg.getUuid());
        removeMessageById(oldMsgUuid);
        addLast(newMsg);
    }

    public IMMessage getMessage(int i) {
        return (IMMessage) messages.get(i);
    }

    /**
     * Refreshes the list and then sets progress on the last bound file row, which means
     * getFileItemView must have bound a file row first.
     */
    public void setDownloadProgress(int progress) {
        notifyDataSetChanged();
        currentFileHolder.progressBar.setProgress(progress);
    }

    /**
     * Resetting lastTipTimeSec means the next appended message always gets a time label.
     */
    public void clear() {
        messages.clear();
        lastTipTimeSec = -1L;
        notifyDataSetChanged();
    }

    public void closeFishLoading(){  mFishLoading.close();  }

    /**
     * Removes the first case-insensitive uuid match and refreshes the list even when nothing
     * matched.
     */
    public void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (((IMMessage) messages.get(i)).getUuid().equalsIgnoreCase(msgId)) {
                messages.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }


    //继承BaseAdpter的方法
    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * Ids follow position, so they shift whenever a message is inserted or removed earlier in the
     * list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns 1 when the sender id matches the stored self id, ignoring case, and 0 otherwise. For
     * example, a message from another member gives 0 and selects receive layouts.
     */
    @Override
    public int getItemViewType(int position) {
        IMMessage item = (IMMessage) messages.get(position);
        boolean flag = selfUserId.equalsIgnoreCase(item.getSender().getId());
        return !flag ? 0 : 1;
    }

    /**
     * Routes by message kind. Text, shake, image and unknown kinds share the text row; transfers
     * use file rows; voice has its own row; group tips use the tip layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        IMMessage item = getMessage(position);
        MessageType type = item.getMessageType();
        switch (type) {
            case MESSAGE_TYPE_TEXT:
            case MESSAGE_TYPE_SHAKE:
            case MESSAGE_TYPE_IMAGE:
                view = getTextItemView(position, convertView, parent, item);
                break;
            case MESSAGE_TYPE_TRANSFER:
                view = getFileItemView(position, convertView, parent, item);
                break;
            case MESSAGE_TYPE_VOICE:
                view = getVoiceItemView(position, convertView, parent, item);
                break;
            case MESSAGE_TYPE_GROUP_TIPS:
                view = bindGroupTips(convertView, parent, item);
                break;
            default:
                view = getTextItemView(position, convertView, parent,item);
        }
        return view;
    }



    /**
     * Only the two direction codes are reported even though several layouts exist, so the view
     * getters check each recycled view's tag and inflate again when the kind does not match.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * Appends a message, first removing any entry with the same uuid so a repeat replaces the old
     * one. When the current last message has a larger version, the new one is placed by
     * insertMessageSorted. No refresh is sent; callers notify the list themselves.
     */
    public void addLast(IMMessage inputIMMessage) {
        Logger.getInstance().info("addLast imMessage " + inputIMMessage.getVersion() + " " +
                inputIMMessage.getContent());
        removeMessageById(inputIMMessage.getUuid());
        if (messages.size() > 0) {
            IMMessage item = (IMMessage) this.messages.get(messages.size() - 1);
            Logger
                    .getInstance().info("lastItem " + item.getVersion() + " " + item.getContent());
            if (item.getVersion() - inputIMMessage.getVersion() > 0L) {
                insertMessageSorted(inputIMMessage);
                return;
            }
        }

        //间隔超过一分钟则显示时间标签
        long clearTimeInterval = inputIMMessage.getDate().getTime() / 1000L - lastTipTimeSec;
        // Labels are spaced against the last labeled message, not the previous one. With a label
        // at 10:00:00, messages at 10:00:40 and 10:01:00 get none, and one at 10:01:05 gets a
        // label and becomes the new reference.
        if (clearTimeInterval > 60L) {
            lastTipTimeSec = inputIMMessage.getDate().getTime() / 1000L;
            inputIMMessage.updateTimeLabel();
        }

        // Segments are parsed once on insert, and bindTextContent later reads them on every bind.
        inputIMMessage.parseSegments();
        messages.add(inputIMMessage);
    }

    /**
     * Collects the messages whose sender id matches the current user, ignoring case. An empty
     * current user id gives an empty list.
     */
    public List getSelfMessages() {
        String userId = ContactManager.getInstance().getCurrentUser().getId();
        ArrayList list = new ArrayList();
        Iterator itor = messages.iterator();


        while (itor.hasNext()) {
            IMMessage tmpIMMessage = (IMMessage) itor.next();
            if (!TextUtils.isEmpty(userId) &&
                    userId.equalsIgnoreCase(tmpIMMessage.getSender().getId())) {
                list.add(tmpIMMessage);
            }
        }
        return list;
    }

    /**
     * Releases the player and sets it to null so the next playback starts on a fresh instance, and
     * clears the playing holder's animation. The audio mode returns to normal even when nothing
     * was playing, which also undoes the earpiece routing set by startPlayVoice.
     */
    public void stopVoicePlayback() {
        if (voicePlaying) {
            voicePlaying = false;
            stopVoiceAnimation(playingVoiceHolder);
            playingVoiceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

}
