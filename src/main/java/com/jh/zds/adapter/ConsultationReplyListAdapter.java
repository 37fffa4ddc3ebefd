/*
 * Binds discussion replies into list rows showing the replier's name, a certified or not-certified
 * badge, relative reply time, message text and a floor label with the points earned. Tapping the
 * floor label hands the row position to the ScoresInterFace listener, but only when a user is
 * logged in and is not the replier; otherwise a toast is shown. Tapping the avatar opens
 * MasterDetailsActivity for the replier. Rows are filled from mList, while the avatar tap reads
 * the list passed to the constructor, so both must hold the same replies in the same order.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.jh.zds.InterFace.ScoresInterFace;
import com.jh.zds.R;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TimeZoneUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.ReplyModel;
import com.jh.zds.view.activity.MasterDetailsActivity;
import com.jh.zds.view.widget.XCRoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ConsultationReplyListAdapter extends BaseListAdapter<ReplyModel.Reply> {

    /**
     * Read only by the avatar tap, by position; the constructor replaces this initial empty list.
     */
    private List<ReplyModel.Reply> mReplyData = new ArrayList<ReplyModel.Reply>();
    private Context context;

    public ConsultationReplyListAdapter(Context context, List<ReplyModel.Reply> mReplyData) {
        super(context);
        this.mReplyData = mReplyData;
        this.context = context;
    }

    /**
     * Optional; when it is null a permitted score tap does nothing.
     */
    private ScoresInterFace ScoresListener;

    public ScoresInterFace getScoresListener() {
        return ScoresListener;
    }

    public void setScoresListener(ScoresInterFace scoresListener) {
        ScoresListener = scoresListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_consultationreplylist, null);
            holder = new ViewHolder();
            holder.iv_head_portrait = (XCRoundRectImageView) convertView.findViewById(R.id.item_consultationreply_iv);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_consultationreply_name);
            holder.tv_body = (TextView) convertView.findViewById(R.id.item_consultationreply_body);
            holder.whether_authentication = (ImageView) convertView.findViewById(R.id.item_consultationreply_whether_authentication);
            holder.tv_time = (TextView) convertView.findViewById(R.id.item_consultationreply_time);
            holder.tv_score = (TextView) convertView.findViewById(R.id.item_consultationreply_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ReplyModel.Reply info = mList.get(position);
        holder.tv_name.setText(info.getReplyUser());
        // Both branches set an image, so a recycled row never keeps the previous item's badge.
        if(info.isIdentify()){
            holder.whether_authentication.setImageResource(R.drawable.ic_already_certified);
        }else {
            holder.whether_authentication.setImageResource(R.drawable.ic_not_certified);
        }

        holder.tv_time.setText(TimeZoneUtil.TimeDifference_short(info.getReplyTime()));

        if (StringUtil.isNotBlank(info.getReplyContent())) {
            // The spannable from EaseSmileUtils is set with BufferType.SPANNABLE so its spans are
            // kept; blank content clears the text instead, so a reused row shows nothing old.
            Spannable span = EaseSmileUtils.getSmiledText(mContext, info.getReplyContent());
            // 设置内容
            holder.tv_body.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            holder.tv_body.setText("");
        }
        // Evaluated left to right, so the number is added before the text is joined: position 0
        // with 5 points gives "1楼得5分".
        holder.tv_score.setText(position + 1 + "楼" + "得" + info.getGetPoints() + "分");
        holder.tv_score.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MasterApplication.context().getmUser() != null) {
                    // Compares numeric ids, so the listener is called only when the tapped reply
                    // belongs to someone else.
                    if (MasterApplication.context().getmUser().getUserId() != info.getReplyUserId()) {
                        if (ScoresListener != null) {
                            ScoresListener.addScores(position);
                        }
                    } else {
                        ToastUtils.showToast(mContext, "不可为自己派分！");
                    }
                } else {
                    ToastUtils.showToast(mContext, "请先登录！");
                }
            }

        });

        holder.iv_head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the captured position against the constructor's list, not mList.
                MasterDetailsActivity.launch(context,mReplyData.get(position).getReplyUserId());
            }
        });

        ImageLoader.getInstance().displayImage(info.getReplyUserPhotoUrl(), holder.iv_head_portrait, MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
        return convertView;
    }

    class ViewHolder {
        XCRoundRectImageView iv_head_portrait;
        TextView tv_name;
        ImageView whether_authentication;
        TextView tv_time;
        TextView tv_body;
        TextView tv_score;
    }

}
