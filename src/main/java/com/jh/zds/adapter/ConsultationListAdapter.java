/*
 * Binds each consultation to a row showing the asker's avatar, name, title, relative time, read
 * and reply counts, reward points and a strip of image thumbnails. Image URLs arrive as
 * "|"-separated strings. getView pairs each full image with its thumbnail and builds one tappable
 * view per image through getImageView. A tap starts a full-screen image viewer from baseActivity,
 * so setBaseActivity must be called before any thumbnail is tapped.
 */
package com.jh.zds.adapter;

import android.annotation.SuppressLint;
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

@SuppressLint("InflateParams")
public class ConsultationListAdapter extends BaseListAdapter<ConsultationListModel.Consultation> {
	/**
	 * Reassigned each time a thumbnail is built. The click handler reads this field at tap time
	 * and sets every per-image extra then, so the url sent is the tapped image's.
	 */
	private Intent intent;
	private BaseActivity baseActivity;

	/**
	 * @param baseActivity
	 *            the baseActivity to set
	 */
	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	public ConsultationListAdapter(Context mContext) {
		super(mContext);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ConsultationListModel.Consultation info = mList.get(position);

		holder.tv_title.setText(info.getTitle());
		holder.tv_name.setText(StringUtil.FormatByName(info.getNickName()));
		holder.tv_createtime.setText(TimeZoneUtil.TimeDifference_short(info.getCreateTime()));
		holder.tv_reward.setText("悬赏" + info.getRewardPoints());
		holder.tv_readamount.setText("" + info.getReadAmount());
		holder.tv_replyamount.setText("" + info.getReplyAmount());

		// The row may be recycled, so old thumbnails are cleared before this row's images, if any,
		// are added.
		holder.ll_imags.removeAllViews();
		// A row with no image string keeps an empty strip.
		if (StringUtil.isNotBlank(info.getImgUrls())) {
			String[] images1 = (info.getImgUrls()).split("\\|");
			// A null thumbnail string becomes empty, so the split still yields an array.
			String[] images = (info.getImgUrlsThum() == null ? "" : info.getImgUrlsThum()).split("\\|");

			// Full-size URLs drive the loop. Each image shows the thumbnail at the same index when
			// it exists and is non-empty, and otherwise the full URL. Example: "a|b|c" with
			// thumbnails "ta|" gives ["ta"], since split drops trailing empties; a shows ta, while
			// b and c show themselves. The viewer always receives the full URL.
			for (int i = 0; i < images1.length; i++) {
				if (images != null && images.length != 0 && !images.equals("")) {
					if (i < images.length) {
						if (images[i] != null && !images[i].equals("")) {
							holder.ll_imags.addView(getImageView(images[i], images1[i]));
						} else {
							holder.ll_imags.addView(getImageView(images1[i], images1[i]));
						}
					} else {
						holder.ll_imags.addView(getImageView(images1[i], images1[i]));
					}
				} else {
					holder.ll_imags.addView(getImageView(images1[i], images1[i]));
				}
			}

		}
		ImageLoader.getInstance().displayImage(info.getHeadPhotoUrl(), holder.iv,
				MyImageLoaderUtils.getOptions(R.drawable.user_name_image));

		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	class ViewHolder {
		XCRoundRectImageView iv;
		TextView tv_name, tv_title, tv_createtime, tv_readamount, tv_replyamount, tv_reward;

		LinearLayout ll_imags;
	}

	private View getImageView(final String uri, final String url) {
		decodeBitmapFromFile(uri, 200, 200);
		// Wraps a 200x200 image, stretched to fill by FIT_XY, in a centred 230x230 cell, which
		// leaves a margin around each thumbnail in the strip.
		LinearLayout _layout = new LinearLayout(mContext);
		_layout.setLayoutParams(new LinearLayout.LayoutParams(230, 230));
		_layout.setGravity(Gravity.CENTER);
		ImageView _imageView = new ImageView(mContext);
		_imageView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
		_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		MyImageLoaderUtils.getImageLoader().displayImage(uri, _imageView, MyImageLoaderUtils.getOptions());
		_layout.addView(_imageView);
		intent = new Intent(mContext, SpaceImageDetailActivity2.class);
		intent.putExtra("isnetwork", true);
		_imageView.setOnClickListener(new View.OnClickListener() {// 打开图片查看器
					@Override
					public void onClick(View v) {
						MasterApplication.setIsRefresh(false);
						// Read at the tap, once the thumbnail is laid out on screen.
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						// The tapped thumbnail's screen position and size go to the viewer along
						// with the full-size URL.
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", v.getWidth());
						intent.putExtra("height", v.getHeight());
						intent.putExtra("url", url);
						baseActivity.startActivity(intent);
						baseActivity.overridePendingTransition(0, 0);
					}
				});
		return _layout;
	}

	/**
	 * Decodes a local file in two passes. The first, with inJustDecodeBounds, only fills the image
	 * size into options; the second decodes pixels downsampled by the computed factor.
	 */
	private Bitmap decodeBitmapFromFile(final String pathName, final int reqWidth, final int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);

	}

	/**
	 * Returns 1 when the image fits both limits. Otherwise it divides the smaller side by its
	 * limit and rounds. Example: 800x600 against 200x200 has width > height, so round(600 / 200) =
	 * 3; 300x150 gives round(150 / 200) = 1.
	 */
	private int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
}
