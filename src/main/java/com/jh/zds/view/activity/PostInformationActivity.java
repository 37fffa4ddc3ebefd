/*
 * Lets a user compose and publish a consultation post. On startup it fills in default form values,
 * requests the user's points balance and requests the list of consult types. A release click
 * validates the form and then uploads the chosen images one at a time. Each successful upload
 * reply starts the next upload and collects the returned URLs. After the last image it posts the
 * consult with the form fields and any masters picked on another screen. Picture and
 * PictureBackups hold the same local image paths plus a trailing empty placeholder for the add
 * slot, and AcdoError rebuilds Picture from PictureBackups so a failed run can start over.
 */
package com.jh.zds.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zds.Dialog.CustomDialog;
import com.jh.zds.Dialog.DateTimePickDialogUtil;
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
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.TimeZoneUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.InforTypeModel;
import com.jh.zds.model.SaveConsultModel;
import com.jh.zds.model.SaveUploadImgModel;
import com.jh.zds.model.UserModel;
import com.jh.zds.view.widget.EditTextWithTime;
import com.jh.zds.view.widget.HorizontalListView;
import com.jh.zds.view.widget.ScrollNoGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;
import com.nUtils.Utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class PostInformationActivity extends BaseActivity implements
        EditTextWithTimeInterFace, PostinforAdapter.PicListener {
    private LayoutInflater inflater;

    @ViewInject(R.id.ac_postinformation_item_gv)
    private ScrollNoGridView gv_item;
    @ViewInject(R.id.ac_postinformation_vp)
    private HorizontalListView iv_vp;
    @ViewInject(R.id.ac_postinformation_masters)
    private TextView tv_masters;

    @ViewInject(R.id.ac_postinformation_vp_ll)
    private LinearLayout vp_ll;

    @ViewInject(R.id.ac_postinformation_name_et)
    private EditText et_name;

    @ViewInject(R.id.ac_postinformation_body)
    private EditText et_body;

    @ViewInject(R.id.ac_postinformation_birthday_et)
    private EditTextWithTime et_birthday;

    @ViewInject(R.id.ac_postinformation_amount)
    private EditText et_amount;

    // Used as the response target for the consult type request and replaced by the parsed reply in
    // AcdoStuffWithResult.
    private InforTypeModel inforTypeModel;
    private UserModel.User mUser;

    private PostinforAdapter adapter;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    // Request codes passed to startActivityForResult and matched in onActivityResult;
    // PHOTO_RESOULT is started only by startPhotoZoom.
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    private static final int SELECT_PIC_KITKAT = 3;
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private static final int PHOTO_RESOULT = 5;
    // Timestamped file path set just before the camera or gallery is launched; a camera result
    // reads the file at this path.
    private String mPhotoPath = "";
    private CustomDialog mTakephotoDialog;
    private View LastPicturView;
    private List<View> ivdatas = new ArrayList<View>();

    private Bitmap photo = null;

    @ViewInject(R.id.iv_picture)
    private ImageView iv_picture;

    // Starts the screen with no extras; the user and the selected masters are read from
    // MasterApplication instead.
    public static void launch(Context context) {
        Intent intent = new Intent(context, PostInformationActivity.class);
        context.startActivity(intent);
    }

    private PostInformationItemAdapter postInformationItemAdapter;
    private List<InforTypeModel.InforType> inforTypes;

    @Override
    public void initView() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_postinformation);
        mUser = MasterApplication.context().getmUser();
        // With no logged-in user the balance request is skipped and points stays 0, so
        // initSendData rejects every amount that passes the 25 to 2000 range check.
        if (mUser != null) {
            et_name.setText(mUser.getNickname());
            balanceAndPoints = new BalanceAndPoints1();
            getNetGetData(Urls.BALAMCEAMDPOINTS + "/"
                    + MasterApplication.context().getmUser().getUserId(),
                    balanceAndPoints, false);
        }
        // Prefills the birthday field with the current time from TimeZoneUtil.
        et_birthday.setText(TimeZoneUtil.getNowTimee());
        inflater = this.getLayoutInflater();
        // Registers this activity with the field so that addButtonListener is called back to open
        // the date-time picker.
        et_birthday.setActivity(this);
        mSaveUploadImgModel = new SaveUploadImgModel();
        mSaveConsultModel = new SaveConsultModel();
        // Both lists start with one empty string that stands for the add-picture cell; saveImage
        // inserts new paths before it and the release click removes it.
        Picture.add("");
        PictureBackups.add("");
        adapter = new PostinforAdapter(this, 4);
        adapter.setAddPicListener(this);
        adapter.setList(Picture);
        iv_vp.setAdapter(adapter);
        inforTypeModel = new InforTypeModel();
        // The default reward of 25 is the lowest value initSendData accepts.
        et_amount.setText("25");
        // The reply is handled in the InforTypeModel branch of AcdoStuffWithResult, which builds
        // the type grid.
        getNetPostData(Urls.CONSULTTYPES, inforTypeModel,
                new HashMap<String, String>(), true);
        iv_picture.setOnClickListener(adapter);
    }

    @Override
    @SuppressLint("InflateParams")
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("论坛发帖");
    }

    // Set either by the fixed buttons to 0 through 7 or by a grid item click to the server's
    // typeId; the last click wins.
    private long consultType = 0;

    @OnClick({ R.id.ac_postinformation_sex_man, R.id.ac_postinformation_sex_woman,

    R.id.ac_postinformation_item_numerology,
            R.id.ac_postinformation_item_marriage,
            R.id.ac_postinformation_item_cause,
            R.id.ac_postinformation_item_luckinmakingmoney,
            R.id.ac_postinformation_item_name_child,
            R.id.ac_postinformation_item_name_school_work,
            R.id.ac_postinformation_item_name_comprehensive,

            R.id.ac_postinformation_item_name_other,

            R.id.ac_postinformation_relation_master,

            R.id.btn_money_int_twenty_five, R.id.btn_money_int_fifty,
            R.id.btn_money_int_one_hundred, R.id.btn_money_int_two_hundred,
            R.id.btn_money_int_four_hundred,

            R.id.btn_ac_postinformation_release })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ac_postinformation_sex_man:
            sex = "男";
            break;
        case R.id.ac_postinformation_sex_woman:
            sex = "女";
            break;
        case R.id.ac_postinformation_item_numerology:
            consultType = 0;
            break;
        case R.id.ac_postinformation_item_marriage:
            consultType = 1;
            break;
        case R.id.ac_postinformation_item_cause:
            consultType = 2;
            break;
        case R.id.ac_postinformation_item_luckinmakingmoney:
            consultType = 3;
            break;
        case R.id.ac_postinformation_item_name_child:
            consultType = 4;
            break;
        case R.id.ac_postinformation_item_name_school_work:
            consultType = 5;
            break;
        case R.id.ac_postinformation_item_name_comprehensive:
            consultType = 6;
            break;
        case R.id.ac_postinformation_item_name_other:
            consultType = 7;
            break;
        // Masters picked on that screen come back through MasterApplication's choice master list,
        // which onResume displays and the final post sends.
        case R.id.ac_postinformation_relation_master:
            ChoiceMasterActivity.launch(mContext);
            break;
        // The preset buttons only fill the field; the value is checked when release is clicked.
        case R.id.btn_money_int_twenty_five:
            et_amount.setText("25");
            break;
        case R.id.btn_money_int_fifty:
            et_amount.setText("50");
            break;

        case R.id.btn_money_int_one_hundred:
            et_amount.setText("100");
            break;

        case R.id.btn_money_int_two_hundred:
            et_amount.setText("200");
            break;

        case R.id.btn_money_int_four_hundred:
            et_amount.setText("400");
            break;
        case R.id.btn_ac_postinformation_release:

            // Picture must have more than one entry because the last entry is the placeholder. For
            // example, two images give ["a","b",""]; removing the placeholder leaves ["a","b"],
            // "a" is uploaded and sendimgNum becomes 1.
            if (initSendData()) {
                if (Picture.size() > 1) {
                    // drop the trailing "add picture" placeholder before uploading
                    Picture.remove(Picture.size() - 1);
                    map = new HashMap<String, String>();
                    map.put("userId", MasterApplication.context().getmUser()
                            .getUserId() + "");
                    getNetPostData(Urls.SAVEUPLOADIMG, mSaveUploadImgModel,
                            map, new String[] { Picture.get(sendimgNum) });
                    sendimgNum++;
                } else {
                    // Only the placeholder is present, so no upload starts.
                    ToastUtils.showToast(this, "请添加至少一张图片");
                }
            }
            break;
        default:
            break;
        }
    }

    // Counts the uploads started so far and is also the index of the next picture to send;
    // AcdoError resets it to 0.
    private int sendimgNum = 0;

    // Copies the fields into members that are used later when the consult is posted. The checks
    // run in order, and the first failure puts the focus and an error on its field and returns
    // false. For example, an amount of 30 with 20 points passes the range check but fails the
    // points check.
    public boolean initSendData() {
        boolean temp = false;
        name = et_name.getText().toString();
        body = et_body.getText().toString();
        birthday = et_birthday.getText().toString();
        amount = et_amount.getText().toString();

        if (StringUtils.isBlank(name)) {
            et_name.requestFocus();
            et_name.setError("发布人名字不可为空");
        } else if (StringUtils.isBlank(birthday)) {
            et_birthday.requestFocus();
            et_birthday.setError("生日不可为空");
        } else if (StringUtils.isBlank(amount)) {
            et_amount.requestFocus();
            et_amount.setError("悬赏分不可为空");
        } else if (StringUtil.toInt(amount) < 25
                || StringUtil.toInt(amount) > 2000) {
            et_amount.requestFocus();
            et_amount.setError("请输入25~2000的悬赏分数");
        } else if (Integer.parseInt(amount) > points) {
            et_amount.requestFocus();
            et_amount.setError("您的积分不足，请调整悬赏分数！");
        } else if (StringUtils.isBlank(body)) {
            et_body.requestFocus();
            et_body.setError("咨询内容不可为空");
        } else {
            temp = true;
        }
        return temp;
    }

    private Map<String, String> map;
    private String name;
    // Stays "男" unless the woman button is clicked.
    private String sex = "男";
    private String birthday;
    private String body;
    private String amount;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the master selection shared through MasterApplication so it does not carry over
        // to a later post.
        MasterApplication.context().setChoiceMasterList(null);
    }

    private SaveUploadImgModel mSaveUploadImgModel;
    private SaveConsultModel mSaveConsultModel;
    private BalanceAndPoints1 balanceAndPoints;
    private List<String> Picture = new ArrayList<String>();
    private List<String> PictureBackups = new ArrayList<String>();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on return from ChoiceMasterActivity and shows the selected names separated by
        // spaces; for example, A and B display as "A B ".
        if (MasterApplication.context().getChoiceMasterList() != null) {
            List<String> list = StringUtil.testMapVoid(MasterApplication
                    .context().getChoiceMasterList());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i) + " ");
            }
            tv_masters.setText(sb.toString());
        }
    }

    // sBuffer collects the full image URLs and sBuffer1 the thumbnail URLs, both joined with "|"
    // in upload order.
    private StringBuffer sBuffer = new StringBuffer();
    private StringBuffer sBuffer1 = new StringBuffer();

    @Override
    public void AcdoError(String url, Object ob) {
        // restore the picture list so the upload can be retried from the start
        Picture.clear();
        Picture.addAll(PictureBackups);
        // With the counter and both buffers reset, the next release click uploads every picture
        // again instead of resuming partway.
        sendimgNum = 0;
        sBuffer.setLength(0);
        sBuffer1.setLength(0);
    }

    @Override
    public void AcdoStuffWithResult(Object ob) {
        if (ob instanceof SaveUploadImgModel) {
            mSaveUploadImgModel = (SaveUploadImgModel) ob;
            // With a non-zero result the chain stops here, and neither a further upload nor the
            // consult post is sent.
            if (mSaveUploadImgModel.getResult() == 0) {
                // The first reply arrives with sendimgNum at 1 and is appended without a
                // separator; for example, three images build "u1|u2|u3".
                if (sendimgNum == 1) {
                    sBuffer.append(mSaveUploadImgModel.getData().getImgUrl());
                    sBuffer1.append(mSaveUploadImgModel.getData()
                            .getImgUrlThum());
                } else {
                    sBuffer.append("|");
                    sBuffer.append(mSaveUploadImgModel.getData().getImgUrl());
                    sBuffer1.append("|");
                    sBuffer1.append(mSaveUploadImgModel.getData()
                            .getImgUrlThum());
                }
                // Picture no longer has its placeholder, so its size equals the number of real
                // images. While images remain, the next one is sent and the counter advances.
                if (sendimgNum < Picture.size()) {
                    map = new HashMap<String, String>();
                    map.put("userId", MasterApplication.context().getmUser()
                            .getUserId() + "");
                    getNetPostData(Urls.SAVEUPLOADIMG, mSaveUploadImgModel,
                            map, new String[] { Picture.get(sendimgNum) });
                    sendimgNum++;
                } else {
                    // datamap is a member reused across posts; its fields come from the values
                    // initSendData captured at release time.
                    datamap.put("userId", MasterApplication.context()
                            .getmUser().getUserId() + "");
                    datamap.put("name", name);
                    datamap.put("sex", sex);
                    datamap.put("birthday", birthday);
                    datamap.put("consultType", consultType + "");
                    datamap.put("content", body);
                    datamap.put("rewardPoints", amount);
                    // Master names and IDs are built from the shared choice map by the two
                    // StringUtil helpers and joined with commas; empty strings are sent when there
                    // is no selection.
                    if (MasterApplication.context().getChoiceMasterList() != null) {
                        if (MasterApplication.context()
                                .getChoiceMasterList().size() > 0) {
                            datamap.put(
                                    "callMasters",
                                    StringUtil
                                            .listToString(
                                                    StringUtil.testMapVoid(MasterApplication
                                                            .context()
                                                            .getChoiceMasterList()),
                                                    ",", null));
                            datamap.put(
                                    "callMasterIDs",
                                    StringUtil
                                            .listToString(
                                                    StringUtil.testMapkeyVoid(MasterApplication
                                                            .context()
                                                            .getChoiceMasterList()),
                                                    ",", null));
                        } else {
                            datamap.put("callMasters", "");
                            datamap.put("callMasterIDs", "");
                        }
                    } else {
                        datamap.put("callMasters", "");
                        datamap.put("callMasterIDs", "");
                    }
                    datamap.put("imgUrls", sBuffer.toString());
                    datamap.put("imgUrlsThum", sBuffer1.toString());
                    // The reply is handled by the SaveConsultModel branch below.
                    getNetPostData(Urls.SAVECONSULT, mSaveConsultModel,
                            datamap, true);
                }
            }
        } else if (ob instanceof InforTypeModel) {
            inforTypeModel = (InforTypeModel) ob;
            if (inforTypeModel.getResult() == 0) {
                inforTypes = inforTypeModel.getData();
                // The first entry of the server list is dropped and the new first entry is marked
                // as chosen; consultType itself stays at its current value until an item is
                // clicked.
                inforTypes.remove(0);
                inforTypes.get(0).setIsChoice(true);
                postInformationItemAdapter = new PostInformationItemAdapter(this);
                postInformationItemAdapter.setList(inforTypes);
                gv_item.setAdapter(postInformationItemAdapter);
                gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Keeps a single selection: only the clicked position is marked as chosen,
                        // and consultType takes that item's typeId.
                        for (int i = 0; i < postInformationItemAdapter
                                .getList().size(); i++) {
                            if (position != i) {
                                inforTypes.get(i).setIsChoice(false);
                            } else {
                                inforTypes.get(i).setIsChoice(true);
                            }
                        }
                        consultType = inforTypes.get(position).getTypeId();
                        postInformationItemAdapter.notifyDataSetChanged();
                    }
                });

            }
        } else if (ob instanceof SaveConsultModel) {
            mSaveConsultModel = (SaveConsultModel) ob;
            // On success it broadcasts "action.refreshview" so that registered receivers can
            // refresh, then closes the screen.
            if (mSaveConsultModel.getResult() == 0) {
                ToastUtils.showToast(mContext, "发布成功！");
                Intent intent = new Intent();
                intent.setAction("action.refreshview");
                sendBroadcast(intent);
                finish();
            }
        }
        // This is a separate if rather than an else-if, so every reply is checked here as well; it
        // sets the points limit that initSendData compares against.
        if (ob instanceof BalanceAndPoints1) {
            balanceAndPoints = (BalanceAndPoints1) ob;
            points = balanceAndPoints.getData().getPoints();
        }
    }

    // Stays 0 until the balance reply arrives.
    private int points;
    private Map<String, String> datamap = new HashMap<String, String>();

    // Shows a dialog with take-photo and pick-photo options; each option starts its intent and
    // then dismisses the dialog, and the cancel button only dismisses it.
    private void AddPicture() {

        View mLlDialog = LayoutInflater.from(this).inflate(
                R.layout.dialog_user_photo, null);
        TextView mTvTakePhoto = (TextView) mLlDialog
                .findViewById(R.id.tv_takephoto);
        TextView mTvPickPhoto = (TextView) mLlDialog
                .findViewById(R.id.tv_pickphoto);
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
        mTakephotoDialog = CustomDialog.showDialog(mContext, mLlDialog, true,
                "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    // The request code depends on the SDK level. KitKat and later results are resolved through
    // MultiMedia.getPath, and older ones through a MediaStore DATA column query; neither gallery
    // path reads mPhotoPath.
    private void AlbumPhoto() {
        mPhotoPath = SDUtils.getSDCardPath(mContext) + "/ZDSPicture"
                + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, SELECT_PIC_KITKAT);
        } else {
            startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
        }
    }    

    // The camera writes the full image to the mPhotoPath file through EXTRA_OUTPUT, which
    // onActivityResult then reads.
    public void startCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        mPhotoPath = SDUtils.getSDCardPath(mContext) + "/ZDSPicture"
                + System.currentTimeMillis() + ".jpg";
        Uri fileUri = Uri.fromFile(new File(mPhotoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture leaves the picture lists
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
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
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        ToastUtils.showToast(mContext, "选择图片文件出错");
                    } else {
                        // Before KitKat the file path is read from the DATA column of the first
                        // row of the returned content URI.
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        File picture = new File(path);
                        saveImage(picture);
                    }
                }
            } else if (requestCode == SELECT_PIC_KITKAT) {
                Uri uri = data.getData();
                String path = MultiMedia.getPath(mContext, uri);
                File picture = new File(path);
                saveImage(picture);
            } else if (requestCode == PHOTO_RESOULT) {
                // The crop result started by startPhotoZoom returns its bitmap inline under
                // "data"; it is stored in photo and JPEG-compressed at quality 75 into an
                // in-memory stream.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photo = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                }
            }
        }
    }

    // Asks the system crop activity for a 1:1 crop at 100 by 100, returned inline rather than
    // written to a file.
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    // Shrinks the source image with PictureUtil.getSmallBitmap and saves it to a new timestamped
    // file. That new path, not the source, is what gets uploaded. Inserting at the same index in
    // both lists keeps them aligned, which DeletePic relies on.
    public void saveImage(File bmp) {
        TLog.log(bmp.getPath());
        String paht = SDUtils.getSDCardPath(mContext) + "/"
                + System.currentTimeMillis() + ".jpg";
        Bitmap mBitmap = PictureUtil.getSmallBitmap(bmp.getPath());
        ImageCacheUtils.mSaveAlbumPhoto(mContext, mBitmap, paht);
        ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
        // insert before the trailing "add picture" placeholder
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
        Picture.remove(position);
        PictureBackups.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addButtonListener() {
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                this, TimeZoneUtil.getNowTime());
        dateTimePicKDialog.dateTimePicKDialog(et_birthday);
    }

    // Response model for the balance request; only points is read, and it feeds the points check
    // in initSendData.
    public class BalanceAndPoints1 extends BaseModel {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public class Data {
            int balance;
            int points;

            public int getBalance() {
                return balance;
            }

            public void setBalance(int balance) {
                this.balance = balance;
            }

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {
                this.points = points;
            }
        }
    }
}
