/*
 * Shows one of three fixed menus, chosen by the long "tabid" argument, and turns each tapped row
 * into the launch of another screen. Labels and icons come from paired string-array resources
 * given to UserTabListAdapter. Each menu's switch maps list positions to screens by hand, so a
 * change to an array's order has to be matched in its switch. The personal_center menu also
 * handles logout, and the certified_master menu is cut to one entry for role 0.
 */
package com.jh.zds.view.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jh.zds.Dialog.CustomDialog;
import com.jh.zds.R;
import com.jh.zds.adapter.UserTabListAdapter;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.base.TabBaseFragment;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.model.MasterStatusModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.view.activity.AboutActivity;
import com.jh.zds.view.activity.AgreementActivity;
import com.jh.zds.view.activity.ApplyToBecomeMasterActivity;
import com.jh.zds.view.activity.ArticlePublishActivity;
import com.jh.zds.view.activity.ChangPasswordActivity;
import com.jh.zds.view.activity.ChangeMasterIntroduce;
import com.jh.zds.view.activity.CustomerOrderActivity;
import com.jh.zds.view.activity.EvaluateListActivity;
import com.jh.zds.view.activity.FinancialDetailsActivity;
import com.jh.zds.view.activity.LoginActivity;
import com.jh.zds.view.activity.MasterCollectionActivity;
import com.jh.zds.view.activity.MessageListActivity;
import com.jh.zds.view.activity.MyConsultationActivity;
import com.jh.zds.view.activity.MyIncomeActivity;
import com.jh.zds.view.activity.MyOrderActivity;
import com.jh.zds.view.activity.OrderComplaintActivity;
import com.jh.zds.view.activity.PersonalDataActivity;
import com.jh.zds.view.activity.PersonalMasterDataActivity;
import com.jh.zds.view.activity.PurchaseActivity;
import com.jh.zds.view.activity.ServiceManagementActivity;
import com.jh.zds.view.activity.SetHeadPortraitActivity;
import com.jh.zds.view.activity.ShareAppActivity;
import com.jh.zds.view.activity.WithdrawCashActivity;

import java.util.HashMap;
import java.util.Map;

public class UserViewPageTabFragment extends TabBaseFragment {
	/**
	 * Menu selector: 0 uses personal_center, 1 certified_master and 2 help_center; any other value
	 * leaves the list without an adapter.
	 */
	private long mParam1;
	private Resources _resource;

	/**
	 * Label and icon arrays of the chosen menu; the role 0 cut keeps them paired at one entry
	 * each.
	 */
	private String[] names, icons;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			// This is set before the base onCreateView runs; with no arguments mParam1 stays 0,
			// which gives the personal_center menu.
			mParam1 = getArguments().getLong("tabid");
			TLog.log("" + mParam1);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initView() {
		_resource = MasterApplication.resources();
		// All three menus are fixed lists, so pulling in either direction is turned off.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		if (mParam1 == 0) {
			names = _resource.getStringArray(R.array.personal_center);
			icons = _resource.getStringArray(R.array.personal_center_iv);

			UserTabListAdapter adapter = new UserTabListAdapter(getActivity(), names, icons);
			adapter.setList(names);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 1 to 13 map to screens; position 0 and any other position fall to
					// default and do nothing.
					switch (position) {
					case 1:
						PurchaseActivity.launch(getActivity());
						break;
					case 2:
						MessageListActivity.launch(getActivity());
						break;
					case 3:
						MyOrderActivity.launch(getActivity());
						break;
					case 4:
						EvaluateListActivity.launch(getActivity());
						break;
					case 5:
						FinancialDetailsActivity.launch(getActivity());
						break;
					case 6:
						WithdrawCashActivity.launch(getActivity());
						break;
					case 7:
						MasterCollectionActivity.launch(getActivity());
						break;
					case 8:
						PersonalDataActivity.launch(getActivity());
						break;
					case 9:
						SetHeadPortraitActivity.launch(getActivity());
						break;
					case 10:
						ChangPasswordActivity.launch(getActivity());
						break;
					case 11:
						MyConsultationActivity.launch(getActivity());
						break;
					case 12:
						ShareAppActivity.launch(getActivity());
						break;
					case 13:
						// Logout asks for confirmation first, and the cancel button only closes
						// the dialog.
						CustomDialog.showDialog(getActivity(), "退出登录",
								"是否确认退出登录", true, "取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}, "确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
 										//判断是否是大师角色 
										if(MasterApplication.context().getmUser().getRoleType() == 1)
										{
											//大师角色退出时将状态改为 0离线
											 Map<String, String> map = new HashMap<String, String>();
											 // The user id is read here, before setmUser(null)
											 // below clears the user, so the offline status
											 // request has to be built first.
											 map.put("userId", ""+  MasterApplication.context().getmUser().getUserId() );
											 map.put("status", ""+ 0);
											 
											 // Logout does not wait for this request, and the
											 // response callbacks in this class are empty.
											 getNetPostData(Urls.SAVEMASTERSTATUS, new MasterStatusModel() , map , true);
										} 
										//清空用户数据
										MasterApplication.context().setmUser(null);
										// Masters and other users both end here: the stored user
										// has been cleared and the login screen opens.
										LoginActivity.launch(getActivity());
										dialog.dismiss();
									}
								});
						break;
					default:
						break;
					}
				}
			});
		} else if (mParam1 == 1) {
			names = _resource.getStringArray(R.array.certified_master);
			icons = _resource.getStringArray(R.array.certified_master_iv);
			// Role 0 sees only the first certified_master entry. Cases 2 to 7 below then never
			// fire for that role.
			if (MasterApplication.context().getmUser().getRoleType() == 0) {
				names = new String[] { names[0] };
				icons = new String[] { icons[0] };
			}
			UserTabListAdapter adapter = new UserTabListAdapter(getActivity(), names, icons);
			adapter.setList(names);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 has no case; positions 1 to 7 open the master screens in the
					// order of this switch.
					switch (position) {
					case 1:
						ApplyToBecomeMasterActivity.launch(getActivity());
						break;
					case 2:
						CustomerOrderActivity.launch(getActivity());
						break;
					case 3:
						PersonalMasterDataActivity.launch(getActivity());
						break;
					case 4:
						ChangeMasterIntroduce.launch(getActivity());
						break;
					case 5:
						MyIncomeActivity.launch(getActivity());
						break;
					case 6:
						ServiceManagementActivity.launch(getActivity());
						break;
					case 7:
						ArticlePublishActivity.launch(getActivity());
						break;
					default:
						break;
					}
				}
			});
		} else if (mParam1 == 2) {
			names = _resource.getStringArray(R.array.help_center);
			icons = _resource.getStringArray(R.array.help_center_iv);

			UserTabListAdapter adapter = new UserTabListAdapter(getActivity(), names, icons);
			adapter.setList(names);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 does nothing; 1 opens OrderComplaintActivity with zero ids, empty
					// strings and a final 2, and 2 opens a page bundled in the app's assets.
					switch (position) {
					case 1:
						OrderComplaintActivity.launch(getActivity(), 0L, "", 0L, "", "", 2);
						break;
					case 2:
						AgreementActivity.launch(getActivity(), "file:///android_asset/xitongshiyongshuoming.htm", "系统使用说明");
						break;
					case 3:
						AboutActivity.launch(getActivity());
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Refresh, data loading and the response callbacks are empty, since the menus are built once
	 * in initView and are not reloaded.
	 */
	@Override
	public void RefreshFragment() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void AcdoError(String str, Object ob) {
	}

	@Override
	public void AcdoStuffWithResult(Object ob) {

	}

}
