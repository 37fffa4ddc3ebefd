/*
 * Collects a star rating and a text comment for one order and posts them to the server. launch
 * stores the order number in the intent extras, and initView reads it back, so the screen has to
 * be started with that extra. An emoji panel built in initView sits hidden in a container and is
 * toggled by a button. Emojis picked there are appended to the text field, and the back key closes
 * the panel before it closes the screen. The rating listener keeps score current, onClick sends
 * orderNo, score and comment, and a zero result broadcasts two actions and finishes.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;
import com.easemob.easeui.model.EaseDefaultEmojiconDatas;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenu;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenuBase;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.view.widget.RatingBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;
import com.nUtils.Utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务评价
 */
public class ServiceEvaluationActivity extends BaseActivity {
    /**
     * Extras key used by both launch and initView; the order number only arrives if both sides use
     * this same key.
     */
    public static final String ORDERNO = "orderNo";
    private String orderNo = "";
    private EvaluationModel evaluationModel;
    /**
     * Starts at five, and initView shows that on the rating bar, so five is sent if the user never
     * touches the stars.
     */
    private int score = 5;
    @ViewInject(R.id.ac_service_evaluationg_emojicon_menu_container)
    private FrameLayout emojicon_menu_container;
    @ViewInject(R.id.ac_service_evaluationg_et_body)
    private EditText et_body;
    @ViewInject(R.id.ac_service_evaluationg_ratingbar)
    private RatingBar rb;
    private List<EaseEmojiconGroupEntity> emojiconGroupList;
    /**
     * Created once in initView; onClick and onKeyDown read its visibility without a null check, so
     * they rely on initView having run.
     */
    protected EaseEmojiconMenuBase emojiconMenu;
    protected LayoutInflater layoutInflater;

    public static void launch(Context mContext, String orderNo) {
        Intent intent = new Intent(mContext, ServiceEvaluationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ORDERNO, orderNo);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_service_evaluation);
        rb.setStar(score);
        // getExtras() is used without a null check, so the activity must be started through launch
        // or with the same extra.
        orderNo = getIntent().getExtras().getString(ORDERNO);
        evaluationModel = new EvaluationModel();
        layoutInflater = LayoutInflater.from(this);
        // The null checks build the menu and its single emoji group only on the first call; the
        // group wraps the library's default emoji array in a list.
        if (emojiconMenu == null) {
            emojiconMenu = (EaseEmojiconMenu) layoutInflater.inflate(R.layout.ease_layout_emojicon_menu, null);
            if (emojiconGroupList == null) {
                emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
                emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.ee_1, Arrays.asList(EaseDefaultEmojiconDatas.getData())));
            }
            ((EaseEmojiconMenu) emojiconMenu).init(emojiconGroupList);
        }
        // The panel is added and then hidden, so it takes no space until the toggle button shows
        // it.
        emojicon_menu_container.addView(emojiconMenu);
        emojiconMenu.setVisibility(View.GONE);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {

            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Rebuilds the whole text as the old text plus the emoji's text code, then turns
                // codes into image spans. An emoji therefore always lands at the end, not at the
                // cursor: "hi" plus a code becomes "hi" followed by the rendered icon.
                Spannable span = EaseSmileUtils.getSmiledText(mContext, et_body.getText().toString() + emojicon.getEmojiText());
                et_body.setText(span, TextView.BufferType.SPANNABLE);
                // setText moves the cursor, so it is put back at the end of the new text.
                et_body.setSelection(et_body.length());
            }

            @Override
            public void onDeleteImageClicked() {
                if (!TextUtils.isEmpty(et_body.getText())) {
                    // A synthetic delete key press makes the EditText remove the character or
                    // emoji span before the cursor, as a real backspace would; nothing is sent
                    // when the field is empty.
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                    et_body.dispatchKeyEvent(event);
                }
            }
        });
        rb.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                // Keeps the count reported by the custom bar; onClick sends it as text.
                score = RatingCount;
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("服务评价");
    }

    @OnClick({R.id.ac_service_evaluationg_send, R.id.ac_service_evaluationg_add_emojincon_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_service_evaluationg_add_emojincon_ll:
                if (emojiconMenu.getVisibility() == View.GONE) {
                    emojiconMenu.setVisibility(View.VISIBLE);
                } else {
                    emojiconMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.ac_service_evaluationg_send://发送
                String contentStr = et_body.getText().toString();
                // A blank comment is not sent: the field takes focus and shows an error instead.
                if (StringUtils.isNotBlank(contentStr)) {
                    Map<String, String> datamap = new HashMap<String, String>();
                    datamap.put("orderNo", orderNo);
                    // The score is sent as a string, so a rating of 4 is posted as "4".
                    datamap.put("score", "" + score);
                    datamap.put("comment", et_body.getText().toString());
                    // The reply comes back through AcdoStuffWithResult as an EvaluationModel.
                    getNetPostData(Urls.MEMBERFINISHSERVICE, evaluationModel, datamap);
                } else {
                    et_body.requestFocus();
                    et_body.setError(getString(R.string.et_reply_null));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void AcdoError(String errorcode, Object modelObj) {

    }

    @Override
    public void AcdoStuffWithResult(Object modelObj) {
        if (modelObj instanceof EvaluationModel) {
            evaluationModel = (EvaluationModel) modelObj;
            // Zero is the success code; any other result leaves the screen open and shows no
            // message.
            if (evaluationModel.getResult() == 0) {
                ToastUtils.showToast(this, "评价成功");
                Intent intent = new Intent();
                // Both broadcasts go out before finish(), so listeners for the finishview and
                // refreshorder actions hear of the new evaluation while this screen is closing.
                intent.setAction("action.finishview");
                sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setAction("action.refreshorder");
                sendBroadcast(intent1);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Only the first press is handled, not auto-repeats. Returning true consumes the key, so
        // the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && evt.getRepeatCount() == 0) {
            if (emojiconMenu.getVisibility() == View.VISIBLE) {
                emojiconMenu.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * Empty subclass that serves as a type marker, letting AcdoStuffWithResult recognise this
     * response; all its fields come from BaseModel.
     */
    public class EvaluationModel extends BaseModel {
    }
}
