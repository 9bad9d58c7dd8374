/*
 * Shows the current user's profile and keeps it up to date. onViewCreated finds the views and
 * binds click listeners for the avatar, birthday, nickname and back rows. It then fills every
 * field from UserManager's current user and registers with EventBus. After that, EventBus events
 * for the current user reload either the avatar alone or the whole profile, and setAvatarFromCrop
 * lets a caller show a freshly cropped image. The registration is removed in onDestroy.
 */
package com.velmemex.fishbone.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.crop.CropHelper;
import com.velmemex.fishbone.ui.libary.CircleImageView;
import com.velmemex.fishbone.user.ContactChangedEvent;
import com.velmemex.fishbone.user.ContactEvent;
import com.velmemex.fishbone.user.ContactInfo;
import com.velmemex.fishbone.user.SystemContact;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.DateUtil;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;

public class SettingInfoFragment extends BaseFragment {
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView idView;
    private TextView provinceView;
    private TextView cityView;
    private TextView hobbyView;
    private TextView signatureView;
    private TextView jobView;
    private TextView hometownView;
    private TextView schoolView;
    private TextView birthdayView;

    private FrameLayout avatarRow;
    private LinearLayout birthdayRow;
    private RelativeLayout nicknameRow;

    private TextView backButton;
    private TextView titleText;
    private TextView rightText;

    /**
     * These hold the raw province and city values from the last refresh, not the placeholder text,
     * so other code in the package sees the real and possibly empty or null value.
     */
    String provinceName;
    String cityName;

    /**
     * Each text setter below follows the same rule. TextUtils.isEmpty treats null and "" alike,
     * and in either case the row shows a placeholder string resource instead of staying blank.
     */
    private void setNickname(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            nicknameView.setText(nickname);
        } else {
            nicknameView.setText(R.string.info_none_value);
        }
    }

    /**
     * Unlike the other setters, the ID has no placeholder and is shown exactly as given.
     */
    private void setId(String id) {
        idView.setText(id);
    }

    private void setProvince(String province) {
        if (!TextUtils.isEmpty(province)) {
            provinceView.setText(province);
        } else {
            provinceView.setText(R.string.info_none_value);
        }

        // This is stored after the view is set, so provinceName keeps the original argument even
        // when the placeholder is on screen.
        provinceName = province;
    }

    private void setCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            cityView.setText(city);
        } else {
            cityView.setText(R.string.info_none_value);
        }

        cityName = city;
    }

    private void setHobby(String hobby) {
        if (!TextUtils.isEmpty(hobby)) {
            hobbyView.setText(hobby);
        } else {
            hobbyView.setText(R.string.info_none_value_hobby);
        }
    }

    /**
     * An empty signature falls back to the same placeholder resource as the hobby row.
     */
    private void setSignature(String signature) {
        if (!TextUtils.isEmpty(signature)) {
            signatureView.setText(signature);
        } else {
            signatureView.setText(R.string.info_none_value_hobby);
        }
    }

    private void setJob(String job) {
        if (!TextUtils.isEmpty(job)) {
            jobView.setText(job);
        } else {
            jobView.setText(R.string.info_none_value);
        }
    }

    private void setHometown(String hometown) {
        if (!TextUtils.isEmpty(hometown)) {
            hometownView.setText(hometown);
        } else {
            hometownView.setText(R.string.info_none_value);
        }
    }

    private void setSchool(String school) {
        if (!TextUtils.isEmpty(school)) {
            schoolView.setText(school);
        } else {
            schoolView.setText(R.string.info_none_value);
        }
    }

    private void setBirthday(String birthday) {
        if (!TextUtils.isEmpty(birthday)) {
            birthdayView.setText(birthday);
        } else {
            birthdayView.setText(R.string.info_none_value);
        }
    }

    private void initViews(View view) {
        backButton = (TextView) view.findViewById(R.id.back_button);
        titleText = (TextView) view.findViewById(R.id.text_title);
        rightText = (TextView) view.findViewById(R.id.right_text);

        avatarView = (CircleImageView) view.findViewById(R.id.setting_info_avatar);
        nicknameView = (TextView) view.findViewById(R.id.setting_info_nickname_content);
        idView = (TextView) view.findViewById(R.id.setting_info_id_content);
        provinceView = (TextView) view.findViewById(R.id.setting_info_province_content);
        cityView = (TextView) view.findViewById(R.id.setting_info_city_content);
        hobbyView = (TextView) view.findViewById(R.id.setting_info_hobby_content);
        signatureView = (TextView) view.findViewById(R.id.setting_info_signature_content);
        jobView = (TextView) view.findViewById(R.id.setting_info_job_content);
        hometownView = (TextView) view.findViewById(R.id.setting_info_hometown_content);
        schoolView = (TextView) view.findViewById(R.id.setting_info_school_content);
        birthdayView = (TextView) view.findViewById(R.id.setting_info_birthday_content);

        avatarRow = (FrameLayout) view.findViewById(R.id.setting_info_avatar_row);
        birthdayRow = (LinearLayout) view.findViewById(R.id.setting_info_birthday_row);
        nicknameRow = (RelativeLayout) view.findViewById(R.id.setting_info_nickname_row);

        initTitle();
    }

    private void bindListeners() {
        avatarRow.setOnClickListener(new AvatarClickListener(this));
        birthdayRow.setOnClickListener(new BirthdayClickListener(this));
        nicknameRow.setOnClickListener(new NicknameClickListener(this));
        backButton.setOnClickListener(new InfoBackClickListener(this));
    }

    private void registerEventBus() {
        // The guard stops a second call from registering this fragment twice when the view is
        // created again. onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initTitle() {
        titleText.setText(R.string.setting_userinfo_text);
        rightText.setVisibility(View.GONE);
    }

    // fill user profile data
    private void refreshProfile() {
        // Everything is read fresh from UserManager on each call, so this serves both the first
        // fill and later refreshes triggered by ContactChangedEvent. The current user and its
        // contact info are dereferenced without null checks.
        SystemContact user = UserManager.getInstance().getCurrentUser();
        ContactInfo ca = user.getContactInfo();
        StringUtil.loadAvatar(avatarView, user);

        setNickname(ca.getName());
        setId(ca.getAccount().getId());
        setProvince(ca.getProvince());
        // The birthday is formatted with a year, month and day pattern that has no leading zeros
        // and uses Chinese date characters. The empty check in setBirthday then applies to the
        // formatted string.
        setBirthday(DateUtil.formatDate(ca.getBirthday(), "yyyy年M月d日"));
        setJob(ca.getJob());

        SystemContact school = user.getSchoolContact();
        // A user without a school contact passes null, which setSchool shows as the placeholder.
        if (school != null) {
            setSchool(school.getName());
        } else {
            setSchool(null);
        }

        setHometown(ca.getHometown());
        setHobby(ca.getHobby());
        setCity(ca.getCity());
        setSignature(ca.getSignature());
    }

    public void setAvatarFromCrop(Intent picData) {
        // Reads the output URI of the crop result from the returned intent, decodes it through the
        // content resolver and shows it in the avatar view only. If the file is missing or
        // unreadable, the stack trace is printed and the old avatar stays.
        Uri croppedUri = CropHelper.getOutput(picData);

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), croppedUri);
            avatarView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_info, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the view can be
     * touched directly. The avatar is reloaded only when the event's user id matches the current
     * user, ignoring case.
     */
    public void onEventMainThread(ContactEvent event) {
        SystemContact userContact = UserManager.getInstance().getCurrentUser();
        if (userContact.getId().equalsIgnoreCase(event.getUserId())) {
            StringUtil.loadAvatar(avatarView, userContact);
        }
    }

    /**
     * A profile change for the current user re-runs refreshProfile. Events for other users are
     * ignored, and so are all events while the current user is null.
     */
    public void onEventMainThread(ContactChangedEvent event) {
        User curUser = UserManager.getInstance().getCurrentUser();
        if (curUser != null) {
            if (curUser.getId().equalsIgnoreCase(event.getUserId())) {
                refreshProfile();
            }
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Views are found, listeners bound and data filled before registering, so events can only
        // arrive once every view field is set.
        bindListeners();
        refreshProfile();
        registerEventBus();
    }
}
