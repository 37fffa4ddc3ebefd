/*
 * Edits the current user's master introduction text and its gallery of pictures, then saves both
 * to the server. initView loads the saved introduction and its '|'-joined image URLs into the text
 * box and into Picture and PictureBackups. These are two parallel lists that end with an empty
 * placeholder, which the adapter shows as the add tile. A camera or album pick scales the image to
 * a new local file and inserts its path before the placeholder. On save, entries that are already
 * URLs are joined directly, local paths are uploaded one at a time through the result callback,
 * and the final joined string is posted with the text.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zds.Dialog.CustomDialog;
import com.jh.zds.R;
import com.jh.zds.adapter.ChangeMasterIntroduceAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ImageCacheUtils;
import com.jh.zds.common.utils.MultiMedia;
import com.jh.zds.common.utils.PictureUtil;
import com.jh.zds.common.utils.SDUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.MasterIntroduceModel;
import com.jh.zds.model.SaveUploadImgModel;
import com.jh.zds.view.widget.HorizontalListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更改大师介绍界面
 */
public class ChangeMasterIntroduce extends BaseActivity implements
        ChangeMasterIntroduceAdapter.PicListener {


    /***
     * 使用照相机拍照获取图片
     */
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    /***
     * 使用相册中的图片
     */
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /***
     * 从本地相册取图片（4.4及以上）
     */

    private static final int SELECT_PIC_KITKAT = 3;
    /***
     * 用来标识请求裁剪图片后的activity
     */
    private static final int PHOTO_RESOULT = 5;

    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Target file for a camera capture; each launch of the camera or the album picker gives it a
     * new timestamped name.
     */
    private String mPhotoPath = "";
    private LayoutInflater inflater;
    private ChangeMasterIntroduceAdapter adapter;
    @ViewInject(R.id.ac_change_masterintroduce_vp_ll)
    private LinearLayout vp_ll;
    @ViewInject(R.id.ac_change_masterintroduce_vp)
    private HorizontalListView iv_vp;
    @ViewInject(R.id.ac_change_masterintroduce_body)
    private EditText et_body;
    private CustomDialog mTakephotoDialog;// 拍照界面
    private List<View> ivdatas = new ArrayList<View>();
    private View LastPicturView;// 带加号的图片
    private Bitmap photo = null;
    /**
     * Holds picture URLs or local file paths followed by one empty placeholder entry; it is handed
     * to the adapter in initView, and each change here is followed by notifyDataSetChanged.
     */
    private List<String> Picture = new ArrayList<String>();// 展示大师图片
    /**
     * Mirror of Picture kept at the same indices. It keeps the placeholder while save strips it
     * from Picture, so AcdoError can rebuild Picture from it.
     */
    private List<String> PictureBackups = new ArrayList<String>();// 图片备份
    private MasterIntroduceModel masterIntroduceModel;// 大师介绍
    /**
     * Reply model of the final save call; its own type routes the reply in AcdoStuffWithResult.
     */
    private SaveIntroductionModel saveIntroductionModel;// 保存url
    private SaveUploadImgModel mSaveUploadImgModel;// 保存图片
    private String introduce;// 大师介绍
    /**
     * Accumulates, during one save, the existing and newly uploaded image URLs joined by '|'.
     */
    private StringBuffer sBuffer = new StringBuffer();
    /**
     * During a save, this is the index of the next Picture entry to handle, which equals the
     * number of entries already appended or sent for upload.
     */
    private int sendimgNum = 0;// 已上传图片数量
    /**
     * Request parameters for an upload call, rebuilt for every upload.
     */
    private Map<String, String> map;

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        // Keeps the keyboard closed when the screen opens, even though the body field is editable.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_changemasterintroduce);
        inflater = getLayoutInflater();
        // The single empty entry is the add-picture placeholder; every later insert goes at
        // size()-1 so it stays last.
        Picture.add("");
        PictureBackups.add("");
        adapter = new ChangeMasterIntroduceAdapter(this);
        adapter.setAddPicListener(this);
        adapter.setList(Picture);
        iv_vp.setAdapter(adapter);
        masterIntroduceModel = new MasterIntroduceModel();
        saveIntroductionModel = new SaveIntroductionModel();
        mSaveUploadImgModel = new SaveUploadImgModel();
        // Asynchronous GET for the user's saved introduction; the reply reaches
        // AcdoStuffWithResult as a MasterIntroduceModel.
        getNetGetData(Urls.GETINTRODUCTION + "/"
                        + MasterApplication.context().getmUser().getUserId(),
                masterIntroduceModel, true);
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("大师详细介绍");
    }

    /***
     * 点击事件监听
     *
     * @param v
     */
    @OnClick({R.id.ac_change_masterintroduce_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_change_masterintroduce_save:// 保存
                introduce = et_body.getText().toString();
                if (StringUtil.isBlank(introduce)) {
                    et_body.requestFocus();
                    et_body.setError("请填写大师介绍");
                } else {
                    // More than one entry means there is at least one real picture besides the
                    // placeholder.
                    if (Picture.size() > 1) {
                        // Drops the placeholder so only real pictures are walked and counted.
                        Picture.remove(Picture.size() - 1);
                        boolean ispush = false;
                        for (int i = 0; i < Picture.size(); i++) {
                            // Indexed by sendimgNum, not i, because the upload callback carries on
                            // from the same position. Example: for [urlA, /sd/1.jpg, urlB] it
                            // appends urlA, sends /sd/1.jpg with sendimgNum then 2, and stops.
                            String url = Picture.get(sendimgNum);
                            if (StringUtil.isUrl(url)) {
                                sendimgNum++;
                                // Only the first appended entry goes in without a leading '|'
                                // separator.
                                if (sendimgNum == 1) {
                                    sBuffer.append(url);
                                } else {
                                    sBuffer.append("|");
                                    sBuffer.append(url);
                                }
                            } else {
                                ispush = true;
                                map = new HashMap<>();
                                map.put("userId", MasterApplication.context().getmUser().getUserId() + "");
                                getNetPostData(Urls.SAVEUPLOADIMG,
                                        mSaveUploadImgModel, map, new String[]{Picture
                                                .get(sendimgNum)});
                                sendimgNum++;
                                // One upload at a time: its reply goes on with the next entry.
                                break;
                            }
                        }
                        // Every entry was already a URL, so the introduction is saved at once;
                        // otherwise the upload reply finishes the save.
                        if (!ispush) {
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", MasterApplication.context().getmUser().getUserId() + "");
                            map.put("introduction", introduce);
                            map.put("imgUrls", sBuffer.toString());
                            getNetPostData(Urls.SAVEINTRODUCTION,
                                    saveIntroductionModel, map, true);
                        }
                    } else {
                        ToastUtils.showToast(this, "请添加至少一张图片");
                    }
                }
                break;
        }
    }

    /**
     * 网络获取数据失败
     *
     * @param errorMsg
     * @param anObject
     */
    @Override
    public void AcdoError(String errorMsg, Object anObject) {
        // Puts the placeholder and all images back after a failed request, because save removed
        // the placeholder from Picture but not from PictureBackups, and empties the joined URLs.
        Picture.clear();
        Picture.addAll(PictureBackups);
        // The next save starts again from the first entry.
        sendimgNum = 0;
        sBuffer.setLength(0);
    }

    /**
     * 获取网络数据成功
     *
     * @param anObject
     */
    @Override
    public void AcdoStuffWithResult(Object anObject) {
        // Upload reply: appends the server URL for the entry sent last, then continues the walk
        // from sendimgNum.
        if (anObject instanceof SaveUploadImgModel) {// 保存图片
            mSaveUploadImgModel = (SaveUploadImgModel) anObject;
            if (mSaveUploadImgModel.getResult() == 0) {
                // sendimgNum was already advanced past the uploaded entry, so a value of 1 means
                // it was the first picture and needs no separator. Continuing the example, reply
                // u1 gives urlA|u1, the loop then adds |urlB, and the save posts urlA|u1|urlB.
                if (sendimgNum == 1) {
                    sBuffer.append(mSaveUploadImgModel.getData().getImgUrl());
                } else {
                    sBuffer.append("|");
                    sBuffer.append(mSaveUploadImgModel.getData().getImgUrl());
                }
                // More entries remain, so the next ones are handled: URLs are appended directly, a
                // local file starts another upload.
                while (sendimgNum < Picture.size() && StringUtil.isUrl(Picture.get(sendimgNum))) {
                    String url = Picture.get(sendimgNum);
                    sendimgNum++;
                    if (sendimgNum == 1) {
                        sBuffer.append(url);
                    } else {
                        sBuffer.append("|");
                        sBuffer.append(url);
                    }
                }
                // A local path remains, so it is uploaded and its reply continues the walk.
                if (sendimgNum < Picture.size()) {
                    map = new HashMap<>();
                    map.put("userId", MasterApplication.context().getmUser().getUserId() + "");
                    getNetPostData(Urls.SAVEUPLOADIMG,
                            mSaveUploadImgModel, map, new String[]{Picture
                                    .get(sendimgNum)});
                    sendimgNum++;
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("userId", MasterApplication.context().getmUser().getUserId() + "");
                    map.put("introduction", introduce);
                    map.put("imgUrls", sBuffer.toString());
                    getNetPostData(Urls.SAVEINTRODUCTION, saveIntroductionModel,
                            map, true);
                }


            }
        }
        if (anObject instanceof MasterIntroduceModel) {// 获取大师介绍
            masterIntroduceModel = (MasterIntroduceModel) anObject;
            if (masterIntroduceModel.getResult() == 0) {
                et_body.setText(StringUtil.FormatData(masterIntroduceModel
                        .getData().getIntroduction()));
                if (StringUtil.isNotBlank(masterIntroduceModel.getData()
                        .getImgUrls())) {
                    // The pipe is escaped because split takes a regular expression.
                    String images[] = masterIntroduceModel.getData()
                            .getImgUrls().split("\\|");
                    for (int i = 0; i < images.length; i++) {
                        // Inserted before the placeholder in both lists so their indices stay
                        // aligned.
                        Picture.add(Picture.size() - 1, images[i]);
                        PictureBackups.add(PictureBackups.size() - 1, images[i]);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        if (anObject instanceof SaveIntroductionModel) {// 保存成功
            saveIntroductionModel = (SaveIntroductionModel) anObject;
            // Only a zero result closes the screen; otherwise the filled form stays open.
            if (saveIntroductionModel.getResult() == 0) {
                ToastUtils.showToast(this, "保存成功");
                finish();
            }
        }
    }

    /***
     * 为大师添加自己手机相册或拍照得到的图片
     */
    private void AddPicture() {

        // Dialog with camera and album choices; each choice starts its picker and then closes the
        // dialog.
        View mLlDialog = LayoutInflater.from(this).inflate(
                R.layout.dialog_user_photo, null);
        //手机拍照
        TextView mTvTakePhoto = (TextView) mLlDialog
                .findViewById(R.id.tv_takephoto);
        //打开相册
        TextView mTvPickPhoto = (TextView) mLlDialog
                .findViewById(R.id.tv_pickphoto);
        //监听
        mTvPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumPhoto();
                mTakephotoDialog.dismiss();
            }
        });
        mTvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCamera();
                mTakephotoDialog.dismiss();
            }
        });
        // The field is assigned here, after the listeners are created; they only read it when
        // clicked, by which time it is set.
        mTakephotoDialog = CustomDialog.showDialog(mContext, mLlDialog, true,
                "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /***
     * 从相册选择照片
     */
    private void AlbumPhoto() {
        mPhotoPath = SDUtils.getSDCardPath(mContext)
                + "/ZDSPicture" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/jpeg");
        // 判断系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4及以上系统使用这个意图调用相册
            startActivityForResult(intent, SELECT_PIC_KITKAT);
        } else {
            // Below 4.4 the returned URI is resolved through the media DATA column in
            // onActivityResult, while the 4.4 branch uses MultiMedia.getPath.
            startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
        }
    }

    /**
     * 打开摄像头
     */
    public void startCamera() {
        Intent _intent = new Intent();
        _intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        _intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A fresh timestamped name per capture keeps earlier captures from being overwritten.
        mPhotoPath = SDUtils.getSDCardPath(mContext)
                + "/ZDSPicture" + System.currentTimeMillis() + ".jpg";
        Uri _fileUri = Uri.fromFile(new File(mPhotoPath));
        // With EXTRA_OUTPUT the camera writes the full image to mPhotoPath. The result
        // branch reads that file rather than the returned intent.
        _intent.putExtra(MediaStore.EXTRA_OUTPUT, _fileUri);
        startActivityForResult(_intent, SELECT_PIC_BY_TACK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker adds nothing.
        if (resultCode == RESULT_OK) {
            ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
            if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {// 拍照选择
                if (mPhotoPath != null) {
                    File picture = new File(mPhotoPath);
                    saveImage(picture);
                } else {
                    ToastUtils.showToast(mContext, "空");
                }
            } else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {// 从相册选择
                if (data == null) {
                    ToastUtils.showToast(mContext, "选择图片文件出错");
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        ToastUtils.showToast(mContext, "选择图片文件出错");
                    } else {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Reads the file path of the picked image from the first row of the DATA
                        // column.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        File picture = new File(path);
                        saveImage(picture);
                    }
                }
            } else if (requestCode == SELECT_PIC_KITKAT) {// 从相册选择(4.4)

                Uri uri = data.getData();
                String path = MultiMedia.getPath(mContext, uri);
                File picture = new File(path);
                saveImage(picture);
            } else if (requestCode == PHOTO_RESOULT) {// 裁减返回
                // Crop result: the bitmap comes back in the 'data' extra because startPhotoZoom
                // sets return-data, and it is held in photo so onDestroy can recycle it.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photo = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                }
            }
        }
    }

    /**
     * Starts the system crop activity on the image for a 1:1, 100 by 100 result, returned as a
     * bitmap under request code PHOTO_RESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    /**
     * Scales the chosen image down, writes it to a new timestamped JPEG under the SD path and
     * inserts that local path before the placeholder; at save it fails isUrl and is therefore
     * uploaded.
     */
    public void saveImage(File bmp) {
        TLog.log(bmp.getPath());

        String paht = SDUtils.getSDCardPath(mContext)
                + "/" + System.currentTimeMillis() + ".jpg";
        Bitmap mBitmap = PictureUtil.getSmallBitmap(bmp.getPath());
        ImageCacheUtils.mSaveAlbumPhoto(mContext, mBitmap, paht);
        ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
        Picture.add(Picture.size() - 1, paht);
        PictureBackups.add(PictureBackups.size() - 1, paht);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void AddPic() {
        AddPicture();
    }

    @Override
    public void DeletePic(int position) {
        // Removes the same index from both lists to keep them aligned; position is a Picture index
        // reported by the adapter.
        Picture.remove(position);
        PictureBackups.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSaveUploadImgModel = null;
        masterIntroduceModel = null;
        saveIntroductionModel = null;
        if (photo != null && !photo.isRecycled()) {// 回收图片
            photo.recycle();
            photo = null;
        }
        System.gc();
    }

    /**
     * Opens this screen without extras, since the user id comes from MasterApplication.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ChangeMasterIntroduce.class);
        context.startActivity(intent);
    }

    /**
     * Empty BaseModel subclass that only marks the save-introduction reply, so AcdoStuffWithResult
     * can tell it apart by type.
     */
    public class SaveIntroductionModel extends BaseModel {

    }

}
