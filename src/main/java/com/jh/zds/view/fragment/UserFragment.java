/*
 * Shows the user tab from the user held in MasterApplication, read again on each RefreshFragment.
 * With no user, only the login area shows and the child menus are removed. With a user, it fills
 * in the name, balance and head, and asks the server for the balance, whose answer updates both
 * the label and the stored user. tabUserId records whose menus sit in fr_user_tab, so a
 * UserTabFragment is built only when the user id changes. Stored balances are 100 times the shown
 * 卦币: an accountBalance of 2500 shows as 25, and a server balance of 25 is stored back as 2500.
 */
package com.jh.zds.view.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.base.BaseFragment;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.model.BalanceModel;
import com.jh.zds.model.UserModel;
import com.jh.zds.view.activity.LoginActivity;
import com.jh.zds.view.activity.SetHeadPortraitActivity;
import com.jh.zds.view.widget.XCRoundRectImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The user tab. Logged in: the user's head, name and balance over the menus of UserTabFragment
 * (built again when another user logs in). Logged out: a way to log in.
 */
public class UserFragment extends BaseFragment {
	@ViewInject(R.id.fr_user_head_ll)
	private LinearLayout ll_head;
	@ViewInject(R.id.fr_user_head_iv)
	private XCRoundRectImageView iv_head;
	@ViewInject(R.id.fr_user_name)
	private TextView tv_name;
	@ViewInject(R.id.fr_user_balance)
	private TextView tv_balance;
	@ViewInject(R.id.fr_user_login_ll)
	private LinearLayout ll_login;
	@ViewInject(R.id.fr_user_tab)
	private FrameLayout fl_tab;

	private BalanceModel balanceModel = new BalanceModel();
	/** The user whose menus are showing, -1 for none. */
	private long tabUserId = -1;

	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_user);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		RefreshFragment();
	}

	/**
	 * Shows the current user again and asks the server for the balance; does nothing before the
	 * view exists.
	 */
	@Override
	public void RefreshFragment() {
		// The injected views are still null before the layout is set, so calls made that early do
		// nothing.
		if (ll_head == null) {
			return;
		}
		UserModel.User user = MasterApplication.context().getmUser();
		if (user == null) {
			ll_head.setVisibility(View.GONE);
			fl_tab.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
			// Also resets tabUserId, so the next login builds fresh menus even when the same user
			// returns.
			removeTab();
			return;
		}
		ll_login.setVisibility(View.GONE);
		ll_head.setVisibility(View.VISIBLE);
		fl_tab.setVisibility(View.VISIBLE);
		// A blank nickname falls back to the login name.
		tv_name.setText(StringUtil.isNotBlank(user.getNickname()) ? user.getNickname() : user.getUserName());
		tv_balance.setText("余额：" + user.getAccountBalance() / 100 + "卦币");
		ImageLoader.getInstance().displayImage(user.getHeadPhotoUrl(), iv_head,
				MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
		// Example: tabUserId -1 and user 42 gives new menus; later refreshes for 42 keep them; a
		// switch to user 43 replaces them.
		if (tabUserId != user.getUserId()) {
			tabUserId = user.getUserId();
			getChildFragmentManager().beginTransaction().replace(R.id.fr_user_tab, new UserTabFragment())
					.commitAllowingStateLoss();
		}
		// The answer comes back in AcdoStuffWithResult; AcdoError ignores failures, so the balance
		// from the stored user stays shown.
		getNetGetData(Urls.GETBALANCE + "/" + user.getUserId(), balanceModel, false);
	}

	private void removeTab() {
		Fragment tab = getChildFragmentManager().findFragmentById(R.id.fr_user_tab);
		if (tab != null) {
			getChildFragmentManager().beginTransaction().remove(tab).commitAllowingStateLoss();
		}
		tabUserId = -1;
	}

	@Override
	public void onDestroyView() {
		// The child fragment goes with the view, so the next view must build its menus again.
		tabUserId = -1;
		super.onDestroyView();
	}

	@OnClick({ R.id.fr_user_login_btn, R.id.fr_user_head_iv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_user_login_btn:
			LoginActivity.launch(getActivity());
			break;
		case R.id.fr_user_head_iv:
			SetHeadPortraitActivity.launch(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void AcdoError(String message, Object obj) {
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
		// Drops an answer that arrives after logout, since there is no user left to update.
		if (obj instanceof BalanceModel && MasterApplication.context().getmUser() != null) {
			int balance = ((BalanceModel) obj).getData().getBalance();
			tv_balance.setText("余额：" + balance + "卦币");
			// The server's balance is in whole 卦币; the stored value uses the same x100 scale that
			// RefreshFragment divides by.
			MasterApplication.context().getmUser().setAccountBalance(balance * 100);
		}
	}
}
