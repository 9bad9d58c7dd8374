/*
 * Base for the app's fragments. On attach it caches the host BaseActivity and the application,
 * keeps the launch arguments, and offers closing itself through the back stack, soft-keyboard
 * control and three kinds of loading indicator. The two popups are created lazily on first show
 * and reused, and onDestroy closes both so neither outlives the fragment. Most helpers return
 * silently when baseActivity is null, which happens when the host is not a BaseActivity.
 */
package com.velmemex.fishbone.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.libary.FishLoading;
import com.velmemex.fishbone.ui.pop.LoadingPopup;

/**
 * 所有界面的基类: 所在的 BaseActivity, 启动参数, 关闭自己, 软键盘和操作中的提示.
 */
public class BaseFragment extends Fragment {
    public BaseActivity baseActivity;
    public BaseApplication mApplication;
    /** 启动参数, onCreate 时取自 getArguments() */
    protected Bundle bundle;
    private LoadingPopup loadingPopup;
    private FishLoading fishLoading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }
        mApplication = BaseApplication.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    /** 界面没有自己的背景时铺上白底, 盖住下面的界面 */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is null when onCreateView returned no view, so the check avoids a null
        // dereference; a background already set in the layout is kept.
        if (getView() != null && getView().getBackground() == null) {
            getView().setBackgroundResource(android.R.color.white);
        }
    }

    @Override
    public void onDestroy() {
        closeLoadingOperate();
        closeFishLoading();
        super.onDestroy();
    }

    /**
     * 返回键: 返回 true 表示已处理. 默认不处理, 由 Activity 出栈.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /** 关闭本界面: 有以本界面的 tag 入栈的记录时出栈, 否则直接移除 */
    public void popSelf() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        String tag = getTag();
        // Popping inclusively by tag removes this fragment and every transaction added above it. A
        // fragment added without a back-stack entry under its tag has no entry, so it is removed
        // directly instead. commitAllowingStateLoss lets this run even after state was saved, at
        // the cost that the removal may be lost on restore.
        if (tag != null && hasBackStackEntry(fm, tag)) {
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** 回到 tag 所指的界面, 其上的界面都关闭; tag 是本界面或不在栈中时只关闭本界面 */
    public void popSelf(String tag) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        // Flag 0 is not inclusive: it pops everything above the entry named tag and keeps that
        // entry's fragment showing. Example: with entries A, B, C and this fragment as C,
        // popSelf("A") leaves A on top, while popSelf("C") or an unknown tag falls back to
        // popSelf().
        if (tag == null || tag.equals(getTag()) || !hasBackStackEntry(fm, tag)) {
            popSelf();
        } else {
            fm.popBackStack(tag, 0);
        }
    }

    private static boolean hasBackStackEntry(FragmentManager fm, String name) {
        // Walks from the top entry down, comparing entry names, which are the names given to
        // addToBackStack; an entry with a null name never matches.
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** 收起软键盘 */
    public void hideKey() {
        if (baseActivity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to the window's decor view when the fragment has no view yet, so a window
        // token is still available.
        View view = getView() != null ? getView() : baseActivity.getWindow().getDecorView();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 恢复默认的软键盘方式 (不自动弹出, 界面平移) 并收起软键盘 */
    public void setInputMode() {
        if (baseActivity == null) {
            return;
        }
        // Replaces the whole soft-input mode, dropping any resize or always-visible flag that
        // another screen set earlier.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideKey();
    }

    /** 显示操作中的提示, 文字为 resId */
    public void showLoadingOperate(int resId) {
        if (baseActivity == null) {
            return;
        }
        if (loadingPopup == null) {
            loadingPopup = new LoadingPopup(baseActivity);
        }
        loadingPopup.setMessage(resId);
        loadingPopup.showLoading();
    }

    public void closeLoadingOperate() {
        if (loadingPopup != null) {
            loadingPopup.dismissPopup();
        }
    }

    public void openFishLoading(int resId) {
        if (baseActivity != null) {
            openFishLoading(baseActivity.getString(resId));
        }
    }

    public void openFishLoading(String text) {
        if (baseActivity == null) {
            return;
        }
        if (fishLoading == null) {
            fishLoading = new FishLoading(baseActivity);
        }
        fishLoading.open(text);
    }

    public void closeFishLoading() {
        if (fishLoading != null) {
            fishLoading.close();
        }
    }

    /** 界面上 viewId 的图片转动, 表示正在加载 */
    public void showLoadingOnImageView(int viewId) {
        // Looks up the id under the fragment's root view; before onCreateView, or after the view
        // is gone, nothing happens.
        View view = getView() == null ? null : getView().findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.loading_rotate));
        }
    }

    public void closeLoadingOnImageView(int viewId) {
        View view = getView() == null ? null : getView().findViewById(viewId);
        if (view != null) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }
}
