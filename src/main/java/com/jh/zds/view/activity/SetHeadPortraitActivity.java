/*
 * Lets the user pick a new avatar from the camera or the gallery, crop it to a square, preview it
 * and upload it. Each source is started with startActivityForResult and its own request code.
 * onActivityResult passes every picked picture to startPhotoZoom, whose PHOTO_RESOULT reply hands
 * the cropped bitmap to saveImage(Bitmap). That method shows the bitmap, saves it as a file and
 * records the path in mPhotoPath, which the title bar's right button uploads together with the
 * userId in map. When the reply arrives, the user's photo URLs are updated and the screen closes.
 */
package com.jh.zds.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ImageCacheUtils;
import com.jh.zds.common.utils.MultiMedia;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.PictureUtil;
import com.jh.zds.common.utils.SDUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.SetHeadPhotoModel;
import com.jh.zds.view.widget.XCRoundRectImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置头像
 */
public class SetHeadPortraitActivity extends BaseActivity {
    @ViewInject(R.id.ac_setheadportrait_head_iv)
    private XCRoundRectImageView ivImage;
    private Map<String, String> map;
    private SetHeadPhotoModel setHeadPhotoModel;

    /**
     * 请求相机
     */
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;

    /**
     * 请求相册
     */
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * 请求相册(安卓4.4设备)
     */
    private static final int SELECT_PIC_KITKAT = 3;
    // 裁剪结果
    private static final int PHOTO_RESOULT = 5;

    private static final String IMAGE_UNSPECIFIED = "image/*";
    private Bitmap photo = null;
    /**
     * File that "确定" uploads: set in saveImage(Bitmap) to the saved cropped image. While it is
     * blank nothing is uploaded.
     */
    private String mPhotoPath = "";
    /** File the camera writes to; it is cropped before anything is uploaded. */
    private String mCameraPath = "";

    public static void launch(Context context) {
        Intent intent = new Intent(context, SetHeadPortraitActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setheadportrait);
        map = new HashMap<String, String>();
        // The user id is stored as text; the map is built once and reused for every upload.
        map.put("userId", "" + MasterApplication.context().getmUser().getUserId());
        setHeadPhotoModel = new SetHeadPhotoModel();
    }

    @Override
    public void initData() {
        // Shows the user's current photo URL, with display options built around a local default
        // drawable.
        ImageLoader.getInstance().displayImage(MasterApplication.context().getmUser().getHeadPhotoUrl(), ivImage, MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("设置头像");
        getTitleBar().setRightText("确定");
        getTitleBar().setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is uploaded until a crop has been saved; the file path travels as a
                // one-element array alongside the form fields.
                if (StringUtil.isNotBlank(mPhotoPath)) {
                    getNetPostData(Urls.SETHEADPHOTO, setHeadPhotoModel, map, new String[]{mPhotoPath});
                }
            }
        });
    }

    @OnClick({R.id.ac_setheadportrait_head_camera, R.id.ac_setheadportrait_head_albumphoto})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_setheadportrait_head_camera:
                startCamera();
                break;
            case R.id.ac_setheadportrait_head_albumphoto:
                AlbumPhoto();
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
        if (modelObj instanceof SetHeadPhotoModel) {
            setHeadPhotoModel = (SetHeadPhotoModel) modelObj;
            // Copies both the full and the thumbnail URL from the reply into the in-memory user,
            // so later reads of that user object see the new photo.
            MasterApplication.context().getmUser().setHeadPhotoUrl(setHeadPhotoModel.getData().getImgUrl());
            MasterApplication.context().getmUser().setImgUrlThum(setHeadPhotoModel.getData().getImgUrlThum());
            ToastUtils.showToast(this, "设置成功");
            this.finish();
        }
    }

    /**
     * 选择图片
     */
    private void AlbumPhoto() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the gallery picker to JPEG images.
        intent.setType("image/jpeg");
        // 开启一个带有返回值的Activity，请求码按系统版本区分
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, SELECT_PIC_KITKAT);
        } else {
            startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
        }
    }

    public void startCamera() {
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp keeps each capture's file name unique. The path is stored before
        // launching so onActivityResult can find the file.
        mCameraPath = SDUtils.getSDCardPath(mContext) + "/ZDSPicture" + System.currentTimeMillis() + ".jpg";
        Uri fileUri = Uri.fromFile(new File(mCameraPath));
        // With EXTRA_OUTPUT set, the camera writes the full image to this file, so the camera
        // branch reads mCameraPath and not the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, SELECT_PIC_BY_TACK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Runs for every successful result, before the request code is checked.
            ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
            if (requestCode == SELECT_PIC_BY_TACK_PHOTO) { // 相机返回数据
                if (null != mCameraPath) {

                    File picture = new File(mCameraPath);
                    startPhotoZoom(Uri.fromFile(picture));
                } else {
                    ToastUtils.showToast(mContext, "空");
                }
            } else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {// API19(4.4)之前 相册返回数据
                if (data == null) {
                    ToastUtils.showToast(mContext, "选择图片文件出错");
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        ToastUtils.showToast(mContext, "选择图片文件出错");
                    } else {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Older gallery results are content URIs; querying the DATA column of the
                        // first row gives the file path, and managedQuery ties the cursor to this
                        // activity's lifecycle.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        File picture = new File(path);
                        startPhotoZoom(Uri.fromFile(picture));
                    }
                }
            } else if (requestCode == SELECT_PIC_KITKAT) {// API19(4.4)及以后 相册返回数据
                Uri uri = data.getData();
                String path = MultiMedia.getPath(mContext, uri);
                File picture = new File(path);
                startPhotoZoom(Uri.fromFile(picture));

                // startActivityForResult returns at once, so these two calls run while the crop
                // screen is opening, not after the crop.
                ImageCacheUtils.mSaveAlbumPhoto(mContext, Uri.fromFile(picture), mCameraPath);
                ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
            } else if (requestCode == PHOTO_RESOULT) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // With return-data set, the crop activity returns the bitmap in the extras
                    // under "data"; if the extras are null, mPhotoPath stays as it was.
                    photo = extras.getParcelable("data");
                    saveImage(photo);
                }
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Requests a 1:1 crop scaled to 120 by 120 pixels and returned inline as a bitmap
        // (return-data) instead of a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    /**
     * @param bmp (存储图片)
     */
    public void saveImage(File bmp) {
        // Downsizes the file's image with PictureUtil.getSmallBitmap and saves it under a fresh
        // timestamped name. Unlike the Bitmap overload, it changes neither the preview nor
        // mPhotoPath.
        TLog.log(bmp.getPath());
        String paht = SDUtils.getSDCardPath(mContext) + "/" + System.currentTimeMillis() + ".jpg";
        Bitmap mBitmap = PictureUtil.getSmallBitmap(bmp.getPath());
        ImageCacheUtils.mSaveAlbumPhoto(mContext, mBitmap, paht);
        ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
    }

    /**
     * @param bmp (存储图片)
     */
    public void saveImage(Bitmap bmp) {
        photo = bmp;
        // Each crop is saved under a new millisecond-stamped name in the SD path, so a later crop
        // never reuses an earlier file.
        String paht = SDUtils.getSDCardPath(mContext) + "/" + System.currentTimeMillis() + ".jpg";
        ivImage.setImageBitmap(bmp);
        ImageCacheUtils.mSaveAlbumPhoto(mContext, bmp, paht);
        ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
        // The path is set only after the save call, which enables the upload button's request.
        mPhotoPath = paht;
    }
}
