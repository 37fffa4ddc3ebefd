/*
 * Collects a complaint or a consultation: text, a contact field and at least one picture. On
 * submit the pictures are uploaded one at a time, each upload started from the previous upload's
 * result callback. The returned URLs are joined with "|", and the form is then posted to the
 * complaint or the advice endpoint, chosen by the launch id. The picture list always ends with an
 * empty placeholder for the add cell, and a backup list mirrors it so a failed upload can restore
 * the state. On success the screen sends "action.refreshview" and closes.
 */
package com.jh.zds.view.activity;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.jh.zds.Dialog.CustomDialog;
import com.jh.zds.InterFace.EditTextWithTimeInterFace;
import com.jh.zds.R;
import com.jh.zds.adapter.PostInformationItemAdapter;
import com.jh.zds.adapter.PostinforAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ImageCacheUtils;
import com.jh.zds.common.utils.MultiMedia;
import com.jh.zds.common.utils.PictureUtil;
import com.jh.zds.common.utils.SDUtils;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.SaveConsultModel;
import com.jh.zds.model.SaveUploadImgModel;
import com.jh.zds.model.UserModel;
import com.jh.zds.view.widget.HorizontalListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单投诉
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
@SuppressWarnings("all")
public class OrderComplaintActivity extends BaseActivity implements EditTextWithTimeInterFace,
        PostinforAdapter.PicListener {
    // Shows the entries of Picture through PostinforAdapter, including the trailing placeholder
    // cell.
    @ViewInject(R.id.ac_postinformation_vprr)
    private HorizontalListView iv_vp;

    private CustomDialog mTakephotoDialog;
    // Request codes passed to startActivityForResult and matched in onActivityResult; they must
    // stay distinct.
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    private static final int SELECT_PIC_KITKAT = 3;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int PHOTO_RESOULT = 5;
    // Set just before the camera or gallery is launched; the camera writes its picture to this
    // file.
    private String mPhotoPath = "";// 图片保存位置
    private LayoutInflater inflater;
    private UserModel.User mUser;

    private PostinforAdapter adapter;
    private View LastPicturView;
    private PostInformationItemAdapter postInformationItemAdapter;
    private List<View> ivdatas = new ArrayList<View>();
    private Bitmap photo = null;
    // Paths of the chosen images followed by one "" placeholder. The placeholder is removed just
    // before uploading, so during upload the size equals the picture count.
    private List<String> Picture = new ArrayList<String>();
    // Holds the same entries as Picture, placeholder included. saveImage and DeletePic keep the
    // two lists aligned, so AcdoError can rebuild Picture after the placeholder has been removed.
    private List<String> PictureBackups = new ArrayList<String>();
    private SaveUploadImgModel mSaveUploadImgModel;//上传图片
    private SaveConsultModel mSaveConsultModel;//发送对话
    // Uploaded image URLs joined with "|"; sent as the "picture" field.
    private StringBuffer sBuffer = new StringBuffer();
    private Map<String, String> map;
    // Index of the next picture to upload, which is also the number of uploads already started.
    // With two pictures, the click sends index 0 and sets this to 1. The first result appends u0,
    // sees 1 < 2, sends index 1 and sets it to 2. The second result appends "|u1", sees 2 < 2 is
    // false and posts the form with "u0|u1".
    private int sendimgNum = 0;
    private String mastername;
    private String membername;
    private String orderno;
    // 1 selects the complaint endpoint; any other value selects the advice endpoint.
    private int id;
    private String submit;
    private String qq_number;

    @ViewInject(R.id.et_submit_content) private EditText et_submit_content;
    @ViewInject(R.id.et_qq) private EditText et_qq;

    private Map<String, String> datamap = new HashMap<String, String>();
    // 启动参数的键
    public static final String MASTERID = "masterid";
    public static final String MASTERNAME = "mastername";
    public static final String MEMBERNANE = "membername";
    public static final String MENBERID = "memberid";
    public static final String ORDERNO = "orderno";
    public static final String ID = "id";

    /**
     * @param context
     * @param masterid 大师id
     * @param mastername 大师名字
     * @param memberid 会员id
     * @param membernane 会员名字
     * @param orderno 订单编号
     * @param id 1 投诉，其他 咨询大师
     */
    public static void launch(Context context,long masterid,String mastername,long memberid,String membernane, String orderno, int id){
        // All six values travel as extras and are read back into fields by initView.
        Intent _intent = new Intent(context,OrderComplaintActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(MASTERID,masterid);
        bundle.putString(MASTERNAME,mastername);
        bundle.putLong(MENBERID,memberid);
        bundle.putString(MEMBERNANE,membernane);
        bundle.putString(ORDERNO, orderno);
        bundle.putInt(ID, id);
        _intent.putExtras(bundle);
        context.startActivity(_intent);
    }
    private long masterid;
    private long memberid;
    private long memberId;
    private String memberName;

    @Override
    public void initView() {
        // Keeps the soft keyboard closed until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_order_complaint2);
        mSaveUploadImgModel = new SaveUploadImgModel();
        mSaveConsultModel = new SaveConsultModel();
        inflater = getLayoutInflater();
        // The empty entry is the add cell's placeholder, so both lists start with size 1 and no
        // real pictures.
        Picture.add("");
        PictureBackups.add("");
        adapter = new PostinforAdapter(this,4);
        adapter.setAddPicListener( this );
        adapter.setList( Picture );
        iv_vp.setAdapter(adapter);
        //        当前用户id
        memberId = MasterApplication.context().getmUser().getUserId();
        // The current user's id and name are what the consultation branch sends. The complaint
        // branch sends the member id from the launch extras instead.
        memberName = MasterApplication.context().getmUser().getUserName();
        // Without extras the launch fields keep their defaults; id stays 0, so submission takes
        // the consultation branch.
        if(bundle!=null){
            masterid = bundle.getLong(MASTERID);
            mastername = bundle.getString(MASTERNAME);
            memberid = bundle.getLong(MENBERID);
            membername = bundle.getString(MEMBERNANE);
            orderno = bundle.getString(ORDERNO);
            id = bundle.getInt(ID);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("咨询投诉");

    }

    @Override
    public void AcdoStuffWithResult(Object obj) {
        // Both network calls report here, told apart by the model type of the result.
        if(obj instanceof SaveUploadImgModel){
            mSaveUploadImgModel = (SaveUploadImgModel)obj;
            // Result 0 means success; any other code ends the upload chain at this point.
            if(mSaveUploadImgModel.getResult() == 0){
                // The first URL gets no leading separator; each later one is prefixed with "|".
                if(sendimgNum == 1){
                    sBuffer.append(mSaveUploadImgModel.getData().getImgUrl());
                }else{
                    sBuffer.append("|");
                    sBuffer.append(mSaveUploadImgModel.getData().getImgUrl());
                }
                // Starts the next upload while pictures remain. Once the last URL is in, the form
                // is posted instead.
                if(sendimgNum < Picture.size()){
                    map = new HashMap<String,String>();
                    map.put("userId",""+MasterApplication.context().getmUser().getUserId());
                    getNetPostData(Urls.SAVEUPLOADIMG,mSaveUploadImgModel,map,new String[]{Picture.get(sendimgNum)});
                    sendimgNum++;
                }else{
                    // A complaint sends the master id, member id and order number from the launch
                    // extras. A consultation sends the current user's id and name and no order
                    // number. Both send the text, contact and joined picture URLs.
                    if(id == 1){
//                    投诉
                        datamap.put("masterid",""+masterid);
                        datamap.put("memberid",""+memberid);
                        datamap.put("orderno",orderno);
                        datamap.put("content",submit);
                        datamap.put("telephone",qq_number);
                        datamap.put("picture",sBuffer.toString());
                        getNetPostData(Urls.SAVECOMPLAINT,mSaveConsultModel,datamap,true);
                    }else{
//                        咨询大师
                        datamap.put("memberid", ""+memberId);
                        datamap.put("membername",memberName);
                        datamap.put("content",submit);
                        datamap.put("telephone",qq_number);
                        datamap.put("picture",sBuffer.toString());
                        getNetPostData(Urls.SAVEADVICE,mSaveConsultModel,datamap,true);
                    }
                }
            }
        }else if(obj instanceof SaveConsultModel){
            mSaveConsultModel = (SaveConsultModel)obj;
            // Only result 0 gives the success toast, broadcast and finish. The toast wording
            // depends on which form was sent.
            if(mSaveConsultModel.getResult() == 0){

                if(id == 1){
                    ToastUtils.showToast(mContext,"上传成功！");
                }else{
                    ToastUtils.showToast(mContext,"感谢您的意见与反馈！");
                }
                // Broadcasts "action.refreshview" so receivers registered for that action can
                // reload before this screen closes.
                Intent intent=new Intent();
                intent.setAction("action.refreshview");
                sendBroadcast(intent);
                finish();
            }
        }

    }

    @Override
    public void AcdoError(String errorMsg, Object obj) {
        // Restores the list with its placeholder from the backup and clears the counter and URL
        // buffer. A later submit then starts again from index 0.
        Picture.clear();
        Picture.addAll(PictureBackups);
        sendimgNum = 0;
        sBuffer.setLength(0);
    }

    @Override
    public void addButtonListener() {
    }

    @Override
    public void AddPic() {
        AddPicture();
    }

    @Override
    public void DeletePic( int position ) {
        // Both lists are removed at the same index so they stay aligned.
        Picture.remove(position);
        PictureBackups.remove(position);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.wancheng})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.wancheng://完成

                // Stores the text and contact in fields only when neither is blank; otherwise
                // nothing is sent.
                if(initSendData()){//组装提交数据
                    // 末项为添加按钮的占位，多于一项才有已选图片
                    if(Picture.size() > 1){
                        // Drops the placeholder so that only real paths are uploaded. sendimgNum
                        // is 0 here after a fresh start or after AcdoError.
                        Picture.remove(Picture.size()-1);
                        map = new HashMap<String,String>();
                        map.put("userId",""+ MasterApplication.context().getmUser().getUserId());
                        // Sends only the first picture; AcdoStuffWithResult drives the rest of the
                        // chain.
                        getNetPostData(Urls.SAVEUPLOADIMG,mSaveUploadImgModel,map,new String[]{Picture.get(sendimgNum)});
                        sendimgNum++;
                    }else{
                        // A size of 1 means only the placeholder is there, so nothing has been
                        // picked.
                        ToastUtils.showToast(this,"请添加至少一张图片");
                    }
                }
                break;
        }
    }

    // Returns true only when both fields are non-blank. Content is checked before contact; the
    // first blank field gets focus and an error, and the method returns false.
    public boolean initSendData(){
        submit = et_submit_content.getText().toString();
        qq_number = et_qq.getText().toString();
        if(StringUtils.isBlank(submit)){
            et_submit_content.requestFocus();
            et_submit_content.setError("叙述建议不可为空");
        }else if(StringUtils.isBlank(qq_number)){
            et_qq.requestFocus();
            et_qq.setError("联系方式");
        }else{
            return true;
        }
        return false;
    }

    private void AddPicture(){
        // A dialog with camera and album choices; each choice launches its picker and then
        // dismisses the dialog.
        View mLlDialog = LayoutInflater.from(this).inflate(R.layout.dialog_user_photo, null);
        TextView mTvTakePhoto = (TextView) mLlDialog.findViewById(R.id.tv_takephoto);
        TextView mTvPickPhoto = (TextView) mLlDialog.findViewById(R.id.tv_pickphoto);
        mTvPickPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlbumPhoto();
                mTakephotoDialog.dismiss();
            }
        });
        mTvTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startCamera();
                mTakephotoDialog.dismiss();
            }
        });
        mTakephotoDialog = CustomDialog.showDialog(mContext, mLlDialog, true, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void AlbumPhoto() {
        // On KitKat and later the result comes back under SELECT_PIC_KITKAT and is resolved
        // through MultiMedia.getPath. Older versions use the media-store query path.
        mPhotoPath =  SDUtils.getSDCardPath(mContext) + "/ZDSPicture" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, SELECT_PIC_KITKAT);
        } else {
            startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
        }
    }

    public void startCamera() {
        Intent _intent = new Intent();
        _intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        mPhotoPath =  SDUtils.getSDCardPath(mContext) + "/ZDSPicture" + System.currentTimeMillis() + ".jpg";
        // With EXTRA_OUTPUT the camera writes the image to mPhotoPath, so the result is read back
        // from that file rather than from the returned intent.
        Uri _fileUri = Uri.fromFile(new File(mPhotoPath));
        _intent.putExtra(MediaStore.EXTRA_OUTPUT, _fileUri);
        startActivityForResult(_intent, SELECT_PIC_BY_TACK_PHOTO);
    }

    /*
	 * 截切图片
	 */
    public void startPhotoZoom(Uri uri) {
        // Crop request for a 1:1 area scaled to 100x100. The bitmap comes back inline in the
        // "data" extra and is handled under PHOTO_RESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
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
    public void saveImage(File bmp) {
        TLog.log(bmp.getPath());
        // Each picked image is downscaled by PictureUtil.getSmallBitmap and saved as a new
        // timestamped file, and that path is what gets uploaded.
        String paht = SDUtils.getSDCardPath(mContext) + "/" + System.currentTimeMillis() + ".jpg";
        Bitmap mBitmap= PictureUtil.getSmallBitmap(bmp.getPath());
        ImageCacheUtils.mSaveAlbumPhoto(mContext,mBitmap,paht);
        ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
        // Inserting at size-1 keeps the placeholder last: ["a", ""] becomes ["a", "b", ""].
        Picture.add(Picture.size() -1,paht);
        PictureBackups.add(PictureBackups.size() -1,paht);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return another result code and are ignored.
        if (resultCode == RESULT_OK) {
            ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
            if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
                if(mPhotoPath != null){
                    File picture = new File(mPhotoPath);
                    saveImage(picture);
                }else{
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
                } else {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // Looks up the DATA column of the returned content URI to get a file path,
                    // reading the first row.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    File picture = new File(path);
                    saveImage(picture);
                }
            } else if (requestCode == SELECT_PIC_KITKAT) {
                // This branch reads data without a null check, unlike the pre-KitKat branch.
                Uri uri=data.getData();
                String path = MultiMedia.getPath(mContext, uri);
                File picture = new File(path);
                saveImage(picture);
            }else if (requestCode == PHOTO_RESOULT) {
                // Compresses the cropped bitmap as JPEG at quality 75 into an in-memory stream.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photo = extras.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                }
            }
        }
    }
}
