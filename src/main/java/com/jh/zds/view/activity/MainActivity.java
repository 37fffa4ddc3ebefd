/*
 * Hosts five bottom tabs, shows one fragment at a time in R.id.content, and reshapes the shared
 * title bar for each tab. Tab clicks and the "action.Personalhomepage" broadcast both go through
 * setSelect, which highlights one icon and label pair, and then replaceFragment, which keeps the
 * shown fragment in mFragment. On creation it requests the latest version number and, for a
 * logged-in user, the daily-login points. All network replies come back through
 * AcdoStuffWithResult, which branches on the reply's type. tabcode remembers the last chosen tab
 * and drives initTitleBar.
 */
package com.jh.zds.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.jh.zds.Dialog.CustomDialog;
import com.jh.zds.InterFace.QueryMaster;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.MD5Utils;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.db.table.CityTable;
import com.jh.zds.db.table.ProvinceTable;
import com.jh.zds.model.MasterStatusModel;
import com.jh.zds.model.UpdateVersionModel;
import com.jh.zds.model.UserModel;
import com.jh.zds.service.UpdateService;
import com.jh.zds.view.fragment.FreeConsultationFragment;
import com.jh.zds.view.fragment.InformationFragment;
import com.jh.zds.view.fragment.MainFragment;
import com.jh.zds.view.fragment.MasterFragment;
import com.jh.zds.view.fragment.MasterZoneListFragment;
import com.jh.zds.view.fragment.UserFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;
import com.nUtils.Utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends BaseActivity {
	/**
	 * Static, so the listener set through setQueryMaster is shared by every instance. The search
	 * click on the fourth tab passes the title bar's query text to its MasterName method.
	 */
	public static QueryMaster queryMaster;
	public void setQueryMaster(QueryMaster queryMaster){ MainActivity.queryMaster = queryMaster;}

	@ViewInject(R.id.rb_active_tv)
	private TextView mActiveTv;
	@ViewInject(R.id.rb_home_iv)
	private ImageView mHomeIv;
	@ViewInject(R.id.rb_active_iv)
	private ImageView mActiveIv;
	@ViewInject(R.id.rb_logo_iv)
	private ImageView mLogoIv;
	@ViewInject(R.id.rb_home_tv)
	private TextView mHomeTv;
	@ViewInject(R.id.rb_logo_tv)
	private TextView mLogoTv;
	@ViewInject(R.id.rb_income_iv)
	private ImageView mIncomeIv;
	@ViewInject(R.id.rb_income_tv)
	private TextView mIncomeTv;
	@ViewInject(R.id.rb_user_iv)
	private ImageView mUserIv;
	@ViewInject(R.id.rb_user_tv)
	private TextView mUserTv;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private MainFragment mMainFragment;			// 主页
	private MasterFragment mMasterFragment;		// 导师
	private UserFragment mUserFragment;			// 我的
	
	private MasterStatusModel mMasterStatusModel;
	/**
	 * Fragment currently shown in R.id.content. It is null until the first replaceFragment call in
	 * onCreate, and replaceFragment both compares against it and updates it.
	 */
	private Fragment mFragment = null;
	private Button[] mBottomButton;
	
	/**
	 * Parallel arrays indexed 0 to 4 in tab order: home, active, logo, income, user. setSelect
	 * depends on both arrays having the same length and order.
	 */
	private ImageView[] imageViews;
    private TextView[] textViews;

	private long firstClickTime;
	private boolean haveClick = false;
	private CustomDialog mTakephotoDialog;

	List<ProvinceTable> mProvince = new ArrayList<ProvinceTable>();
	List<CityTable> mCity = new ArrayList<CityTable>();

	private String mUserName;
	private String mPassword;

	private UpdateVersionModel updateVersionModel;
	private IntegralLogin integralLogin;
	private UserModel userModel;

	/**
	 * Last tab chosen, 1 to 5 in the same order as the bottom buttons. initTitleBar branches on 4
	 * and 5 only; every other value just removes the address view.
	 */
	private int tabcode = 1;
	/**
	 * Only code 0 (success) and code 6002 (timeout) are logged; any other code is ignored.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                	TLog.log("Set tag and alias success");
                    break;
                case 6002:
                	TLog.log("Failed to set alias and tags due to timeout. Try again after 60s.");
                    break;
                default:
            }
        }

    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_main);

		IntentFilter refreshintentFilter = new IntentFilter();
		refreshintentFilter.addAction("action.refreshview");
		registerReceiver(mRefreshBroadcastReceiver, refreshintentFilter);


		IntentFilter mPersonalhomepageintentFilter = new IntentFilter();
		mPersonalhomepageintentFilter.addAction("action.Personalhomepage");
		registerReceiver(mPersonalhomepageBroadcastReceiver, mPersonalhomepageintentFilter);

		// Must be filled before the setSelect(0) call below, which walks both arrays.
		imageViews = new ImageView[] { mHomeIv, mActiveIv, mLogoIv, mIncomeIv, mUserIv };
        textViews = new TextView[] { mHomeTv, mActiveTv, mLogoTv, mIncomeTv, mUserTv };

		fragmentManager = getSupportFragmentManager();

		mMasterStatusModel = new MasterStatusModel();

		mMainFragment = new MainFragment();
		mUserFragment = new UserFragment();
		mMasterFragment = new MasterFragment();

		// Starts on the home tab. Index 0 is highlighted and, because mFragment is still null,
		// replaceFragment takes its branch with no from and adds mMainFragment.
		setSelect(0);
		replaceFragment(mFragment, mMainFragment);

		updateVersionModel = new UpdateVersionModel();
		// The reply arrives later in AcdoStuffWithResult as an UpdateVersionModel, where it is
		// compared with the installed version code.
		getNetPostData(Urls.UPDATEVERSION + "/0", updateVersionModel, false);

		integralLogin = new IntegralLogin();
		// The points request is sent only for a logged-in user. Any exception while building or
		// sending it is reported with a toast instead of being thrown.
		if (MasterApplication.context().getmUser() != null){
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", "" + MasterApplication.context().getmUser().getUserId());
				getNetPostData(Urls.FIRSTREFRESHTOPOINTS, integralLogin, map, false);
			}catch (Exception e){
				ToastUtils.showToast(this, "积分增长数据错误");
			}
		}
		getTitleBar().delell();
	}

    /**
     * Lets other screens ask the current tab to reload by broadcasting "action.refreshview".
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refreshview")) {
				RefreshFragments();
			}
		}
    
	};

	/**
	 * Switches to the consulting tab (index 2) with the same steps as a click on rb_logo. If that
	 * tab is already selected, only tabcode and the title buttons change.
	 */
	private BroadcastReceiver mPersonalhomepageBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.Personalhomepage")) {
				TLog.error("shoudao ");
				tabcode = 3;
				deletitlebuttons();
				if (!mLogoIv.isSelected()) {
					setSelect(2);
					MasterApplication.TabType = 2;
					replaceFragment(mFragment, new FreeConsultationFragment());
					getTitleBar().showTitle(R.string.main_consulting);
				}
			}
		}

	};

	@Override
	protected void onResume() {
		// The user tab reloads every time the activity returns to the foreground, before
		// super.onResume runs.
		if (mFragment instanceof UserFragment) {
			((UserFragment)mFragment).RefreshFragment();
		}
		super.onResume();
	}

	/**
	 * Only the four listed fragment types are refreshed; when MainFragment is showing, nothing
	 * happens.
	 */
	public void RefreshFragments(){
		TLog.log("MainActivity-RefreshFragments");
		if (mFragment instanceof InformationFragment) {
			((InformationFragment)mFragment).RefreshFragment();
		}
		if (mFragment instanceof FreeConsultationFragment) {
			((FreeConsultationFragment)mFragment).RefreshFragment();
		}
		if (mFragment instanceof UserFragment) {
			((UserFragment)mFragment).RefreshFragment();
		}
		if (mFragment instanceof MasterZoneListFragment) {
			((MasterZoneListFragment)mFragment).RefreshFragment();
		}
	}
	
	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void initTitleBar() {
		// Rebuilds the title bar for the current tabcode. Value 4 shows the city picker and
		// search, with the right button opening collections or login. Value 5 shows the settings
		// entry and refreshes the user fragment.
		if (tabcode == 4){
			getTitleBar().showAddress();
			getTitleBar().setQueryMaster();
			getTitleBar().getLl_user().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChoiceCity.launch(MainActivity.this,-1,2);
				}
			});

			getTitleBar().setOnRightButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collections need a logged-in user; without one, the login screen opens
					// instead.
					if (MasterApplication.context().getmUser()!=null) {MasterCollectionActivity.launch(MainActivity.this);} else {LoginActivity.launch(mContext);}
				}
			});
		} else if (tabcode == 5){
			getTitleBar().showSetting();
			getTitleBar().getLl_user().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingActivity.launch(MainActivity.this);
				}
			});
			if (mFragment instanceof UserFragment) {
				((UserFragment)mFragment).RefreshFragment();
			}
		} else { getTitleBar().deleAddress(); }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver was registered exactly once in onCreate, so each is unregistered exactly
		// once here.
		unregisterReceiver(mRefreshBroadcastReceiver);
		unregisterReceiver(mPersonalhomepageBroadcastReceiver);
		System.gc();
	}

	public void deletitlebuttons(){
		getTitleBar().deleAddress();
		getTitleBar().setRightButtonVisibility(View.GONE);

	}

    /**
     * Each case records tabcode and resets the title-bar buttons even when the tab is already
     * selected. The fragment swap and title change run only when that tab's icon is not yet
     * selected, so repeated taps do not recreate fragments.
     */
    @OnClick({ R.id.rb_home, R.id.rb_active, R.id.rb_logo, R.id.rb_income, R.id.rb_user })
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.rb_home:
			tabcode = 1;
			deletitlebuttons();
			if (!mHomeIv.isSelected()) {
				setSelect(0);
				// MasterApplication.TabType is a global set on each tab switch: -1 for home and
				// user, otherwise the tab's index (1, 2 or 3).
				MasterApplication.TabType = -1;
				replaceFragment(mFragment, mMainFragment);
				getTitleBar().delell();
			}
			break;
        case R.id.rb_active:
			tabcode = 2;
			deletitlebuttons();
			if (!mActiveIv.isSelected()) {
                setSelect(1);
				MasterApplication.TabType = 1;
                // A new InformationFragment is created on each switch, so this tab's state is not
                // kept; the home and user tabs reuse their single instances.
                replaceFragment(mFragment,new InformationFragment());
				getTitleBar().showTitle(R.string.main_information);
				
			}
            break;
        case R.id.rb_logo:
			tabcode = 3;
			deletitlebuttons();
			if (!mLogoIv.isSelected()) {
				setSelect(2);
				MasterApplication.TabType = 2;
                replaceFragment(mFragment,new FreeConsultationFragment());
				getTitleBar().showTitle(R.string.main_consulting);
			}
            break;
        case R.id.rb_income:
			// Unlike the other tabs, the title buttons are not cleared here. The address view, the
			// search click and the right button are wired again on every click.
			tabcode = 4;
			getTitleBar().showAddress();
			getTitleBar().getLl_user().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChoiceCity.launch(MainActivity.this,-1,2);
				}
			});
			getTitleBar().setQueryMasterClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = getTitleBar().getQueryText();
					// The typed name goes to whichever listener was last registered through
					// setQueryMaster.
					queryMaster.MasterName(name);
				}
			});
			getTitleBar().setOnRightButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MasterApplication.context().getmUser()!=null) {MasterCollectionActivity.launch(MainActivity.this);} else {LoginActivity.launch(mContext);}
				}
			});
			if (!mIncomeIv.isSelected()) {
                setSelect(3);
				MasterApplication.TabType = 3;
                replaceFragment(mFragment,new MasterZoneListFragment());
				getTitleBar().showTitle(R.string.main_master);
				getTitleBar().setQueryMaster();
			}
            break;
        case R.id.rb_user:
			tabcode = 5;
			deletitlebuttons();
			getTitleBar().showSetting();
			getTitleBar().getLl_user().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingActivity.launch(MainActivity.this);
				}
			});
			if (!mUserIv.isSelected()) {
                setSelect(4);
				MasterApplication.TabType = -1;
                replaceFragment(mFragment,mUserFragment);
				getTitleBar().showTitle(R.string.main_my);
			}
            break;
		}
	}

	/**
     * 设置图片和文字选中与未选中状态
     * 
     * @param idx
     */
    private void setSelect(int idx) {
        // Example: idx 2 selects only mLogoIv and mLogoTv and clears the other four pairs. An idx
        // outside 0 to 4 clears all five pairs.
        for (int i = 0, size = imageViews.length; i < size; i++) {
            imageViews[i].setSelected(i == idx);
            textViews[i].setSelected(i == idx);
        }
    }
	
	/** 切换Fragment **/
	public void replaceFragment(Fragment from, Fragment to) {
		try {
			// Skips the transaction when the target is already the shown fragment, for example a
			// repeat switch to the same instance.
			if (mFragment != to) {
				fragmentTransaction = fragmentManager.beginTransaction();
				if (from != null) {
					// Leaving any of the five tab fragment types removes it rather than hiding it.
					// A reused instance such as mMainFragment is therefore no longer added and
					// takes the add path when it is shown again. Fragments of any other type are
					// only hidden.
					if (from.getClass().getSimpleName().equals("MainFragment")
							|| from.getClass().getSimpleName().equals("InformationFragment")
							|| from.getClass().getSimpleName().equals("FreeConsultationFragment")
							|| from.getClass().getSimpleName().equals("MasterZoneListFragment")
							|| from.getClass().getSimpleName().equals("UserFragment")) {
						if (to.isAdded()) {
							fragmentTransaction.remove(from).show(to).commit();
						} else {
							fragmentTransaction.remove(from).add(R.id.content, to).commit();
						}
						System.gc();
					} else {
						// Once from is hidden, to is shown if it is already visible and otherwise
						// added to R.id.content.
						if (to.isVisible()) {
							fragmentTransaction.hide(from).show(to).commit();
						} else {
							fragmentTransaction.hide(from).add(R.id.content, to).commit();
						}
					}
				} else {
					// With no current fragment, a hidden target is shown and any other target is
					// added. onCreate takes this path.
					if(to.isHidden()) {
						fragmentTransaction.show(to).commit();
					} else {
						fragmentTransaction.add(R.id.content, to).commit();
					}
				}
				// Any exception in the transaction is caught and dropped, and in that case this
				// assignment is skipped and mFragment keeps its old value.
				mFragment = to;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void AcdoStuffWithResult(Object result) {
		if (result instanceof UserModel) {
			userModel = (UserModel)result;
			// Stores the user in the application, then starts the service from
			// MasterApplication.getServiceIntent.
			MasterApplication.context().setmUser(userModel.getData());
			startService(MasterApplication.getServiceIntent());
			// For role type 1, the server is sent status "1" for this user; the reply is parsed
			// into mMasterStatusModel.
			if (userModel.getData().getRoleType() == 1) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("userId", "" + userModel.getData().getUserId());
				map1.put("status", "1");
				getNetPostData(Urls.SAVEMASTERSTATUS, mMasterStatusModel, map1, false);
			}

			// Sets the user name as the push alias with no tags; mTagsCallback logs the outcome.
			JPushInterface.setAliasAndTags(getApplicationContext(), userModel.getData().getUserName(), null, mTagsCallback);
			// The chat login uses the user name and the MD5 of mPassword. On success, all groups
			// and conversations are loaded.
			EMChatManager.getInstance().login(userModel.getData().getUserName(), MD5Utils.MD5(mPassword), new EMCallBack() {
				@Override
				public void onError(int code, String message) {
					TLog.log("环信登录失败：" + message + "错误码：" + code);
				}

				@Override
				public void onProgress(int code, String message) {
					TLog.log("环信登录中");
				}

				@Override
				public void onSuccess() {
					TLog.log("环信登录成功");
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				}
			});
		}
		if (result instanceof UpdateVersionModel) {
			updateVersionModel = (UpdateVersionModel)result;
			int localVersion = MasterApplication.context().getVersionCode();
			int serverVersion = -1;
			// serverVersion stays -1 when the version text is blank, so no dialog appears.
			// Example: local 12 with server 13 prompts an update; server 12 does not.
			if (StringUtils.isNotBlank("" + updateVersionModel.getData().getVersionNo())) {serverVersion = updateVersionModel.getData().getVersionNo();}
			if (serverVersion > localVersion) {
				// A result of 0 offers both a download button and a dismiss button; any other
				// result shows only the download button.
				if (updateVersionModel.getResult() == 0) {
					CustomDialog.showDialog(this, R.string.dlg_update_title, R.string.dlg_update_message, false,
							getString(R.string.dlg_update_left_btn), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(MainActivity.this, UpdateService.class);
									// UpdateService receives the file URL in the "download_url"
									// extra.
									intent.putExtra("download_url", updateVersionModel.getData().getFileUrl());
									startService(intent);
									dialog.dismiss();
								}
							}, getString(R.string.dlg_update_right_btn), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else {
					CustomDialog.showDialog(this, R.string.dlg_update_title, R.string.dlg_update_message, false,
							getString(R.string.dlg_update_left_btn), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(MainActivity.this, UpdateService.class);
									intent.putExtra("download_url", updateVersionModel.getData().getFileUrl());
									startService(intent);
									dialog.dismiss();
								}
							});
				}
			}
		}
		if (result instanceof IntegralLogin) {
			integralLogin = (IntegralLogin)result;
			// A flag of 1 triggers a long, centered toast announcing today's login points.
			if (integralLogin.getData().getIsFristRefresh() == 1){
				Toast toast = Toast.makeText(this, "今日登录增长 + 10 积分", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	@Override
	public void AcdoError(String message, Object result) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens the home screen instead of finishing this activity, so the task and its
	    // fragments stay alive. All other keys get the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Model for the daily-login points reply. AcdoStuffWithResult reads data.isFristRefresh and
	 * shows the points toast when it equals 1.
	 */
	public class IntegralLogin extends BaseModel {
		private Data data;
		public Data getData() { return data; }
		public void setData(Data data) { this.data = data; }
		public class Data{
			int isFristRefresh;

			public int getIsFristRefresh() {
				return isFristRefresh;
			}

			public void setIsFristRefresh(int IsFristRefresh) {
				this.isFristRefresh = IsFristRefresh;
			}
		}
	}

}
