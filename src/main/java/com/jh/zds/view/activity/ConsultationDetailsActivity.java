/*
 * Shows one consultation post with its image pager and a paged reply list, lets a logged-in user
 * post a reply, and lets the post's author award reward points to a reply. onResume fetches the
 * detail and page 1 of the replies every time the screen is shown. Every network result comes back
 * through AcdoStuffWithResult, which picks its branch by model type: the detail fills the header
 * and pager, a reply page is appended to mReplyData, and a successful reply or award clears the
 * list and reloads page 1. mCurrentPage and isHaveNext drive pull-up paging, and AcdoError rolls
 * the page number back. The reply adapter calls addScores through ScoresInterFace.
 */
package com.jh.zds.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatPrimaryMenu;
import com.jh.zds.Dialog.CustomDialog;
import com.jh.zds.InterFace.ScoresInterFace;
import com.jh.zds.R;
import com.jh.zds.adapter.ConsultationReplyListAdapter;
import com.jh.zds.adapter.ViewPagerIvAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TimeZoneUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.ConsultDetailModel;
import com.jh.zds.model.ReplyModel;
import com.jh.zds.model.ReplyToQuestionsModel;
import com.jh.zds.model.ScoresModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.pulltorefresh.PullToRefreshScrollView;
import com.jh.zds.view.widget.MyListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:会诊详情
 */
public class ConsultationDetailsActivity extends BaseActivity implements ScoresInterFace {

    private Context context;
    /**
     * Extras key under which launch stores the consult id; initView reads it back from bundle with
     * the same key.
     */
    public static String CONSULTDETAILID = "consultId";

    /**
     * Put into every detail and reply-list URL; it is only assigned when bundle is non-null.
     */
    private Long consultId;

    // 会诊详情
    @ViewInject(R.id.ac_consultaion_associated_master)
    TextView tv_associated_master;
    /**
     * Starts empty and is passed to the detail request as the response type; AcdoStuffWithResult
     * replaces it with the parsed result. The send, master-list and award handlers all read
     * getData() from it.
     */
    private ConsultDetailModel consultDetailModel;
    @ViewInject(R.id.ac_consultation_name_image)
    ImageView iv_head;
    @ViewInject(R.id.ac_consultation_name)
    TextView tv_name;
    @ViewInject(R.id.ac_consultation_sex)
    TextView tv_sex;
    @ViewInject(R.id.ac_consultation_birthday)
    TextView tv_birthday;
    @ViewInject(R.id.ac_consultation_time)
    TextView tv_time;
    @ViewInject(R.id.ac_consultation_balance)
    TextView tv_balance;
    @ViewInject(R.id.ac_consultation_body)
    TextView tv_body;
    @ViewInject(R.id.ac_consultationdetail_vp)
    ViewPager vp_iv;
    @ViewInject(R.id.ac_consultationdetail_viewpager_page)
    TextView tv_page;
    /**
     * URLs split from getImgurls on the "|" character; one pager page per entry.
     */
    String[] images;
    private List<ImageView> ivdatas = new ArrayList<ImageView>();
    /**
     * Index of the image shown, kept in step by both the arrow buttons and onPageSelected.
     */
    private int CurrentPage = 0;
    /**
     * Number of images; stays 0 until images load, so the right arrow does nothing before then.
     */
    private int PageMax = 0;
    @ViewInject(R.id.ac_consultationdetail_readamount)
    TextView tv_readamount;
    @ViewInject(R.id.ac_consultationdetail_replyamount)
    TextView tv_replayamount;

    // 回复列表
    @ViewInject(R.id.ac_consultation_pull_refresh_scrollview)
    PullToRefreshScrollView pull_refresh_scrollview;
    @ViewInject(R.id.ac_consultationdetail_master_list)
    MyListView listView;
    private ConsultationReplyListAdapter mConsultationReplyListAdapter;
    @ViewInject(R.id.ac_consultationdetail_input_menu)
    EaseChatInputMenu inputMenu;
    private ReplyToQuestionsModel mReplyToQuestionsModel;
    private ReplyModel replyModel;
    private ScoresModel scoresModel;
    /**
     * 1-based number of the reply page last requested; raised before a pull-up request and lowered
     * again by AcdoError if that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * Backing list handed to the reply adapter: each reply page is appended, and it is cleared
     * before every reload of page 1.
     */
    private List<ReplyModel.Reply> mReplyData = new ArrayList<ReplyModel.Reply>();
    private CustomDialog mTakephotoDialog;
    /**
     * hasNext of the last reply page; false until the first page arrives, so an early pull-up only
     * shows the end-of-list toast.
     */
    private boolean isHaveNext = false;

    /**
     * putLong unboxes consultId, so it must not be null.
     */
    public static void launch(Context context, Long consultId) {
        Intent intent = new Intent(context, ConsultationDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(CONSULTDETAILID, consultId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Keeps the soft keyboard closed when the screen opens, even though the input menu sits in
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_consultationdetails);
        mReplyToQuestionsModel = new ReplyToQuestionsModel();
        inputMenu.init(null);
        ((EaseChatPrimaryMenu) inputMenu.getPrimaryMenu()).setModeVoiceGone();
        ((EaseChatPrimaryMenu) inputMenu.getPrimaryMenu()).isShow = false;
        // Only onSendMessage does work; the emoji and press-to-speak callbacks do nothing, and the
        // latter returns false.
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {

                // A logged-out user is sent to the login screen, and blank text only shows a
                // toast. Otherwise userId, the consultId from the loaded detail, and the text are
                // posted to SAVECONSULTREPLY, and the result returns as a ReplyToQuestionsModel.
                if (MasterApplication.context().getmUser() != null) {
                    if (StringUtil.isNotBlank(content)) {
                        Map<String, String> datamap = new HashMap<String, String>();
                        datamap.put("userId", MasterApplication.context().getmUser().getUserId() + "");
                        datamap.put("consultId", consultDetailModel.getData().getConsultId());
                        datamap.put("replyContent", content);
                        getNetPostData(Urls.SAVECONSULTREPLY, mReplyToQuestionsModel, datamap);
                    } else {
                        ToastUtils.showToast(ConsultationDetailsActivity.this, "请输入内容！");
                    }
                } else {
                    LoginActivity.launch(ConsultationDetailsActivity.this);
                }

            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Only pull-up is enabled, so each refresh here means a request for the next page.
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (pull_refresh_scrollview.isFooterShown()) {
                    // Example: page 1 reported hasNext, so a pull sets mCurrentPage to 2 and
                    // requests REPLYLISY/consultId/2/10. If that fails, AcdoError sets it back to
                    // 1.
                    if (isHaveNext) {
                        mCurrentPage = mCurrentPage + 1;
                        getNetPostData(Urls.REPLYLISY + "/" + String.valueOf(consultId) + "/" + mCurrentPage + "/10", replyModel, true);
                    } else {
                        // With no next page, no request is sent; the refresh is ended 500 ms later
                        // and an end-of-list toast is shown.
                        pull_refresh_scrollview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pull_refresh_scrollview.onRefreshComplete();
                                ToastUtils.showToast(ConsultationDetailsActivity.this, "已到底");
                            }
                        }, 500);
                    }
                }
            }
        });

        pull_refresh_scrollview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Fresh, empty models act as the response types handed to the request calls until real
        // results replace them.
        consultDetailModel = new ConsultDetailModel();
        replyModel = new ReplyModel();
        scoresModel = new ScoresModel();
        if (bundle != null) {
            consultId = bundle.getLong(CONSULTDETAILID);
        }
        // The adapter receives the same mReplyData list twice, once through the constructor and
        // once through setList. setScoresListener(this) routes its award taps to addScores.
        mConsultationReplyListAdapter = new ConsultationReplyListAdapter(mContext, mReplyData);
        mConsultationReplyListAdapter.setScoresListener(this);
        mConsultationReplyListAdapter.setList(mReplyData);
        listView.setAdapter(mConsultationReplyListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Drops the models and empties both lists before the base class is torn down.
        mReplyToQuestionsModel = null;
        scoresModel = null;
        replyModel = null;
        mReplyData.clear();
        ivdatas.clear();
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the detail. The reply
        // list is cleared and reset to page 1 first, so the old rows are not kept alongside the
        // new ones.
        getNetPostData(Urls.CONSULTDETAIL + "/" + consultId, consultDetailModel, true);
        mReplyData.clear();
        mCurrentPage = 1;
        getNetPostData(Urls.REPLYLISY + "/" + consultId + "/1/10", replyModel, true);
    }

    @OnClick({R.id.ac_consultaion_associated_master, R.id.ac_consultationdetail_viewpager_right, R.id.ac_consultationdetail_viewpager_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_consultaion_associated_master:
                // callMasters and callMasterIDs are comma lists paired by index: the dialog lists
                // the names, and the tapped row opens MasterDetailsActivity with the id at the
                // same index. Example: names "A,B" and ids "11,12", tapping B opens 12. The id is
                // parsed with Long.parseLong.
                if (StringUtil.isNotBlank(consultDetailModel.getData().getCallMasters()) && StringUtil.isNotBlank(consultDetailModel.getData().getCallMasterIDs())) {
                    final String[] masternames = consultDetailModel.getData().getCallMasters().split(",");
                    final String[] masterIds = consultDetailModel.getData().getCallMasterIDs().split(",");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setItems(masternames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MasterDetailsActivity.launch(ConsultationDetailsActivity.this, Long.parseLong(masterIds[which]));
                        }
                    });
                    builder.show();
                } else {
                    // Reached when either list is blank, so no dialog is offered.
                    ToastUtils.showToast(this, "旧数据不可点击");
                }
                break;
            case R.id.ac_consultationdetail_viewpager_left:
                // The left arrow stops at index 0 and the right arrow at PageMax - 1; with 3
                // images, CurrentPage stays within 0 to 2.
                if (CurrentPage > 0) {
                    CurrentPage--;
                    vp_iv.setCurrentItem(CurrentPage);
                }
                break;
            case R.id.ac_consultationdetail_viewpager_right:
                if (CurrentPage < PageMax - 1) {
                    CurrentPage++;
                    vp_iv.setCurrentItem(CurrentPage);
                }
                break;

        }
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle(R.string.consulting_details);
    }

    @Override
    public void AcdoError(String message, Object obj) {
        // A failed pull-up gives its page back, so the next pull asks for it again.
        if (pull_refresh_scrollview.isFooterShown()) {
            mCurrentPage = mCurrentPage - 1;
        }
        // Runs for every error, so the pull indicator always closes.
        pull_refresh_scrollview.onRefreshComplete();
    }

    @Override
    public void AcdoStuffWithResult(Object obj) {
        // Separate instanceof checks, so one callback handles all four response types.
        if (obj instanceof ConsultDetailModel) {
            consultDetailModel = (ConsultDetailModel) obj;
            tv_name.setText("姓名：" + consultDetailModel.getData().getName());
            tv_sex.setText("性别：" + consultDetailModel.getData().getSex());
            tv_birthday.setText("出生：" + consultDetailModel.getData().getBirthday());
            tv_time.setText(TimeZoneUtil.TimeDifference(consultDetailModel.getData().getCreateTime()));
            tv_balance.setText(consultDetailModel.getData().getRewardPoints() + "");
            tv_body.setText(consultDetailModel.getData().getContent());
            tv_readamount.setText(String.valueOf(consultDetailModel.getData().getReadAmount()));
            tv_replayamount.setText(String.valueOf(consultDetailModel.getData().getReplyAmount()));
            ImageLoader.getInstance().displayImage(consultDetailModel.getData().getHeadPhotoUrl(), iv_head, MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
            // The "|" is escaped because split takes a regex. Example: "a.jpg|b.jpg" gives two
            // pages and a "1/2" counter. If imgurls is blank, the pager, PageMax and counter keep
            // their earlier values.
            if (StringUtil.isNotBlank(consultDetailModel.getData().getImgurls())) {
                //分割此获得图片数组
                images = consultDetailModel.getData().getImgurls().split("\\|");
                ivdatas.clear();
                CurrentPage = 0;
                // The ImageView list is rebuilt from scratch on each detail load, with CurrentPage
                // reset to 0 so the arrows start from the first image.
                for (int i = 0; i < images.length; i++) {
                    ImageView iv = new ImageView(ConsultationDetailsActivity.this);
                    ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                    lp.height = ViewPager.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewPager.LayoutParams.WRAP_CONTENT;
                    iv.setLayoutParams(lp);
                    MyImageLoaderUtils.getImageLoader().displayImage(images[i], iv, MyImageLoaderUtils.getOptions());
                    ivdatas.add(iv);
                }
                PageMax = images.length;
                List<String> imageUrls = new ArrayList<String>();
                Collections.addAll(imageUrls, images);
                // A new adapter is created on each load, which shows the first page again; this
                // matches the "1/…" counter and CurrentPage = 0.
                ViewPagerIvAdapter adapter = new ViewPagerIvAdapter(ConsultationDetailsActivity.this, ivdatas, imageUrls);
                vp_iv.setAdapter(adapter);
                tv_page.setText(1 + "/" + PageMax);
            }

            // Set again on each detail load. Swipes update both the counter and CurrentPage, so
            // the arrow buttons continue from the swiped position; PageMax is read at the time of
            // each swipe.
            vp_iv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    tv_page.setText((position + 1) + "/" + PageMax);
                    CurrentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Blank means no linked masters, and the view is hidden. Otherwise any "@" is stripped
            // and every name is prefixed, e.g. "A,@B" becomes "A,B" and then "@A,@B".
            if (StringUtil.isBlank(consultDetailModel.getData().getCallMasters())) {
                tv_associated_master.setText("未关联大师");
                tv_associated_master.setVisibility(View.GONE);
            } else {
                tv_associated_master.setVisibility(View.VISIBLE);
                String masters = consultDetailModel.getData().getCallMasters().replaceAll("@", "");
                tv_associated_master.setText("@" + masters.replaceAll(",", ",@"));
            }


        }
        if (obj instanceof ReplyModel) {
            // A reply page ends the pull refresh, is appended after the rows already shown, and
            // updates isHaveNext for the next pull.
            pull_refresh_scrollview.onRefreshComplete();
            replyModel = (ReplyModel) obj;
            mReplyData.addAll(replyModel.getData());
            isHaveNext = replyModel.getPageInfo().isHasNext();
            mConsultationReplyListAdapter.notifyDataSetChanged();
        }
        if (obj instanceof ScoresModel) {
            scoresModel = (ScoresModel) obj;
            // A result of 0 clears the list and reloads page 1, so the awarded points appear on
            // the reply.
            if (scoresModel.getResult() == 0) {
                mReplyData.clear();
                mCurrentPage = 1;
                getNetPostData(Urls.REPLYLISY + "/" + consultId + "/1/10", replyModel, true);
            }
        }
        if (obj instanceof ReplyToQuestionsModel) {
            mReplyToQuestionsModel = (ReplyToQuestionsModel) obj;
            if (mReplyToQuestionsModel.getResult() == 0) {
                // On a result of 0 the emoji panel is closed, the replies are reloaded from page
                // 1, and an action.refreshview broadcast is sent for any receiver registered for
                // it.
                if (inputMenu.getEmojiconMenu().getVisibility() == View.VISIBLE) {
                    inputMenu.getEmojiconMenu().setVisibility(View.GONE);
                }
                mReplyData.clear();
                mCurrentPage = 1;
                getNetPostData(Urls.REPLYLISY + "/" + consultId + "/1/10", replyModel, true);
                Intent intent = new Intent();
                intent.setAction("action.refreshview");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void addScores(final int position) {
        // Only the post's author may award points; anyone else gets a toast. The dialog is built
        // from dialog_scores, and position indexes mReplyData.
        if (consultDetailModel.getData().getUserId() == MasterApplication.context().getmUser().getUserId()) {
            View mLlDialog = LayoutInflater.from(this).inflate(R.layout.dialog_scores, null);
            final TextView mTitle = (TextView) mLlDialog.findViewById(R.id.dialog_scores_title);
            final EditText mScores = (EditText) mLlDialog.findViewById(R.id.dialog_scores_et);
            mTitle.setText("为" + mReplyData.get(position).getReplyUser() + "派分，并确认。");
            Button mCancel = (Button) mLlDialog.findViewById(R.id.dialog_scores_cancel);
            Button mOk = (Button) mLlDialog.findViewById(R.id.dialog_scores_ok);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTakephotoDialog.dismiss();
                }
            });
            mOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank field shows an error and keeps the dialog open. Otherwise the points
                    // must not exceed getSurplus: with a surplus of 50, entering 60 shows a toast,
                    // while 50 posts to SAVEPATPOINTS and closes the dialog.
                    if (StringUtil.isNotBlank(mScores.getText().toString())) {
                        int scores = Integer.parseInt(mScores.getText().toString());
                        if (consultDetailModel.getData().getSurplus() >= scores) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userId", MasterApplication.context().getmUser().getUserId() + "");
                            map.put("replyId", mReplyData.get(position).getReplyId() + "");
                            map.put("points", mScores.getText().toString());
                            getNetPostData(Urls.SAVEPATPOINTS, scoresModel, map, true);
                            mTakephotoDialog.dismiss();
                        } else {
                            ToastUtils.showToast(ConsultationDetailsActivity.this, "剩余悬赏分不够");
                        }
                    } else {
                        mScores.requestFocus();
                        mScores.setError("请输入要派送的分数");
                    }
                }
            });
            // Kept in a field so the Cancel and OK listeners can dismiss it; each call replaces
            // it.
            mTakephotoDialog = CustomDialog.showDialog(this, mLlDialog, true);
            // Clearing these two window flags lets the EditText in the dialog take focus and the
            // keyboard, and the keyboard is then opened at once.
            mTakephotoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mTakephotoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            ToastUtils.showToast(this, "非发帖人不可派分");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press finishes the activity whether or not the emoji panel is open, and
        // hides the panel when it is visible. Repeated presses and other keys go to the base
        // class.
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (inputMenu.getEmojiconMenu().getVisibility() == View.VISIBLE) {
                if (inputMenu.getEmojiconMenu().getVisibility() == View.VISIBLE) {
                    finish();
                }
                inputMenu.getEmojiconMenu().setVisibility(View.GONE);
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
