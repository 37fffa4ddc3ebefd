/*
 * Lets a user write an article with a title, a body and at least one image, then publish it. Image
 * paths collect in Picture, mirrored in PictureBackups, with an empty placeholder entry kept last.
 * Camera and gallery results pass through saveImage, which inserts a scaled copy before that
 * placeholder. On submit the placeholder is dropped and images upload one at a time: each
 * successful upload response starts the next, and after the last one the joined URLs are posted
 * with the title and body. An error restores Picture from the backup and resets the counter and
 * URL buffer, so submit can start over.
 */
package com.jh.zds.view.activity;

import android.app.Activity;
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
 * Receives add and delete requests from the image strip adapter through PicListener.
 */
public class ArticlePublishActivity extends BaseActivity implements ChangeMasterIntroduceAdapter.PicListener {
    @ViewInject(R.id.ac_article_publish_vp)
    private HorizontalListView iv_vp;
    @ViewInject(R.id.ac_article_publish_vp_ll)
    private LinearLayout vp_ll;
    @ViewInject(R.id.ac_article_publish_title)
    private EditText et_title;
    @ViewInject(R.id.ac_article_publish_body)
    private EditText et_body;

    private SaveUploadImgModel mSaveUploadImgModel;
    private Map<String, String> map;


    private LayoutInflater inflater;

    private String sTitle, sBody;

    private List<View> ivdatas = new ArrayList<>();
    private Bitmap photo = null;
    /**
     * Local paths of chosen images in display order, followed by a trailing empty entry; the
     * adapter is bound to this list, so every change needs notifyDataSetChanged.
     */
    private List<String> Picture = new ArrayList<>();
    /**
     * Kept in step with Picture by saveImage and DeletePic, and used to put the trailing entry
     * back after submit removes it and a request then fails.
     */
    private List<String> PictureBackups = new ArrayList<>();
    private CustomDialog mTakephotoDialog;

    /**
     * Target file for the camera, set just before each capture intent so onActivityResult reads
     * the file the camera wrote.
     */
    private String mPhotoPath = "";
    private ChangeMasterIntroduceAdapter adapter;
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    private static final int SELECT_PIC_KITKAT = 3;
    private static final int PHOTO_RESOULT = 5;
    private View LastPicturView;
    /**
     * Index of the next image to upload; after each send it also equals the number of uploads
     * started, and 0 means none is in progress.
     */
    private int sendimgNum = 0;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ArticlePublishActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_article_publish);

        inflater = getLayoutInflater();

        masterPublishInfo = new PublishInfo();
        mSaveUploadImgModel = new SaveUploadImgModel();
        // Seeds both lists with the trailing empty entry, so their sizes match from the start and
        // saveImage can insert at size - 1.
        Picture.add("");
        PictureBackups.add("");
        adapter = new ChangeMasterIntroduceAdapter(this);
        adapter.setAddPicListener(this);
        adapter.setList(Picture);
        iv_vp.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    //imgUrls 图片地址
    //title  抬头
    //content 文章内容
    private void submit() {
        sTitle = et_title.getText().toString();
        sBody = et_body.getText().toString();
        if (StringUtil.isBlank(sTitle)) {
            et_title.requestFocus();
            et_title.setError("请填写标题");
        } else if (StringUtil.isBlank(sBody)) {
            et_body.requestFocus();
            et_body.setError("请填写内容");
        } else if(Picture.size()>1) {
            Picture.remove(Picture.size()-1);
            map = new HashMap<String, String>();
            map.put("userId", "" + MasterApplication.context().getmUser().getUserId());
            // Only the first image is uploaded here; the rest are chained from each response.
            getNetPostData(Urls.SAVEUPLOADIMG, mSaveUploadImgModel, map, new String[]{Picture.get(sendimgNum)});
            sendimgNum++;
        } else {
            ToastUtils.showToast(this, "请添加至少一张图片");
        }
    }

    private void AddPicture() {
        // Offers camera or gallery, and each choice dismisses the dialog after launching its
        // intent; mTakephotoDialog is assigned below, before either listener can run.
        View mLlDialog = LayoutInflater.from(this).inflate(R.layout.dialog_user_photo, null);
        TextView mTvTakePhoto = (TextView) mLlDialog.findViewById(R.id.tv_takephoto);
        TextView mTvPickPhoto = (TextView) mLlDialog.findViewById(R.id.tv_pickphoto);
        mTvPickPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlbumPhoto();
                mTakephotoDialog.dismiss();
            }
        });
        mTvTakePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCamera();
                mTakephotoDialog.dismiss();
            }
        });

        mTakephotoDialog = CustomDialog.showDialog(mContext, mLlDialog, true, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void AlbumPhoto() {
        mPhotoPath = SDUtils.getSDCardPath(mContext) + "/ZDSPicture" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/jpeg");//设置好类型
        // KitKat and later get a separate request code, so onActivityResult resolves the returned
        // Uri through MultiMedia.getPath instead of a MediaStore query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, SELECT_PIC_KITKAT);
        } else {
            startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
        }
    }

    public void startCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        mPhotoPath = SDUtils.getSDCardPath(mContext) + "/ZDSPicture" + System.currentTimeMillis() + ".jpg";
        // The camera writes the full image to this file rather than returning it in the result
        // Intent.
        Uri fileUri = Uri.fromFile(new File(mPhotoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle(R.string.article_title);
    }

    @Override
    public void AcdoStuffWithResult(Object result) {
        if (result instanceof SaveUploadImgModel) {
            mSaveUploadImgModel = (SaveUploadImgModel) result;
            if (mSaveUploadImgModel.getResult() == 0) {
                // sendimgNum was already incremented for the upload just answered, so 1 marks the
                // first URL, which gets no leading separator.
                if (sendimgNum == 1) {
                    sBuffer.append(mSaveUploadImgModel.getData().getImgUrl());
                } else {
                    sBuffer.append("|");
                    sBuffer.append(mSaveUploadImgModel.getData().getImgUrl());
                }
                // Example with two images: after submit Picture has 2 entries and sendimgNum is 1;
                // the first response appends url1 and uploads index 1 (sendimgNum becomes 2); the
                // second appends "|url2", 2 < 2 fails, and the article is posted with imgUrls
                // "url1|url2".
                if (sendimgNum < Picture.size()) {
                    map = new HashMap<String, String>();
                    map.put("userId", "" + MasterApplication.context().getmUser().getUserId());
                    getNetPostData(Urls.SAVEUPLOADIMG, mSaveUploadImgModel, map, new String[]{Picture.get(sendimgNum)});
                    sendimgNum++;
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", "" + MasterApplication.context().getmUser().getUserId());
                    map.put("title", sTitle);
                    map.put("content", sBody);
                    map.put("imgUrls", sBuffer.toString());
                    getNetPostData(Urls.MASTERPUBLISHINFO, masterPublishInfo, map, true);
                }
            }
        } else if (result instanceof PublishInfo) {
            masterPublishInfo = (PublishInfo) result;
            // Only a zero result shows the success toast and closes the screen.
            if (masterPublishInfo.getResult() == 0) {
                ToastUtils.showToast(this, "发帖成功");
                finish();
            }
        }
    }

    @Override
    public void AcdoError(String errorMsg, Object result) {
        // Copying from the backup puts the trailing entry back, and clearing progress makes a
        // later submit re-upload every image from index 0.
        Picture.clear();
        Picture.addAll(PictureBackups);
        sendimgNum = 0;
        sBuffer.setLength(0);
    }


    public void saveImage(File bmp) {
        TLog.log(bmp.getPath());
        // Writes a downscaled copy under a fresh timestamped name, so the lists hold the copy's
        // path rather than the source file's.
        String paht = SDUtils.getSDCardPath(mContext) + "/" + System.currentTimeMillis() + ".jpg";
        Bitmap mBitmap = PictureUtil.getSmallBitmap(bmp.getPath());
        ImageCacheUtils.mSaveAlbumPhoto(mContext, mBitmap, paht);
        ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
        // Inserting at size - 1 keeps the empty entry last, and both lists use the same index so
        // positions stay aligned for DeletePic.
        Picture.add(Picture.size() - 1, paht);
        PictureBackups.add(PictureBackups.size() - 1, paht);
        adapter.notifyDataSetChanged();
    }

    /**
     * URLs returned by the uploads, joined with "|" across responses and emptied on error.
     */
    private StringBuffer sBuffer = new StringBuffer();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks add nothing.
        if (resultCode != Activity.RESULT_OK)
            return;
        ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
        if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
            if (mPhotoPath != null) {
                File picture = new File(mPhotoPath);
                saveImage(picture);
            } else {
                ToastUtils.showToast(mContext, "空");
            }
        } else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {

            if (data == null) {
                ToastUtils.showToast(mContext, "选择图片文件出错");
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                ToastUtils.showToast(mContext, "选择图片文件出错");
                return;
            }
            // Before KitKat the gallery Uri is resolved to a file path through the MediaStore DATA
            // column of the first row.
            String[] proj = {MediaStore.Images.Media.DATA};
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            File picture = new File(path);
            saveImage(picture);
        } else if (requestCode == SELECT_PIC_KITKAT) {
            Uri uri = data.getData();
            String path = MultiMedia.getPath(mContext, uri);
            File picture = new File(path);
            saveImage(picture);
        } else if (requestCode == PHOTO_RESOULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            }
        }
    }

    @Override
    public void AddPic() {
        AddPicture();
    }

    @Override
    public void DeletePic(int position) {
        // Removes the same index from both lists so Picture and PictureBackups stay in step.
        Picture.remove(position);
        PictureBackups.remove(position);
        adapter.notifyDataSetChanged();
    }

    private PublishInfo masterPublishInfo;

    /**
     * Response model for the publish request; only its result code is read.
     */
    public class PublishInfo extends BaseModel{}
}
