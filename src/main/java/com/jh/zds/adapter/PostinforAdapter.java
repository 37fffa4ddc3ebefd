package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Picture strip of a form. The list holds local paths or URLs and ends with one "" entry, shown
 * as the add button. At most maxCount pictures are shown; when that many are in, the add button
 * is left out. Taps go to the screen through PicListener.
 */
public class PostinforAdapter extends BaseListAdapter<String> implements View.OnClickListener {
	private int maxCount;
	private PicListener picListener;

	public interface PicListener {
		void AddPic();

		void DeletePic(int position);
	}

	public PostinforAdapter(Context context, int maxCount) {
		super(context);
		this.maxCount = maxCount;
	}

	public void setAddPicListener(PicListener picListener) {
		this.picListener = picListener;
	}

	@Override
	public int getCount() {
		return Math.min(super.getCount(), maxCount);
	}

	/**
	 * An add button outside the strip: asks for a picture while there is room.
	 */
	@Override
	public void onClick(View v) {
		if (mList.size() > maxCount) {
			ToastUtils.showToast(mContext, "最多添加" + maxCount + "张图片");
		} else if (picListener != null) {
			picListener.AddPic();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_postinfor_pic, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.item_postinfor_iv);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.item_postinfor_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = mList.get(position);
		if (StringUtil.isBlank(path)) {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
			holder.iv_pic.setImageResource(android.R.drawable.ic_menu_add);
			holder.tv_delete.setVisibility(View.GONE);
			holder.iv_pic.setOnClickListener(this);
		} else {
			String uri = StringUtil.isUrl(path) ? path : "file://" + path;
			ImageLoader.getInstance().displayImage(uri, holder.iv_pic, MyImageLoaderUtils.getOptions());
			holder.tv_delete.setVisibility(View.VISIBLE);
			holder.iv_pic.setOnClickListener(null);
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picListener != null) {
						picListener.DeletePic(position);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic;
		TextView tv_delete;
	}
}
