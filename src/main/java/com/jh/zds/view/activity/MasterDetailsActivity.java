/*
 * Shows one master's profile and lets a signed-in user like or unlike them. launch saves the
 * chosen id to shared preferences and starts the screen. initView sends the profile request and,
 * when a user is signed in, the like-status and favorite-status requests. Each request gets a
 * fresh model whose runtime type tells AcdoStuffWithResult how to handle the reply. The flag
 * isPraise links the click handler and the result handler: it chooses the save or delete request,
 * and later tells the handler which way to move the count.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.zds.Dialog.CustomDialog;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.BalanceModel;
import com.jh.zds.model.IsPraiseModel;
import com.jh.zds.model.MasterDetailModel;
import com.jh.zds.model.PraiseModel;
import com.jh.zds.view.fragment.MasterDetailsTabFragment;
import com.jh.zds.view.widget.XCRoundRectImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 大师详情
 */
public class MasterDetailsActivity extends BaseActivity {
    /**本大师id**/
    public static final String MASTERID="masterId";
    /**
     * Static, so the id outlives this instance and is overwritten by every initView that receives
     * a bundle. All requests and like bodies in this class read it from here.
     */
    public static  Long masterId;
    /**我的id**/
    public static Long userId;
    @ViewInject(R.id.ac_masterdetails_praise_tv)//点赞数量
    TextView tv_praise;
    @ViewInject(R.id.ac_masterdetails_body)//描述
    TextView tv_body;
    @ViewInject(R.id.ac_masterdetails_state_iv)//状态图片
    private ImageView iv_state;
    @ViewInject(R.id.ac_masterdetails_state_tv)//状态
    private TextView tv_state;
    @ViewInject(R.id.ac_masterdetails_name)//名字
    TextView tv_name;
    @ViewInject(R.id.ac_masterdetails_star)
    ImageView iv_star;
    @ViewInject(R.id.ac_masterdetails_head_iv)//头像
    XCRoundRectImageView iv_head;
    @ViewInject(R.id.ac_masterdetails_liveness_tv)
    TextView tv_liveness;
    @ViewInject(R.id.ac_masterdetails_integral_tv)
    TextView tv_integral;
    @ViewInject(R.id.ac_masterdetails_account_balance_tv)
    TextView tv_balance;

    Map<String ,String> datamap=new HashMap<String ,String>();




    /**
     * Writes whetherToEnter=false and the id under key "Id" into the "lock" preferences. commit
     * writes synchronously, so this finishes before the activity starts. The same id is then
     * passed as the MASTERID extra that initView reads back.
     */
    public static void launch(Context context, Long masterId) {
        SharedPreferences pref = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = pref.edit();
        editor1.putBoolean("whetherToEnter", false);
        editor1.putLong("Id", masterId);
        editor1.commit();
        Intent intent = new Intent(context, MasterDetailsActivity.class);
        Bundle bundle=new Bundle();
        bundle.putLong(MASTERID,masterId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private MasterDetailModel mMasterDetailModel;//大师赋值
    private PraiseModel mPraiseModel;//点赞赋值
    private IsPraiseModel mIsPraiseModel;//判断是否点赞赋值
    /**
     * True when the current user has already liked this master. It is set by the like-status reply
     * and flipped only when a like or unlike reply reports result 0.
     */
    private boolean isPraise;//是否点赞
    /**
     * Static favorite flag. It is set from the favorite-status reply, cleared when no user is
     * signed in, and inverted by every BaseBack reply.
     */
    public static boolean isHaveFavorite;
    private HaveFavorite haveFavorite;
    public static BaseBack baseBack;
    private BalanceModel balanceModel;


    @Override
    public void initView() {
        setContentView(R.layout.activity_masterdetails_2);
        if(bundle!=null){
            masterId=bundle.getLong(MASTERID);
        }
        // With no signed-in user, the like and favorite checks below are skipped, so isPraise
        // keeps its default of false.
        if( MasterApplication.context().getmUser()!= null) {
            userId = MasterApplication.context().getmUser().getUserId();
        } else {
            userId = null;
            isHaveFavorite = false;
        }
        mMasterDetailModel=new MasterDetailModel();
        mPraiseModel=new PraiseModel();
        mIsPraiseModel=new IsPraiseModel();
        haveFavorite=new HaveFavorite();
        baseBack=new BaseBack();
        // Each model instance here only marks the reply type for AcdoStuffWithResult. The up to
        // three requests may complete in any order.
        getNetPostData(Urls.GETMASTERPAGE+"/"+masterId, mMasterDetailModel, true);
        if(userId != null){
            getNetGetData(Urls.CHECKMASTERLIKE + "/" + userId + "/" + masterId, mIsPraiseModel, true);
            getNetGetData(Urls.CHECKMASTERFAVORITE+"/"+userId+"/"+masterId,haveFavorite,true);
        }
        // Lets a long profile scroll inside the TextView instead of being cut off.
        tv_body.setMovementMethod(ScrollingMovementMethod.getInstance());


    }

    @Override
    public void initData() {
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("大师详情资料");
        getTitleBar().setRightButtonVisibility(View.GONE);

    }

    @OnClick({R.id.ac_masterdetails_order_iv,R.id.ac_masterdetails_praise_tv})
    public void OnClick(View v){
        switch (v.getId()){
            // Both branches send userId and masterId and share mPraiseModel as the reply type. The
            // result handler cannot tell save from delete, so it relies on isPraise still holding
            // its value from before the click.
            case R.id.ac_masterdetails_praise_tv://点赞
                if( MasterApplication.context().getmUser()!= null) {//登录
                    //已点过赞，确认后取消
                    if(isPraise){
                        // Unliking asks for confirmation first. The delete is sent only from the
                        // OK button; cancel just closes the dialog.
                        CustomDialog.showDialog(this, R.string.dlg_update_title, R.string.ifdeletpraise,false, getString(R.string.global_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Map<String ,String> map1=new HashMap<String ,String>();
                                        map1.put("userId",""+MasterApplication.context().getmUser().getUserId());
                                        map1.put("masterId",""+masterId);
                                        getNetPostData(Urls.DELETEMASTERLIKE, mPraiseModel,map1, true);
                                        dialog.dismiss();
                                    }
                                }, getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    //没点过赞
                    else{
                        Map<String ,String> map1=new HashMap<String ,String>();
                        map1.put("userId",""+MasterApplication.context().getmUser().getUserId());
                        map1.put("masterId",""+masterId);
                        getNetPostData(Urls.SAVEMASTERLIKE, mPraiseModel,map1, true);
                    }
                }else//没登录
                    LoginActivity.launch(mContext);
                break;
            default:
        }
    }


    @Override
    public void AcdoError(String message, Object obj) {
    }

    @Override
    protected void onDestroy() {
        // Requests a garbage collection before the normal teardown runs.
        System.gc();
        super.onDestroy();
    }

    /**
     * Results are routed by their runtime type: two separate ifs, then an else-if chain.
     */
    @Override
    public void AcdoStuffWithResult(Object obj) {
        // A BaseBack reply carries no favorite state of its own, so the flag is inverted and the
        // toast matches the new state. For example, true becomes false with the cancelled message.
        if(obj instanceof BaseBack){
            baseBack=(BaseBack)obj;
            if(isHaveFavorite){
                ToastUtils.showToast(this, "取消收藏成功");
                isHaveFavorite=false;
            }
            else{
                ToastUtils.showToast(this,"收藏成功");
                isHaveFavorite=true;
            }
        }
        // Unlike BaseBack, this reply carries the server's answer, so the flag is taken from
        // data.haveFavorite instead of being toggled.
        if(obj instanceof HaveFavorite){
            haveFavorite=(HaveFavorite)obj;
            isHaveFavorite=haveFavorite.getData().isHaveFavorite();
        }
        if(obj instanceof IsPraiseModel){
            mIsPraiseModel=(IsPraiseModel)obj;
            isPraise=mIsPraiseModel.getData().isHaveLiked();
        }else if(obj instanceof PraiseModel) {
            mPraiseModel=(PraiseModel)obj;
            // isPraise still holds the state from before the click, so true here means this reply
            // answers an unlike.
            if(isPraise){
                if(mPraiseModel.getResult()==0) {
                    ToastUtils.showToast(this, R.string.deletpraise_success);
                    isPraise=false;
                    // The count is read back from the label, not from the model. This relies on
                    // the label holding the plain integer set by initMasterDetails; for example,
                    // "12" becomes "11".
                    String num=tv_praise.getText().toString();
                    int number=Integer.parseInt(num);
                    tv_praise.setText(""+(number-1));
                }
                else{
                    ToastUtils.showToast(this, R.string.deletpraise_fail);
                }
            }else {
                // A failed save (non-zero result) leaves isPraise and the shown count unchanged. A
                // successful one turns "12" into "13".
                if(mPraiseModel.getResult()==0) {
                    ToastUtils.showToast(this, R.string.savepraise_success);
                    isPraise=true;
                    String num=tv_praise.getText().toString();
                    int number=Integer.parseInt(num);
                    tv_praise.setText(""+(number+1));
                }
                else{
                    ToastUtils.showToast(this, R.string.savepraise_fail);
                }
            }

        }else if(obj instanceof MasterDetailModel){
            // A profile reply is the only one that redraws the header views and the tab fragment.
            mMasterDetailModel=(MasterDetailModel)obj;
            initMasterDetails();
        }
    }

    public MasterDetailModel getmMasterDetailModel() {
        return mMasterDetailModel;
    }

    public void setmMasterDetailModel(MasterDetailModel mMasterDetailModel) {
        this.mMasterDetailModel = mMasterDetailModel;
    }


    public void initMasterDetails(){
        // Stores the master's service items in MasterApplication, where code outside this activity
        // can read them.
        MasterApplication.setMasterServiceItem(mMasterDetailModel.getData().getServiceItems());
        tv_name.setText(mMasterDetailModel.getData().getNickname());
        tv_body.setText(mMasterDetailModel.getData().getProfile());
        tv_praise.setText(mMasterDetailModel.getData().getLikes()+"");
        tv_liveness.setText("活跃度"+mMasterDetailModel.getData().getLiveness());
        tv_integral.setText("积分："+mMasterDetailModel.getData().getPoints());
        // The stored balance is divided by 100 before it is displayed.
        tv_balance.setText("余额：" + mMasterDetailModel.getData().getAccountBalance() / 100);
        MasterApplication.setMasterServiceItem(mMasterDetailModel.getData().getServiceItems());
        // Status 0, 1 and 2 map to the offline, online and busy icons and labels. Any other value
        // leaves the state views as the layout defines them.
        switch (mMasterDetailModel.getData().getStatus() ){//大师状态
            case 0:
                iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_offline));
                tv_state.setText("不在线");
                tv_state.setTextColor(mContext.getResources().getColor(R.color.text_black));
                break;
            case 1:
                iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_online));
                tv_state.setText("在线");
                tv_state.setTextColor(mContext.getResources().getColor(R.color.bg_title));
                break;
            case 2:
                iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_busy));
                tv_state.setText("忙碌");
                tv_state.setTextColor(mContext.getResources().getColor(R.color.bg_title));
                break;
        }

        // Ratings 1 to 5 pick the matching star drawable. Other values leave the image from the
        // layout.
        switch (mMasterDetailModel.getData().getStars() ){
            case 1:
                iv_star.setImageResource(R.drawable.ic_star_1);
                break;
            case 2:
                iv_star.setImageResource(R.drawable.ic_star_2);
                break;
            case 3:
                iv_star.setImageResource(R.drawable.ic_star_3);
                break;
            case 4:
                iv_star.setImageResource(R.drawable.ic_star_4);
                break;
            case 5:
                iv_star.setImageResource(R.drawable.ic_star_5);
                break;
        }

        // Loads the head photo asynchronously, with user_name_image passed to the options from
        // MyImageLoaderUtils.
        ImageLoader.getInstance().displayImage(mMasterDetailModel.getData().getHeadPhotoUrl(), iv_head, MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
        // Swaps in a new tab fragment on every profile reply, after the service items above are
        // stored. commitAllowingStateLoss avoids an exception if the reply arrives after the
        // activity state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.ac_masterdetails_tab, new MasterDetailsTabFragment()).commitAllowingStateLoss();

    }


    /**
     * Reply type with no fields; any result of this class is handled as a favorite toggle in
     * AcdoStuffWithResult.
     */
    public static class BaseBack extends BaseModel{
    }

    /**
     * Reply to the favorite-status check; AcdoStuffWithResult copies data.haveFavorite into the
     * static flag.
     */
    public static class HaveFavorite extends BaseModel{

        /**
         * data : {"haveFavorite":true}
         */

        Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Inner class holding the single flag from the reply's data object.
         */
        public class Data {
            /**
             * haveFavorite : true
             */

            boolean haveFavorite;

            public boolean isHaveFavorite() {
                return haveFavorite;
            }

            public void setHaveFavorite(boolean haveFavorite) {
                this.haveFavorite = haveFavorite;
            }
        }
    }
}
