/*
 * Binds consultation discussion items into list rows, showing title, author, relative create time,
 * reward, read and reply counts, avatar and a strip of image thumbnails. getView reuses rows
 * through ViewHolder and rebuilds the thumbnail strip on every bind from the item's pipe-separated
 * URLs. Each thumbnail opens SpaceImageDetailActivity2 with its on-screen position and size,
 * started through the activity given to setBaseActivity, so that setter must be called before any
 * thumbnail is tapped. The delete button passes the consult id and type 2 to the static Deteleitme
 * callback, which all instances of this adapter share.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TimeZoneUtil;
import com.jh.zds.model.ConsultationListModel;
import com.jh.zds.view.activity.SpaceImageDetailActivity2;
import com.jh.zds.view.widget.XCRoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 会诊讨论列表
 */
public class ConsultationListAdapter2 extends BaseListAdapter<ConsultationListModel.Consultation> {

    /**
     * Callback for the row's delete button; this adapter always passes the consult id and type 2.
     */
    public interface Deteleitme {
        void DeteleItme(long id, int type);
    }

    /**
     * Static, so setDeteleitme on any instance replaces the callback for every
     * ConsultationListAdapter2, and the last call wins.
     */
    public static Deteleitme deteleitme;

    /**
     * Rewritten by each getImageView call; thumbnail listeners read this field when tapped, not a
     * copy made at creation.
     */
    private Intent intent;

    /**
     * Used only to start the image detail screen, so it must be set before a thumbnail tap.
     */
    private BaseActivity baseActivity;

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setDeteleitme(Deteleitme mdeteleitme) {
        this.deteleitme = mdeteleitme;
    }

    public ConsultationListAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Runs only when there is no recycled row; the holder built below is stored as the
            // view's tag and read back when the row is reused.
            convertView = mInflater.inflate(R.layout.item_consultation_list, null);
            holder = new ViewHolder();
            holder.iv = (XCRoundRectImageView) convertView.findViewById(R.id.item_consultation_iv);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_consultation_name);
            holder.ll_imags = (LinearLayout) convertView.findViewById(R.id.item_consultation_imgs);
            holder.tv_title = (TextView) convertView.findViewById(R.id.item_consultation_title);
            holder.tv_createtime = (TextView) convertView.findViewById(R.id.item_consultation_createtime);
            holder.tv_readamount = (TextView) convertView.findViewById(R.id.item_consultation_readamount);
            holder.tv_replyamount = (TextView) convertView.findViewById(R.id.item_consultation_replyamount);
            holder.tv_reward = (TextView) convertView.findViewById(R.id.item_consultation_reward);
            holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.item_post_delete_view);
            holder.tv_itme = (TextView) convertView.findViewById(R.id.item_post_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The rest of the bind overwrites every field on the holder, so a recycled row shows
        // nothing from its previous item.
        final ConsultationListModel.Consultation info = mList.get(position);
        holder.tv_title.setText(info.getTitle());
        holder.tv_name.setText(StringUtil.FormatByName(info.getNickName()));
        holder.tv_createtime.setText(TimeZoneUtil.TimeDifference_short(info.getCreateTime()));

        holder.tv_reward.setText("悬赏" + info.getRewardPoints());
        holder.tv_readamount.setText(info.getReadAmount() + "");
        holder.tv_replyamount.setText(info.getReplyAmount() + "");
        // Set on every bind, so the delete area is visible for every item in this list.
        holder.ll_delete.setVisibility(View.VISIBLE);

        // Thumbnails are cleared on every bind and rebuilt only when the item has image URLs.
        holder.ll_imags.removeAllViews();
        if (StringUtil.isNotBlank(info.getImgUrls())) {

            // The pipe is escaped because split takes a regex; "a.jpg|b.jpg" yields two
            // thumbnails, and trailing empty pieces are dropped by split.
            String[] images = info.getImgUrls().split("\\|");
            for (int i = 0; i < images.length; i++) {
                holder.ll_imags.addView(getImageView(images[i]));
            }
        }

        ImageLoader.getInstance().displayImage(info.getHeadPhotoUrl(), holder.iv, MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.tv_itme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // info is final and captured here, so the tap deletes the item this row was last
                // bound to, even after the row is reused.
                deteleitme.DeteleItme(info.getConsultId(), 2);
            }
        });

        return convertView;
    }

    /**
     * Builds one thumbnail: a 230x230 centered wrapper holding a 200x200 image loaded
     * asynchronously by the image loader from the URL.
     */
    private View getImageView(final String absolutePath) {
        // The decoded bitmap is not kept; the ImageView is filled by the image loader below.
        decodeBitmapFromFile(absolutePath, 200, 200);
        LinearLayout ly = new LinearLayout(mContext);
        ly.setLayoutParams(new LinearLayout.LayoutParams(230,
                230));
        ly.setGravity(Gravity.CENTER);
        final ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(200,
                200));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        MyImageLoaderUtils.getImageLoader().displayImage(absolutePath, imageView, MyImageLoaderUtils.getOptions());
        ly.addView(imageView);


        // Replaces the shared field; isnetwork is set only here, while position, size and url are
        // written onto it at tap time.
        intent = new Intent(mContext,
                SpaceImageDetailActivity2.class);
        intent.putExtra("isnetwork", true);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterApplication.setIsRefresh(false);
                // 位置信息, read at the tap, once the thumbnail is laid out on screen.
                int[] location = new int[2];
                // Position and size are read at the tap, after layout, so they are real on-screen
                // values rather than zero.
                imageView.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);

                intent.putExtra("width", imageView.getWidth());
                intent.putExtra("height", imageView.getHeight());
                intent.putExtra("url", absolutePath);
                baseActivity.startActivity(intent);
                // Passing 0, 0 turns off the default transition animation when the detail screen
                // opens.
                baseActivity.overridePendingTransition(0, 0);
            }
        });

        return ly;
    }

    /**
     * Two passes: the first, with inJustDecodeBounds, only fills the outWidth and outHeight
     * fields, and the second decodes pixels at the chosen sample size.
     */
    private Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Picks a downsampling factor from the smaller side; a 1000x500 image with 200x200 requested
     * gives round(500 / 200) = 3, and an image no larger than the request in either side gives 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Caches the row's child views so findViewById runs only once for each inflated row.
     */
    class ViewHolder {
        XCRoundRectImageView iv;
        TextView tv_name;
        LinearLayout ll_imags;
        TextView tv_title;
        TextView tv_reward;
        TextView tv_createtime;
        TextView tv_readamount;
        TextView tv_replyamount;
        // 删除
        LinearLayout ll_delete;
        TextView tv_itme;
    }
}
