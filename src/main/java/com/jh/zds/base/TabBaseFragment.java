/*
 * Base fragment for a tab body built around a pull-to-refresh list plus a few fixed layout and
 * text views. onAttach stores the application context and the shared DbUtils, then onCreateView
 * inflates the layout, binds the views and calls the subclass hooks initView and initData in that
 * order. Its network helpers start GET or POST tasks with this fragment as callback. A counter of
 * flagged requests keeps one ProgressDialog open until the last finishes, after which results and
 * errors go to AcdoStuffWithResult or AcdoError.
 */
package com.jh.zds.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.nUtils.Model.BaseModel;
import com.nUtils.tasks.DoGetHttpTasks;
import com.nUtils.tasks.DoPostHttpTasks;
import com.nUtils.tasks.TasksCallBack;

import java.util.ArrayList;
import java.util.Map;

public abstract class TabBaseFragment  extends Fragment implements TasksCallBack {
	protected LinearLayout ll_post_topic;
	protected TextView tv_body;
	protected PullToRefreshListView listView;
	protected View mMainView;
	protected Context mContext;
	protected DbUtils db;
	protected  LinearLayout ll_master_details_vp;
	protected TextView tv_master_details;
	protected  LinearLayout vp_master_details;
	/**
	 * Static, so one list is shared by every instance of every subclass and outlives any single
	 * fragment.
	 */
	protected static ArrayList<Map<String, Object>> mlistItems;

	/**
	 * Flagged requests still pending; the dialog is dismissed when this returns to zero.
	 */
	private int NetworkConnectionNumber = 0;
	private ProgressDialog mProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is kept rather than the activity, so mContext stays usable after
		// the activity goes away.
		mContext = activity.getApplicationContext();
		db = MasterApplication.context().getDb();
		getActivity().getResources();
	}



	public abstract void RefreshFragment();
	
	public abstract void initData();

	public abstract void initView();

	public abstract void AcdoStuffWithResult(Object dos);

	public abstract void AcdoError(String e, Object obj);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_information_tab_body,
				container, false);
		// The inflated layout must contain each of these ids, since the casts and later use assume
		// the views exist.
		listView=(PullToRefreshListView) mMainView
				.findViewById(R.id.fr_information_tab_body_list);

		ll_post_topic = (LinearLayout) mMainView
				.findViewById(R.id.fr_information_tab_bottom_ll);

		tv_body = (TextView) mMainView
				.findViewById(R.id.fr_information_tab_body_tv);

		ll_master_details_vp=(LinearLayout) mMainView.findViewById(R.id.fr_master_details_vp_ll);
		tv_master_details = (TextView) mMainView.findViewById(R.id.fr_master_details_tv);
		vp_master_details= (LinearLayout) mMainView.findViewById(R.id.fr_master_details_vp);

		// Hooks run only after every view field is assigned, so subclasses can use them directly.
		initView();
		initData();

		return mMainView;
	}

	/**
	 * Each overload creates a new task with null for parts it lacks; overloads without a flag pass
	 * true and so count toward the dialog.
	 */
	public void getNetPostData(String urlstring, BaseModel dos,
			boolean ProgressControl) {
			new DoPostHttpTasks(urlstring, null, null, null, dos, this,
					ProgressControl).OkHttpPost();

	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map) {
			new DoPostHttpTasks(urlstring, null, map, null, dos, this,true).OkHttpPost();
		
	}

	public void getNetPostData(String urlstring, String TaskName, BaseModel dos, Map<String, String> map) {
			new DoPostHttpTasks(urlstring, TaskName, map, null, dos, this,true).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map,
			boolean ProgressControl) {
			new DoPostHttpTasks(urlstring, null, map, null, dos, this,
					ProgressControl).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map,
			String[] files) {
			new DoPostHttpTasks(urlstring, null, map, files, dos, this,true).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map,
			String[] files, boolean ProgressControl) {
			new DoPostHttpTasks(urlstring, null, map, files, dos, this,
					ProgressControl).OkHttpPost();
	}

	/**
	 * GET overloads mirror the POST ones, including the files variants.
	 */
	public void getNetGetData(String urlstring, BaseModel dos, boolean ProgressControl) {
			new DoGetHttpTasks(urlstring, null, null, null, dos, this,
					ProgressControl).OkHttpGet();
	}

	public void getNetGetData(String urlstring, BaseModel dos, Map<String, String> map) {
			new DoGetHttpTasks(urlstring, null, map, null, dos, this,true).OkHttpGet();
	}

	public void getNetGetData(String urlstring, String TaskName, BaseModel dos, Map<String, String> map) {
			new DoGetHttpTasks(urlstring, TaskName, map, null, dos, this,true).OkHttpGet();
	}

	public void getNetGetData(String urlstring, BaseModel dos, Map<String, String> map,
			boolean ProgressControl) {
			new DoGetHttpTasks(urlstring, null, map, null, dos, this,
					ProgressControl).OkHttpGet();
	}

	public void getNetGetData(String urlstring, BaseModel dos, Map<String, String> map,
			String[] files) {
			new DoGetHttpTasks(urlstring, null, map, files, dos, this,true).OkHttpGet();
	}

	public void getNetGetData(String urlstring, BaseModel dos, Map<String, String> map,
			String[] files, boolean ProgressControl) {
			new DoGetHttpTasks(urlstring, null, map, files, dos, this,
					ProgressControl).OkHttpGet();
	}

	@Override
	public void TaskStart(String toask, boolean ProgressControl) {
		// Only flagged requests raise the counter; a reused dialog gets the newest message and is
		// reshown if hidden.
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
		// The guard keeps the counter at zero or above, and the dialog closes only on the step to
		// zero.
		if (NetworkConnectionNumber > 0) {
			NetworkConnectionNumber -= 1;
			if ((NetworkConnectionNumber == 0) && (mProgressDialog != null)
					&& (mProgressDialog.isShowing())) {
				mProgressDialog.dismiss();
			}
		}
		// The subclass result hook runs after the dialog bookkeeping in every case.
		AcdoStuffWithResult(dos);
	}

	@Override
	public void doError(String error, Object map, boolean isShowToas) {
		if (NetworkConnectionNumber > 0) {
			NetworkConnectionNumber -= 1;
			if ((NetworkConnectionNumber == 0) && (this.mProgressDialog != null)
					&& (this.mProgressDialog.isShowing())) {
				this.mProgressDialog.dismiss();
			}
		}
		if (isShowToas) {
			// A null or empty error produces no toast even when isShowToas is true; the error
			// still reaches AcdoError.
			if (!(error==null||error.equals(""))) {
				ToastUtils.showToast(getActivity(), error);
			}
		}
		AcdoError(error, map);
	}
    

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog still showing is dismissed so it does not stay on screen after the fragment is
		// destroyed; the counter itself is not reset.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		System.gc();
	}
}
