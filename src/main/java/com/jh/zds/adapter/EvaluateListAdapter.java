/*
 * Binds user evaluations into list rows showing a star image chosen from the score, the nickname,
 * the comment time and the comment text. Name, time and comment all pass through
 * StringUtil.FormatData, and the comment then goes through EaseSmileUtils before being shown as a
 * spannable.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.jh.zds.R;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.model.EvaluateModel;

public class EvaluateListAdapter extends BaseListAdapter<EvaluateModel.Evaluate> {

    public EvaluateListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_evaluatelist, null);
            holder = new ViewHolder();
            holder.ratingBar = (ImageView) convertView.findViewById(R.id.item_evaluatelist_ratingbar);
            holder.tv_username = (TextView) convertView.findViewById(R.id.item_evaluatelist_username);
            holder.tv_time = (TextView) convertView.findViewById(R.id.item_evaluatelist_time);
            holder.tv_body = (TextView) convertView.findViewById(R.id.item_evaluatelist_body);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EvaluateModel.Evaluate info = mList.get(position);
        // Only scores 1 to 5 set an image; any other score leaves the ImageView unchanged, so a
        // recycled row keeps the star image of its previous item.
        switch (info.getScore()) {
            case 1:
                holder.ratingBar.setImageResource(R.drawable.ic_star_1);
                break;
            case 2:
                holder.ratingBar.setImageResource(R.drawable.ic_star_2);
                break;
            case 3:
                holder.ratingBar.setImageResource(R.drawable.ic_star_3);
                break;
            case 4:
                holder.ratingBar.setImageResource(R.drawable.ic_star_4);
                break;
            case 5:
                holder.ratingBar.setImageResource(R.drawable.ic_star_5);
                break;
        }
        holder.tv_username.setText(StringUtil.FormatData(info.getNickname()));
        holder.tv_time.setText(StringUtil.FormatData(info.getCommentTime()));

        // Runs with no blank check, unlike the reply list, so every comment goes through
        // FormatData before the spannable is built.
        Spannable span = EaseSmileUtils.getSmiledText(mContext, StringUtil.FormatData(info.getComment()));
        // 设置内容
        holder.tv_body.setText(span, TextView.BufferType.SPANNABLE);
        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row and reused through the view's tag.
     */
    class ViewHolder {
        ImageView ratingBar;
        TextView tv_username;
        TextView tv_time;
        TextView tv_body;

    }
}
