/*
 * Custom title bar that inflates view_title_bar into itself and keeps references to its parts:
 * title, left and right image buttons, right text, a user/address block and a search box. The
 * public methods mostly show, hide, fill or set listeners on these parts. Several also touch a
 * second part. showTitle(int) shows the whole bar and hides the search box, and the right-button
 * visibility and listener methods also show or hide the search box. No state is kept beyond the
 * view references, so the look depends on the order in which callers invoke these methods.
 */
package com.jh.zds.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TitleBar extends LinearLayout {

    private TextView mTvTitlte = null;
    private ImageButton mIbLeft = null;
    private ImageButton mIbRight = null;
    private TextView mRightTextView = null;
    private LinearLayout ll_user=null;
    private LinearLayout ll_all=null;

    private LinearLayout lv_query_master;
    private EditText et_query_maste_;
    private ImageView bt_query_maste;

    private ImageView iv_head_portrait;
    private TextView tv_address;

    public TitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true makes the layout's views children of this bar, which
        // the findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        ll_all= (LinearLayout) this.findViewById(R.id.ll_all);
        ll_user = (LinearLayout) this.findViewById(R.id.title_head_portrait_ll);

        lv_query_master= (LinearLayout) this.findViewById(R.id.lv_query_master);
        et_query_maste_ = (EditText) this.findViewById(R.id.fr_master_search_et);
        bt_query_maste = (ImageView) this.findViewById(R.id.fr_master_search_iv);

        iv_head_portrait = (ImageView) this.findViewById(R.id.title_head_portrait_iv);
        tv_address = (TextView) this.findViewById(R.id.title_head_portrait_tv);
        mTvTitlte = (TextView) this.findViewById(R.id.tv_title);
        mIbLeft = (ImageButton) this.findViewById(R.id.ib_left);
        mIbRight = (ImageButton) this.findViewById(R.id.ib_right);
        mRightTextView = (TextView) this.findViewById(R.id.tv_right_text);
    }

    /**
     * 显示标题
     *
     * @param title 标题
     */
    public void showTitle(final String title) {
        mTvTitlte.setText(title);
    }

    /**
     * 显示标题
     *
     * @param titleId 标题字段id
     */
    public void showTitle(final int titleId) {
    	ll_all.setVisibility(View.VISIBLE);
    	lv_query_master.setVisibility(View.GONE);
        mTvTitlte.setText(titleId);
    }

    public LinearLayout getLl_user() {
        return ll_user;
    }

    /**
     * Replaces the left button with the user block, showing the city held by MasterApplication.
     * The avatar is loaded only when a user is set, using options built from the user_name_image
     * drawable. With no user, any image shown before stays.
     */
    public void showAddress(){
        mIbLeft.setVisibility(View.GONE);
        ll_user.setVisibility(VISIBLE);
        tv_address.setText(MasterApplication.context().getmCity());
        if (MasterApplication.context().getmUser() != null) {
            ImageLoader.getInstance().displayImage(MasterApplication.context().getmUser().getHeadPhotoUrl(), iv_head_portrait, MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
        }
    }

    public void showSetting(){
        mIbLeft.setVisibility(View.GONE);
        ll_user.setVisibility(VISIBLE);
        // Reuses the address text view for a fixed settings label and leaves the avatar untouched.
        tv_address.setText("设置");
    }

    public void deleAddress(){
    	mIbLeft.setVisibility(View.GONE);
        ll_user.setVisibility(GONE);
    }
    public void delell(){
    	// Hides the whole ll_all container, whatever its children's own visibility.
    	ll_all.setVisibility(GONE);
    }
    /**
     * Also makes the left button visible, undoing deleAddress or showAddress hiding it.
     */
    public void setLeftImage(final int resId) {
        mIbLeft.setVisibility(View.VISIBLE);
        mIbLeft.setImageResource(resId);
    }
    public void setQueryMaster(){
    	lv_query_master.setVisibility(View.VISIBLE);
    }
    public String getQueryText(){
    	// Returns the current search text as typed, with no trimming; the result is empty when
    	// nothing was entered.
    	return et_query_maste_.getText().toString();
    }
    public void setQueryMasterClickListener(final OnClickListener click){
    	bt_query_maste.setOnClickListener(click);
    }
    /**
     * Attaching a listener also shows the left button.
     */
    public void setOnLeftButtonClickListener(final OnClickListener listener) {
        mIbLeft.setVisibility(View.VISIBLE);
        mIbLeft.setOnClickListener(listener);
    }

    public void setLeftButtonVisibility(int visibility) {
        mIbLeft.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        mIbRight.setVisibility(visibility);
        // The one visibility value applies to the right button and to the search box together.
        lv_query_master.setVisibility(visibility);
    }

    public void setRightImage(final int resId) {
        mIbRight.setVisibility(View.VISIBLE);
        mIbRight.setImageResource(resId);
    }

    /**
     * 获得右边文字的TextView
     */
    public TextView getRightText() {
        return mRightTextView;
    }

    /**
     * 设置右边文字
     *
     * @param rightText 右边文字
     */
    public void setRightText(final String rightText) {
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(rightText);
    }

    /**
     * 设置右边文字
     *
     * @param rightId 右边文字字段id
     */
    public void setRightText(final int rightId) {
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(rightId);
    }

    /**
     * 设置右边文字可见性
     */
    public void setRightTextVisibility(int visibility) {
        mRightTextView.setVisibility(visibility);
    }

    public void setOnRightButtonClickListener(final OnClickListener listener) {
        mIbRight.setVisibility(View.VISIBLE);
        // Attaching a right-button listener also reveals the search box.
        lv_query_master.setVisibility(View.VISIBLE);
        mIbRight.setOnClickListener(listener);
    }

    /**
     * 设置右边文字点击监听器
     *
     * @param listener 点击监听器
     */
    public void setOnRightTextClickListener(OnClickListener listener) {
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setOnClickListener(listener);
    }

    /**
     * 设置左边按钮是否可用
     *
     * @param enabled true可用，false不可用
     */
    public void setOnLeftEnabled(boolean enabled) {
        mIbLeft.setEnabled(enabled);
    }

    /**
     * 设置右边按钮是否可用
     *
     * @param enabled true可用，false不可用
     */
    public void setRightButtonEnabled(boolean enabled) {
        mIbRight.setEnabled(enabled);
    }

    /**
     * 设置右边文字是否可用
     *
     * @param enabled true可用，false不可用
     */
    public void setOnRightTextEnabled(boolean enabled) {
        mRightTextView.setEnabled(enabled);
    }

}
