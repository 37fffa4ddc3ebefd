package com.jh.zds.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jh.zds.common.utils.ToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.nUtils.Model.BaseModel;
import com.nUtils.tasks.DoGetHttpTasks;
import com.nUtils.tasks.DoPostHttpTasks;
import com.nUtils.tasks.TasksCallBack;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A main-page fragment. onCreateView calls setContentView(), where the subclass sets its layout
 * with setContentView(int), and then initView and initData.
 */
public abstract class BaseFragment extends Fragment implements TasksCallBack {
	protected Activity mActivity;
	protected DbUtils db;

	private ViewGroup mContainer;
	private View mMainView;
	private int NetworkConnectionNumber = 0;
	private ProgressDialog mProgressDialog;

	public abstract void setContentView();

	public abstract void RefreshFragment();

	public abstract void initView();

	public abstract void initData();

	public abstract void AcdoStuffWithResult(Object dos);

	public abstract void AcdoError(String e, Object obj);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		db = MasterApplication.context().getDb();
	}

	/**
	 * Drops the child fragment manager, which support-v4 keeps after the fragment is removed: the
	 * main screen adds the same home and user fragments again, and they need a manager that
	 * reaches the activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainer = container;
		setContentView();
		initView();
		initData();
		return mMainView;
	}

	/**
	 * Inflates the fragment's layout and injects its @ViewInject fields and @OnClick methods.
	 */
	public void setContentView(int layoutResID) {
		mMainView = LayoutInflater.from(mActivity).inflate(layoutResID, mContainer, false);
		ViewUtils.inject(this, mMainView);
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map) {
		new DoPostHttpTasks(urlstring, null, map, null, dos, this, true).OkHttpPost();
	}

	public void getNetGetData(String urlstring, BaseModel dos, boolean ProgressControl) {
		new DoGetHttpTasks(urlstring, null, null, null, dos, this, ProgressControl).OkHttpGet();
	}

	@Override
	public void TaskStart(String toask, boolean ProgressControl) {
		// Only requests with ProgressControl are counted. The single dialog is created once and
		// reused, with its message updated to the latest task.
		if (ProgressControl) {
			NetworkConnectionNumber += 1;
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage(toask);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
			} else {
				mProgressDialog.setMessage(toask);
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
		}
	}

	@Override
	public void doStuffWithResult(Object dos) {
		dismissProgress();
		AcdoStuffWithResult(dos);
	}

	@Override
	public void doError(String error, Object map, boolean isShowToas) {
		dismissProgress();
		if (isShowToas && !(error == null || error.equals(""))) {
			ToastUtils.showToast(getActivity(), error);
		}
		AcdoError(error, map);
	}

	/**
	 * One request fewer; the dialog closes when none is left. The counter stops at zero.
	 */
	private void dismissProgress() {
		if (NetworkConnectionNumber > 0) {
			NetworkConnectionNumber -= 1;
			if (NetworkConnectionNumber == 0 && mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
