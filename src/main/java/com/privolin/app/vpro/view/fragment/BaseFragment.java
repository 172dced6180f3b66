/*
 * Base for fragments that build their view once, keep it across view recreation, and report when
 * they become visible or hidden. onCreateView runs initView, setListener and processLogic in that
 * order, and only while mContentView is null, so initView must call setContentView or onCreateView
 * returns null. Visibility hooks fire only when the fragment is both resumed and marked visible
 * through setUserVisibleHint. The first visible transition also triggers onLazyLoadOnce, once per
 * instance.
 */
package com.privolin.app.vpro.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.privolin.app.vpro.view.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {

    protected String TAG;

    protected BaseActivity mActivity;

    protected View mContentView ;

    /**
     * Set on the first visible transition and never reset, so onLazyLoadOnce runs at most once per
     * fragment instance.
     */
    protected boolean mIsLoadedData = false;

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected void onVisibleToUser() {
    }

    protected void onInvisibleToUser() {
    }

    protected void onLazyLoadOnce() {
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        TAG = this.getClass().getSimpleName();
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes made before the fragment is resumed are not reported here; onResume reports
        // them instead.
        if (isResumed()) {
            handleOnVisibilityChangedToUser(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            handleOnVisibilityChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment that was marked visible reports becoming invisible, which pairs with the
        // check in onResume.
        if (getUserVisibleHint()) {
            handleOnVisibilityChangedToUser(false);
        }
    }

    private void handleOnVisibilityChangedToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The one-time load runs before onVisibleToUser, so the hook runs after the first
            // load.
            if (!mIsLoadedData) {
                mIsLoadedData = true;
                onLazyLoadOnce();
            }
            onVisibleToUser();
        } else {
            onInvisibleToUser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mContentView == null) {
            initView(savedInstanceState);
            setListener();
            processLogic(savedInstanceState);
        } else {
            // A reused view can still be attached to the previous container, and a View may have
            // only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    protected void setContentView(@LayoutRes int resLayoutId) {
        // Inflated with a null root, so no parent layout params are applied; it uses mActivity, so
        // it must be called after onAttach.
        mContentView = LayoutInflater.from(mActivity).inflate(resLayoutId, null);
    }

    protected <VT extends View> VT getViewById(int id) {
        // Requires setContentView to have run first, since mContentView is dereferenced directly.
        return mContentView.findViewById(id);
    }

    protected void showLoadingDialog() {
    }

    protected void dismissLoadingDialog() {
    }

    protected void showToast(String msg) {
    }
}
