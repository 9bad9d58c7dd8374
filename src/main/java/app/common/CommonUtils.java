/*
 * Static helpers the app calls from many places: login and settings values kept in one private
 * SharedPreferences file, conversion of text to the HTML the server stores, number, size and date
 * formatting, file-name and file-type checks by extension, avatar and file-icon loading, toasts
 * and dialogs, system intents, and permission checks read from the organisation database. Many
 * public methods are aliases that only forward to one implementation, so a change to
 * showErrorToast, toHtmlText, toCacheFileName, isImage, setFileIcon, loadAvatar or hashUrl reaches
 * all of their aliases. The class holds no state of its own; every stored value goes through
 * prefs().
 */
package app.common;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.FileUtils;
import app.util.Logger;
import app.util.Md5Util;
import app.util.ToastUtil;

/**
 * 通用工具: 登录信息的保存, 文本和文件名的转换, 提示消息.
 */
public class CommonUtils {
    /**
     * Name of the preference file; every KEY_ constant below is a key inside it, so renaming it
     * makes all stored login data and settings read back as defaults.
     */
    private static final String PREFS_NAME = "fishbone_common";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_OFFLINE_FLAG = "offline_flag";
    private static final String KEY_VOICE_PLAY_MODE = "voice_play_mode";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    /** 推送令牌的类型: 信鸽 */
    private static final int DEVICE_TOKEN_TYPE_XG = 1;

    /**
     * Fetched on each call through the application context, so callers need no Context of their
     * own.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as the empty string, never null; together with putString this means an
     * unset value and one set to null look the same to callers.
     */
    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        // Null is stored as the empty string, and commit writes synchronously, so a read right
        // after this returns the new value.
        prefs().edit().putString(key, value == null ? "" : value).commit();
    }

    // ---- 登录信息 ----

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    public static void setUserToken(String token) {
        putString(KEY_USER_TOKEN, token);
    }

    public static void setToken(String token) {
        setUserToken(token);
    }

    public static String getUserId() {
        return getString(KEY_USER_ID);
    }

    public static void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    /**
     * Same stored value as getUserId; getUserDirName below returns it too.
     */
    public static String getLoginUserUuid() {
        return getUserId();
    }

    /** 当前用户的数据目录名 */
    public static String getUserDirName() {
        return getUserId();
    }

    /** "1": 已在别处登录, 待提示; "2": 已提示 */
    public static String getOfflineFlag() {
        return getString(KEY_OFFLINE_FLAG);
    }

    public static void setOfflineFlag(String flag) {
        putString(KEY_OFFLINE_FLAG, flag);
    }

    public static String getDeviceToken() {
        return getString(KEY_DEVICE_TOKEN);
    }

    public static void setDeviceToken(String token) {
        putString(KEY_DEVICE_TOKEN, token);
    }

    public static int getDeviceTokenType() {
        // Returns the fixed push-token type whatever token is stored.
        return DEVICE_TOKEN_TYPE_XG;
    }

    /** 0: 扬声器播放, 其他: 听筒播放 */
    public static int getVoicePlayMode() {
        // 0 is also the answer when the mode was never set.
        return prefs().getInt(KEY_VOICE_PLAY_MODE, 0);
    }

    public static void setVoicePlayMode(int mode) {
        prefs().edit().putInt(KEY_VOICE_PLAY_MODE, mode).commit();
    }

    /** 清除通知栏的未读提示 */
    public static void setUnreadCount(Context context, int count) {
        // Only a count of zero or below does anything: it cancels every notification this app has
        // posted; a positive count leaves the notification bar as it is.
        if (count <= 0) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancelAll();
            }
        }
    }

    /** 界面在前台时新消息到达的提示音; 消息属于正在看的会话时也响, 通知栏另行提示 */
    public static void notifyNewMessage(boolean inCurrentChat, Context context) {
        // Plays the device's default notification sound; a failure to get or play it is logged and
        // swallowed so the caller carries on.
        try {
            android.media.Ringtone ringtone = android.media.RingtoneManager.getRingtone(context,
                    android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    // ---- 版本 ----

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty string when the package lookup failed or no version name is set.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for a failed lookup.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up this app's own package; on failure it logs and returns null, which both
            // callers turn into a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.getInstance().logException(e);
            return null;
        }
    }

    // ---- 提示消息: 有服务器消息时显示消息, 否则显示默认文字 ----

    public static void showErrorToast(String message, int defaultResId) {
        // Shared by the show and handle aliases below: a null or empty server message falls back
        // to the string resource defaultResId.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showShortToast(defaultResId);
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    public static void showErrorMessage(String message, int defaultResId) {
        showErrorToast(message, defaultResId);
    }

    public static void showError(String message, int defaultResId) {
        showErrorToast(message, defaultResId);
    }

    public static void showToast(String message, int defaultResId) {
        showErrorToast(message, defaultResId);
    }

    public static void showMessage(String message, int defaultResId) {
        showErrorToast(message, defaultResId);
    }

    public static void showPromptMessage(String message, int defaultResId) {
        showErrorToast(message, defaultResId);
    }

    public static void showFailure(String message, int defaultResId) {
        showErrorToast(message, defaultResId);
    }

    /**
     * Only shows the message or the default text; nothing else is done here for an expired
     * session.
     */
    public static void handleSessionExpired(String message, int defaultResId) {
        showErrorToast(message, defaultResId);
    }

    public static void showDialog(String message, int defaultResId) {
        // Same fallback rule as showErrorToast, but shown as a dialog.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showResDialog(defaultResId);
        } else {
            ToastUtil.showDialog(message);
        }
    }

    public static void showMessageDialog(String message, int defaultResId) {
        showDialog(message, defaultResId);
    }

    public static void showResDialog(String message, int defaultResId) {
        showDialog(message, defaultResId);
    }

    // ---- 字符串 ----

    public static boolean isStringValid(String s) {
        // Rejects null, blank text and the literal word null in any case and with surrounding
        // spaces, so " NULL " is invalid while "a" is valid.
        return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // Unlike isEmpty, a string of only whitespace counts as blank.
        return s == null || s.trim().length() == 0;
    }

    /** 取前 maxLength 个字符 */
    public static String truncate(String s, int maxLength) {
        // Null and strings already short enough come back unchanged; otherwise the first maxLength
        // UTF-16 chars are kept, so truncate("abcdef", 4) gives "abcd". maxLength must not be
        // negative when the string is longer.
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return s.substring(0, maxLength);
    }

    public static boolean isValidPassword(String password) {
        // Length 6 to 16 inclusive, counted in chars; the characters themselves are not checked.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /** 搜索用的关键字: 名字的拼音 (小写), 联系人按它排序, 字母条按它的首字母定位 */
    public static String toSearchKey(String name) {
        // The name is trimmed before conversion and the key is lower-cased in the default locale;
        // null gives an empty key.
        return name == null ? "" : util.PinyinUtil.toPinyin(name.trim()).toLowerCase(Locale.getDefault());
    }

    public static String escapeHtml(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each char is handled once, so the ampersand produced for a less-than sign is not
            // escaped again: "a<b" becomes "a&lt;b".
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 纯文本转为服务器保存的 HTML: 转义并换行为 br */
    public static String toHtmlText(String s) {
        // Escaping comes first so the br tags added afterwards survive; \r\n is replaced before \n
        // so a Windows line break gives one br, not two. For example "a<b\r\nc" becomes
        // "a&lt;b<br/>c".
        return escapeHtml(s).replace("\r\n", "<br/>").replace("\n", "<br/>");
    }

    public static String toCommentHtml(String s) {
        return toHtmlText(s);
    }

    public static String formatText(String s) {
        return toHtmlText(s);
    }

    public static String formatContent(String s) {
        return toHtmlText(s);
    }

    public static String encodeText(String s) {
        return toHtmlText(s);
    }

    public static String escape(String s) {
        return toHtmlText(s);
    }

    /** 消息体存入本地库之前的转换: 换行统一为 \n */
    public static String convertMessageBody(String body) {
        // Null becomes the empty string; a lone \r is kept as it is.
        return body == null ? "" : body.replace("\r\n", "\n");
    }

    // ---- 数字和大小 ----

    public static String formatFileSize(long size) {
        // Thresholds are powers of 1024 with one decimal, e.g. 1536 gives "1.5K" and 1048576 gives
        // "1.0M"; below 1024 the exact byte count is shown, and anything from 1024 cubed up is in
        // G. The third bound is computed as a long so the product cannot overflow int.
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        }
        if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static String formatSize(Integer size) {
        // A null size is shown as 0B.
        return formatFileSize(size == null ? 0 : size.longValue());
    }

    /** 不带千分位的金额 (表单用 Double.valueOf 读回) */
    public static String formatAmount(double amount) {
        // US symbols fix the decimal separator as a dot, and the pattern has no grouping, so
        // 1234.5 gives "1234.50" in any device locale.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    /** 金额, 小数部分用小一号的字 */
    public static SpannableString formatAmountSpannable(double amount) {
        String text = formatAmount(amount);
        SpannableString s = new SpannableString(text);
        // For "1234.50" the dot is at index 4 and the span covers ".50", indexes 4 to 7, drawn at
        // 75% size.
        int dot = text.lastIndexOf('.');
        if (dot >= 0) {
            s.setSpan(new RelativeSizeSpan(0.75f), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    public static SpannableString formatMoney(double amount) {
        return formatPrice(amount);
    }

    /** formatAmount 的金额 (不带千分位, 可以再用 Double.valueOf 读回) */
    public static SpannableString formatPrice(double amount) {
        // Plain text with no spans, unlike formatAmountSpannable.
        return new SpannableString(formatAmount(amount));
    }

    /** 列表预览里的数字 (金额) 用醒目的颜色 */
    public static SpannableString highlight(String text) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // Each run that starts with a digit and continues with digits, commas or dots gets the
        // fixed colour, so in "total 1,200.50 yuan" the whole "1,200.50" is coloured; a dot or
        // comma right after a number is included in its run.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[0-9][0-9,.]*").matcher(s);
        while (m.find()) {
            s.setSpan(new android.text.style.ForegroundColorSpan(0xFFFF8800), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    // ---- 日期 ----

    public static boolean isMorning(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Hours 0 to 11 in the device's default time zone count as morning.
        return c.get(Calendar.HOUR_OF_DAY) < 12;
    }

    public static boolean isAfter(Date a, Date b) {
        // Either date being null gives false.
        return a != null && b != null && a.after(b);
    }

    /** "yyyy-MM-dd HH:mm:ss" 形式的时间 a 早于 b */
    public static boolean isBefore(String a, String b) throws java.text.ParseException {
        // Both strings must match the pattern or the parse exception reaches the caller; a new
        // formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return f.parse(a).before(f.parse(b));
    }

    // ---- 文件名 ----

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    public static String getFileNameFromUrl(String url) {
        return getFileName(url);
    }

    /** 由 url 得到缓存文件名: url 的 md5 加原扩展名 */
    public static String toCacheFileName(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        // The extension comes from the file name without the query, but the hash covers the full
        // url, so urls differing only in query get different cache names with the same extension;
        // a name with no dot gets no extension.
        String ext = dot >= 0 ? name.substring(dot) : "";
        return Md5Util.md5Hex(url == null ? "" : url) + ext;
    }

    public static String getCacheFileName(String url) {
        return toCacheFileName(url);
    }

    public static String toLocalFileName(String url) {
        return toCacheFileName(url);
    }

    public static String urlToFileName(String url) {
        return toCacheFileName(url);
    }

    /** 下载记录用的 url 键 */
    public static String hashUrl(String url) {
        // Null is hashed as the empty string rather than passed on.
        return Md5Util.md5Hex(url == null ? "" : url);
    }

    public static String getUrlKey(String url) {
        return hashUrl(url);
    }

    public static String toFolderName(String url) {
        return hashUrl(url);
    }

    public static boolean isLocalFileValid(String path) {
        // A zero-byte file counts as invalid, just like a missing one.
        return !TextUtils.isEmpty(path) && FileUtils.fileExists(path) && FileUtils.getFileSize(path) > 0;
    }

    private static String ext(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // With no dot the whole name is taken as the extension, so isImageExtension("PNG") works
        // as well as isImage("a.PNG"); both reduce to "png".
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : name.toLowerCase(Locale.US);
    }

    private static boolean extIn(String name, String... exts) {
        String e = ext(name);
        for (String x : exts) {
            // Exact match against the lower-case entries.
            if (x.equals(e)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String name) {
        return extIn(name, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean isImageFile(String name) {
        return isImage(name);
    }

    public static boolean isImageExtension(String ext) {
        return isImage(ext);
    }

    public static boolean isPicExpand(String ext) {
        return isImage(ext);
    }

    public static boolean isAudio(String name) {
        return extIn(name, "mp3", "amr", "wav", "aac", "m4a", "ogg");
    }

    public static boolean isVideo(String name) {
        return extIn(name, "mp4", "3gp", "avi", "mkv", "mov", "rmvb", "wmv");
    }

    public static boolean isWord(String name) {
        return extIn(name, "doc", "docx");
    }

    public static boolean isExcel(String name) {
        return extIn(name, "xls", "xlsx");
    }

    public static boolean isPpt(String name) {
        return extIn(name, "ppt", "pptx");
    }

    public static boolean isPdf(String name) {
        return extIn(name, "pdf");
    }

    /** 程序内可直接查看的文件 */
    public static boolean isInAppViewable(String name) {
        return isImage(name);
    }

    /** 文件类型的图标 */
    public static void setFileIcon(String name, ImageView view) {
        int res;
        // Checked in this order, so a name matching several lists gets the first icon; audio and
        // video share one icon and everything else falls to the generic one.
        if (isImage(name)) {
            res = R.drawable.file_icon_image;
        } else if (isWord(name)) {
            res = R.drawable.file_icon_word;
        } else if (isExcel(name)) {
            res = R.drawable.file_icon_excel;
        } else if (isPpt(name)) {
            res = R.drawable.file_icon_ppt;
        } else if (isPdf(name)) {
            res = R.drawable.file_icon_pdf;
        } else if (isAudio(name) || isVideo(name)) {
            res = R.drawable.file_icon_media;
        } else {
            res = R.drawable.file_icon_other;
        }
        view.setImageResource(res);
    }

    public static void loadIcon(String name, ImageView view) {
        setFileIcon(name, view);
    }

    public static void loadFileIcon(String name, ImageView view) {
        setFileIcon(name, view);
    }

    // ---- 头像 ----

    /** 人员的头像: 有头像地址时下载到头像目录后显示, 否则显示默认头像 */
    public static void loadAvatar(CircleImageView view, Person person) {
        String url = person == null ? null : person.getIconUrl();
        // An empty or malformed url shows the default avatar at once and starts no load.
        if (TextUtils.isEmpty(url) || !android.webkit.URLUtil.isValidUrl(url)) {
            view.setImageResource(R.drawable.common_avatar_default);
            return;
        }
        // The image is cached under the head-icon directory with the url-based cache file name,
        // and the default avatar bitmap is handed to load as well.
        view.load(url, CachePaths.getHeadIcoDir() + toCacheFileName(url),
                BitmapFactory.decodeResource(view.getResources(), R.drawable.common_avatar_default));
    }

    public static void setAvatar(CircleImageView view, Person person) {
        loadAvatar(view, person);
    }

    public static void loadHeadIcon(CircleImageView view, Person person) {
        loadAvatar(view, person);
    }

    public static void showHeadIcon(CircleImageView view, Person person) {
        loadAvatar(view, person);
    }

    // ---- 系统功能 ----

    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content, then confirms with a toast.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtil.showShortToast(R.string.copy_success);
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(text, context);
    }

    /**
     * 把名片存入手机通讯录: 打开系统的新建联系人界面, 填好 user_name, mobile, phone, email,
     * user_job_name 和 comp.
     */
    public static void saveContact(Context context, JSONObject contact) {
        // Opens the system's new-contact screen pre-filled rather than writing contact rows
        // itself.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getString("user_name"));
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getString("mobile"));
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, contact.getString("phone"));
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getString("email"));
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contact.getString("user_job_name"));
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contact.getString("comp"));
        // If no activity handles the insert intent, the exception is logged and nothing is shown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // A url no installed app can open, or a null url, ends here with only a log entry.
            Logger.getInstance().logException(e);
        }
    }

    /**
     * 调用目标界面的回调方法: 按名字和参数个数找到方法后调用, 方法抛出的异常原样抛出.
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args) throws Exception {
        int count = args == null ? 0 : args.length;
        // Searches the target's own class first, then each superclass, private methods included;
        // only the name and argument count are compared, not the parameter types.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == count) {
                    // Needed to call private or package-private methods.
                    m.setAccessible(true);
                    try {
                        return m.invoke(target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        // Unwraps the reflection wrapper so the caller sees the method's own
                        // exception; an Error thrown by the method stays wrapped.
                        throw cause instanceof Exception ? (Exception) cause : e;
                    }
                }
            }
        }
        // Reached when no class in the chain declares a method with that name and count.
        throw new NoSuchMethodException(methodName);
    }

    /**
     * 企业管理权限: 只有公司的创建者(组织库里公司记录的 creator_id)可以管理公司.
     */
    public static boolean hasCompManageRight(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        java.util.List rows = app.database.DatabaseManager.getInstance().getOrgDb()
                .query(app.util.OrgOperation.OrgOperaComp);
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = (JSONObject) rows.get(i);
            // With companyId unset, the first company row decides; otherwise only the row whose
            // uuid equals companyId does. The creator id is compared ignoring case, and no
            // matching row gives false.
            if (api.ApiUrls.companyId == null || api.ApiUrls.companyId.equals(row.getString("uuid"))) {
                return userId.equalsIgnoreCase(row.getString("creator_id"));
            }
        }
        return false;
    }

    /** 企业文化期望由公司管理者发布. */
    public static boolean hasCultureWishRight(String userId) {
        return hasCompManageRight(userId);
    }

    /** 审批加入公司的申请: 公司管理者. */
    public static boolean canApproveRegistration(String userId) {
        return hasCompManageRight(userId);
    }

    /** 部门主管: 组织库的上下级关系里有下属. */
    public static boolean isDeptManager(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        java.util.List rels = app.database.DatabaseManager.getInstance().getOrgDb()
                .query(app.util.OrgOperation.OrgOperaPersonRel);
        for (int i = 0; i < rels.size(); i++) {
            JSONObject rel = (JSONObject) rels.get(i);
            // Any one relation row naming the user as leader is enough.
            if (userId.equalsIgnoreCase(rel.getString("user_rel_leader"))) {
                return true;
            }
        }
        return false;
    }

    /** 管理入口: 公司管理者或部门主管. */
    public static boolean hasPermission(String userId) {
        // Short-circuits: the relation table is only read when the user is not the company
        // creator.
        return hasCompManageRight(userId) || isDeptManager(userId);
    }

    public static boolean isFlagSet(int flag) {
        // Only exactly 1 counts as set; 0, 2 or negative values do not.
        return flag == 1;
    }

    /**
     * Joins, with commas, the values of the business-card items of the given type whose subtype
     * is one of subTypes; empty when there are none.
     */
    public static String collectValues(java.util.List<com.pelrofen.sdk.ContactInfo.ContactItem> items, int type,
                                       java.util.List<Integer> subTypes) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (com.pelrofen.sdk.ContactInfo.ContactItem item : items) {
                // Example: items (type 1, sub 2, "a"), (1, 3, "b") and (2, 2, "c") with type 1 and
                // subTypes [2, 3] give "a,b"; a comma goes in only between values, and null items
                // give an empty string.
                if (item.getType() == type && subTypes.contains(item.getSubType())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(item.getValue());
                }
            }
        }
        return sb.toString();
    }
}
