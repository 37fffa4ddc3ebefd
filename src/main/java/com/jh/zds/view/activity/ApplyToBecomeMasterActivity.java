/*
 * Collects an application to become a master: personal details, one ID card image, three case
 * images and at least one chosen specialty. Images come from the camera or the gallery through
 * onActivityResult, are rewritten by saveImage to a new timestamped file, and go into
 * Pictures_Card or Picture depending on addType. On submit, SendData validates the fields and
 * starts a chain of uploads that runs through AcdoStuffWithResult: the card image first, then each
 * case image in turn. When the last URL returns, the form and all URLs are posted as one
 * application. Picture and PictureBackups are kept in step so AcdoError can restore the list after
 * a failed request.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zds.Dialog.CustomDialog;
import com.jh.zds.Dialog.DateTimePickDialogUtil;
import com.jh.zds.InterFace.EditTextWithTimeInterFace;
import com.jh.zds.R;
import com.jh.zds.adapter.ChoiceGridViewAdapter;
import com.jh.zds.adapter.PostinforAdapter1;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.IDCardValidateUtils;
import com.jh.zds.common.utils.ImageCacheUtils;
import com.jh.zds.common.utils.MultiMedia;
import com.jh.zds.common.utils.PictureUtil;
import com.jh.zds.common.utils.SDUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.TimeZoneUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.ApplyBeMasterModel;
import com.jh.zds.model.InforTypeModel;
import com.jh.zds.model.SaveUploadCaseImgModel1;
import com.jh.zds.model.SaveUploadCaseImgModel2;
import com.jh.zds.model.SaveUploadCaseImgModel3;
import com.jh.zds.model.SaveUploadImgModel;
import com.jh.zds.view.widget.EditTextWithTime;
import com.jh.zds.view.widget.HorizontalListView;
import com.jh.zds.view.widget.ScrollNoGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Utils.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Screen for the master application form; it also serves as the birthday field's time callback and
 * as the case-image adapter's add and delete listener.
 */
public class ApplyToBecomeMasterActivity extends BaseActivity implements EditTextWithTimeInterFace, PostinforAdapter1.PicListener {

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void launch(Context context) {

        context.startActivity(new Intent(context, ApplyToBecomeMasterActivity.class));
    }
    @ViewInject(R.id.ac_applytobecomemaster_name)
    private EditText et_name;

    @ViewInject(R.id.ac_applytobecomemaster_id_card)
    private EditText et_id_card;

    @ViewInject(R.id.ac_applytobecomemaster_city)
    private EditText et_city;

    @ViewInject(R.id.ac_applytobecomemaster_phone)
    private EditText et_phone;

    @ViewInject(R.id.ac_applytobecomemaster_email)
    private EditText et_email;

    @ViewInject(R.id.ac_applytobecomemaster_home_address)
    private EditText et_home_address;

    @ViewInject(R.id.ac_applytobecomemaster_birthday_time)
    private EditTextWithTime et_birthday;

    @ViewInject(R.id.ac_applytobecomemaster_self_introduction)
    private EditText et_self_introduction;

    @ViewInject(R.id.ac_applytobecomemaster_alipay_account)
    private EditText et_alipay_account;


    @ViewInject(R.id.ac_applytobecomemaster_card_cample)
    private TextView tv_card_cample; // 身份证复印范例

    @ViewInject(R.id.ac_applytobecomemaster_card_1)
    private ImageView iv_card_1; // 身份证复印件 1

    @ViewInject(R.id.ac_applytobecomemaster_add_card)
    private LinearLayout ll_add_card;

    @ViewInject(R.id.ac_applytobecomemaster_card_1_ll)
    private LinearLayout ll_card_1; // 身份证复印件 1 的背景 方便去掉

    @ViewInject(R.id.ac_applytobecomemaster_good_at)
    private ScrollNoGridView gr_good_at;

    @ViewInject(R.id.ac_applytobecomemaster_vp_ll)
    private LinearLayout vp_ll;

    @ViewInject(R.id.ac_applytobecomemaster_vp)
    private HorizontalListView iv_vp;

    @ViewInject(R.id.ac_applytobecomemaster_submit)
    private Button btn_submit;

    /**
     * Adapter for the horizontal case-image strip; it is bound to the Picture list itself, so
     * changes to Picture appear after notifyDataSetChanged.
     */
    private PostinforAdapter1 imgadapter;


    private CustomDialog mTakephotoDialog;

    /**
     * Target file of the last camera request, read back when the SELECT_PIC_BY_TACK_PHOTO result
     * arrives.
     */
    private String mPhotoPath = "";

    /**
     * Local paths of the ID card image; SendData accepts only exactly one entry.
     */
    private List<String> Pictures_Card = new ArrayList<>();

    /**
     * Server URL of the uploaded card image, filled by the SaveUploadImgModel response.
     */
    private List<String> PicturesUrls_Card = new ArrayList<>();

    /**
     * The model type passed to getNetPostData decides which branch of AcdoStuffWithResult handles
     * the reply: SaveUploadImgModel is used for the card and SaveUploadCaseImgModel1 for the case
     * images.
     */
    private SaveUploadImgModel mSaveUploadImgModel;

    private SaveUploadCaseImgModel1 mSaveUploadCaseImgModel1;

    private SaveUploadCaseImgModel2 mSaveUploadCaseImgModel2;

    private SaveUploadCaseImgModel3 mSaveUploadCaseImgModel3;

    /**
     * Server URLs of the case images in upload order; casePic1 to casePic3 are read from indexes 0
     * to 2.
     */
    private List<String> PicturesUrls_Case = new ArrayList<>();

    private List<String> PicturesUrls_Case1 = new ArrayList<>();

    private ApplyBeMasterModel mApplyBeMasterModel;
    /**
     * Request parameters shared by every image upload, holding only the userId set in initData.
     */
    Map<String, String> map;

    private String[] good_at = {"八字", "六爻", "奇门遁甲", "风水", "解梦", "面相手相", "紫微斗数", "其他"};

    /**
     * The form values are captured here by SendData and read later, when the last upload returns,
     * so the application carries the text as it was when the user pressed submit.
     */
    private String name;

    private String id_cart;

    private String city;

    private String phone;

    private String email;

    private String home_address;

    private String user_birthday;

    private String self_introduction;

    private String alipay_account;

    /**
     * Set only from the ChoiceCity result, so typing into et_city does not change the cityCode
     * that is sent.
     */
    private String CityId;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to pick how the image
     * path is resolved.
     */
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;

    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * 图片裁剪
     */
    private static final int PHOTO_RESOULT = 5;

    /**
     * 图片文件类型
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * 4.4及以上相册选图
     */
    private static final int SELECT_PIC_KITKAT = 3;

    private InforTypeModel inforTypeModel;

    private List<InforTypeModel.InforType> inforTypes;

    /**
     * Null until the specialty types response arrives, which SendData checks before it uploads
     * anything.
     */
    ChoiceGridViewAdapter adapter;

    @Override
    public void initView() {

        // Keeps the soft keyboard hidden when the screen opens, even though the first field is an
        // EditText.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_applytobecomemaster2);

        // 设置时间点击事件
        et_birthday.setActivity(this);

        // The "" entry is a trailing placeholder, presumably shown by the adapter as the add tile;
        // saveImage always inserts before it, so it stays last in both lists.
        Picture.add("");
        PictureBackups.add("");
        imgadapter = new PostinforAdapter1(this, 3);
        imgadapter.setAddPicListener(this);
        imgadapter.setList(Picture);
        iv_vp.setAdapter(imgadapter);


    }


    @Override
    public void initData() {

        mSaveUploadImgModel = new SaveUploadImgModel();
        mSaveUploadCaseImgModel1 = new SaveUploadCaseImgModel1();
        mSaveUploadCaseImgModel2 = new SaveUploadCaseImgModel2();
        mSaveUploadCaseImgModel3 = new SaveUploadCaseImgModel3();
        map = new HashMap<>();
        // The userId is turned into a string by concatenation, because every request parameter is
        // a String.
        map.put("userId", MasterApplication.context().getmUser().getUserId() + "");
        mApplyBeMasterModel = new ApplyBeMasterModel();
        inforTypeModel = new InforTypeModel();//类型标签
        // Fetches the specialty types; the reply is handled in AcdoStuffWithResult, which builds
        // the choice grid.
        getNetPostData(Urls.CONSULTTYPESs, inforTypeModel, new HashMap(), true);

    }

    @Override
    public void initTitleBar() {

        getTitleBar().showTitle("申请成为大师");
    }

    @OnClick({R.id.ac_applytobecomemaster_card_cample, R.id.ac_applytobecomemaster_choicecity,
            R.id.ac_applytobecomemaster_card_1_close, R.id.ac_applytobecomemaster_add_card, R.id.ac_applytobecomemaster_submit})
    public void OnClick(View v) {

        switch (v.getId()) {
            case R.id.ac_applytobecomemaster_choicecity:
                // The chosen city returns through onActivityResult under ChoiceCity.requestCode.
                ChoiceCity.launch((BaseActivity) mContext, ChoiceCity.requestCode, 1);
                break;
            case R.id.ac_applytobecomemaster_card_cample:
                CardCampleActivity.launch(this);
                break;
            case R.id.ac_applytobecomemaster_card_1_close:
                ll_card_1.setVisibility(View.GONE);
                ll_add_card.setVisibility(View.VISIBLE);
                // Clearing lets the next picked image become index 0 and be shown as the preview,
                // and makes SendData report a missing card.
                Pictures_Card.clear();
                break;

            case R.id.ac_applytobecomemaster_add_card:
                // addType tells saveImage that the image about to be picked belongs to the ID
                // card.
                addType = 0;
                AddPicture();
                break;
            case R.id.ac_applytobecomemaster_submit:
                try {
                    SendData();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, which gets focus and an
     * inline error; the checks must pass before any network call is made. The ID check shows
     * whatever non-blank message IDCardValidate returns, so an empty message means the number is
     * valid.
     */
    public void SendData() throws ParseException {

        name = et_name.getText().toString();
        id_cart = et_id_card.getText().toString();
        city = et_city.getText().toString();
        phone = et_phone.getText().toString();
        email = et_email.getText().toString();

        home_address = StringUtil.FormatData(et_home_address.getText().toString());
        alipay_account = StringUtil.FormatData(et_alipay_account.getText().toString());

        user_birthday = et_birthday.getText().toString();
        self_introduction = et_self_introduction.getText().toString();

        if (StringUtil.isBlank(name)) {
            et_name.requestFocus();
            et_name.setError("姓名不可为空");
        } else if (StringUtil.isBlank(id_cart)) {
            et_id_card.requestFocus();
            et_id_card.setError("身份证号不可为空");

        } else if (StringUtils.isNotBlank(IDCardValidateUtils.IDCardValidate(id_cart))) {
            et_id_card.requestFocus();
            et_id_card.setError(IDCardValidateUtils.IDCardValidate(id_cart));

        } else if (StringUtil.isBlank(city)) {
            et_city.requestFocus();
            et_city.setError("所选城市不可为空");
        } else if (StringUtil.isBlank(phone)) {
            et_phone.requestFocus();
            et_phone.setError("联系电话不可为空");
        } else if (!StringUtil.checkMobile(phone)) {
            et_phone.requestFocus();
            et_phone.setError("请输入正确的号码");
        } else if (StringUtil.isBlank(email)) {
            et_email.requestFocus();
            et_email.setError("邮箱地址不可为空");
        } else if (!StringUtil.isEmail(email)) {
            et_email.requestFocus();
            et_email.setError("请输入正确的邮件地址");
        } else if (StringUtil.isBlank(home_address)) {
            et_home_address.requestFocus();
            et_home_address.setError("家庭地址不可为空");
        } else if (StringUtil.isBlank(user_birthday)) {
            et_birthday.requestFocus();
            et_birthday.setError("生日不可为空");
        } else if (StringUtil.isBlank(self_introduction)) {
            et_self_introduction.requestFocus();
            et_self_introduction.setError("自我介绍不可为空");
        } else if (Pictures_Card.size() == 1) {
            if (Picture.size() == 4) {
                if (adapter != null && adapter.getMap().size() > 0) {
                    // Removing the placeholder leaves only real paths, so the upload chain can
                    // walk Picture by index; AcdoError restores it from PictureBackups.
                    Picture.remove(Picture.size() - 1);
                    // Only the card upload is started here; every later upload is chained from its
                    // predecessor's response.
                    getNetPostData(Urls.SAVEUPLOADIMG, mSaveUploadImgModel, map, new String[]{Pictures_Card.get(0)});
                } else {
                    ToastUtils.showToast(mContext, "请添加特长");
                }

            } else {
                ToastUtils.showToast(mContext, "请添加三张行业案例");
            }

        } else {
            ToastUtils.showToast(mContext, "请添加身份证复印件");

        }

    }

    /**
     * Index into Picture of the next case image to upload, advanced after each request.
     */
    private int sendimgNum = 0;

    @Override
    public void AcdoError(String result, Object ob) {
        // Restores the list with its "" placeholder, which SendData removed. The reset of
        // sendimgNum and the URL lists means a new submit starts again from the first case picture.
        Picture.clear();
        Picture.addAll(PictureBackups);
        sendimgNum=0;
        PicturesUrls_Card.clear();
        PicturesUrls_Case.clear();
    }

    @Override
    public void AcdoStuffWithResult(Object ob) {

        // A result of 0 counts as success; any other result stops the chain without a message.
        if (ob instanceof SaveUploadImgModel) {

            mSaveUploadImgModel = (SaveUploadImgModel) ob;
            if (mSaveUploadImgModel.getResult() == 0) {

                PicturesUrls_Card.add(mSaveUploadImgModel.getData().getImgUrl());

                // The first case image goes out with the Case1 model, so its reply falls into the
                // branch below.
                getNetPostData(Urls.SAVEUPLOADIMG, mSaveUploadCaseImgModel1, map, new String[]{Picture.get(sendimgNum)});
                sendimgNum++;

            }

        }

        if (ob instanceof SaveUploadCaseImgModel1) {
            mSaveUploadCaseImgModel1 = (SaveUploadCaseImgModel1) ob;
            if (mSaveUploadCaseImgModel1.getResult() == 0) {
                PicturesUrls_Case.add(mSaveUploadCaseImgModel1.getData().getImgUrl());
                // Example with three images: Picture is [a,b,c]. The card reply sends a (index 1
                // next), a's reply sends b (2), b's reply sends c (3), and c's reply finds 3 < 3
                // false and submits the application.
                if (sendimgNum < Picture.size()) {
                    getNetPostData(Urls.SAVEUPLOADIMG, mSaveUploadCaseImgModel1, map, new String[]{Picture.get(sendimgNum)});
                    sendimgNum++;
                } else {
                    Map<String, String> datamap = new HashMap<>();

                    datamap.put("userId", MasterApplication.context().getmUser().getUserId() + "");
                    datamap.put("realname", name);
                    datamap.put("idCard", id_cart);
                    datamap.put("cityCode", CityId);
                    datamap.put("mobile", phone);
                    datamap.put("eamail", email);
                    datamap.put("address", home_address);

                    // Each non-null URL is written under the same key, so the last one wins; with
                    // the single card image it is that URL.
                    for (int i = 0; i < PicturesUrls_Card.size(); i++) {
                        if (PicturesUrls_Card.get(i) != null) {
                            datamap.put("frontPic", PicturesUrls_Card.get(i));
                            TLog.error("qwe ci1 " + PicturesUrls_Card.get(i));
                        }
                    }

                    // Only one card image is collected, so the back side is sent empty.
                    datamap.put("backPic", "");
                    datamap.put("profile", self_introduction);

                    // This pattern must match the text the date-time picker writes into
                    // et_birthday. For example, "1990-05-12 08" is sent as birthDate
                    // "1990-05-12" and birthTime "08".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");

                    Date date = null;
                    try {
                        date = sdf.parse(user_birthday);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("HH");
                    String birthDate = sdf1.format(date);
                    String birthTime = sdf2.format(date);

                    datamap.put("birthDate", birthDate);
                    datamap.put("birthTime", birthTime);
                    // Relies on exactly three case URLs, which the size check in SendData and the
                    // upload loop provide.
                    datamap.put("casePic1", PicturesUrls_Case.get(0));
                    datamap.put("casePic2", PicturesUrls_Case.get(1));
                    datamap.put("casePic3", PicturesUrls_Case.get(2));
                    // The specialty value is the comma-joined type IDs of the grid's selected
                    // entries.
                    datamap.put("specialty", FormatInforTypes(adapter.getMap()));
                    datamap.put("aliaccount", alipay_account);

                    // The reply is handled by the ApplyBeMasterModel branch below.
                    getNetPostData(Urls.APPLYBEMASTER, mApplyBeMasterModel, datamap, true);
                }
            }
        }

        if (ob instanceof InforTypeModel) {
            inforTypeModel = (InforTypeModel) ob;
            inforTypes = inforTypeModel.getData();
            // The grid adapter is built only now, which is why SendData treats a null adapter as
            // no specialty chosen.
            adapter = new ChoiceGridViewAdapter(this);
            adapter.setList(inforTypes);
            gr_good_at.setAdapter(adapter);
        }

        if (ob instanceof ApplyBeMasterModel) {
            mApplyBeMasterModel = (ApplyBeMasterModel) ob;
            if (mApplyBeMasterModel.getResult() == 0) {
                // The screen closes only on result 0; on any other result it stays open with the
                // form intact.
                finish();
                ToastUtils.showToast(this, "申请成功");
            }
        }


    }

    /**
     * Joins the typeId of every map value with commas and then drops the final comma. For example,
     * values with IDs 2 and 5 give "2,5," and then "2,5". The order follows the map's iteration
     * order.
     */
    public String FormatInforTypes(Map<String, InforTypeModel.InforType> map) {

        StringBuffer stringBuffer = new StringBuffer();

        if (map != null) {
            for (Iterator<Map.Entry<String, InforTypeModel.InforType>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, InforTypeModel.InforType> entry = it.next();
                stringBuffer.append(entry.getValue().getTypeId() + ",");
            }
        }

        return stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
    }

    private int addType = 0;

    /**
     * 弹出拍照或相册选图对话框
     */
    private void AddPicture() {

        // Builds the take-photo and pick-photo choices; addType must be set before this is called
        // so that saveImage knows where the image goes.
        View mLlDialog = LayoutInflater.from(this).inflate(R.layout.dialog_user_photo, null);

        TextView mTvTakePhoto = (TextView) mLlDialog.findViewById(R.id.tv_takephoto);
        TextView mTvPickPhoto = (TextView) mLlDialog.findViewById(R.id.tv_pickphoto);
        mTvPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlbumPhoto();
                // The dialog is dismissed after the intent is fired; the image comes back later
                // through onActivityResult.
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
        // The cancel button only closes the dialog and leaves addType as it is.
        mTakephotoDialog = CustomDialog.showDialog(mContext,
                mLlDialog, true, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });


    }

    /**
     * 打开系统相册
     */
    private void AlbumPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/jpeg");
        // The request code records the platform level, so onActivityResult resolves the returned
        // URI with MultiMedia.getPath on KitKat and later, or with a MediaStore DATA query before
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, SELECT_PIC_KITKAT);
        } else {
            startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
        }

    }

    /**
     * 相机拍照
     */
    public void startCamera() {
        Intent _intent = new Intent();
        _intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        _intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A timestamped name gives each shot a new file; EXTRA_OUTPUT makes the camera write the
        // full image there, which is why the result is read from mPhotoPath and not from the
        // intent.
        mPhotoPath = SDUtils.getSDCardPath(mContext) + "/ZDSPicture" + System.currentTimeMillis() + ".jpg";
        Uri _fileUri = Uri.fromFile(new File(mPhotoPath));
        _intent.putExtra(MediaStore.EXTRA_OUTPUT, _fileUri);
        startActivityForResult(_intent, SELECT_PIC_BY_TACK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // ImageCacheUtils.deletePic is called on the SD card path before any picked image is
            // processed.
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

                        String[] proj = {MediaStore.Images.Media.DATA};
                        // managedQuery ties the cursor to this activity's lifecycle; the path is
                        // taken from the DATA column of the first row.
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
                // On KitKat and later the document URI needs MultiMedia.getPath to become a file
                // path.
                Uri uri = data.getData();
                String path = MultiMedia.getPath(mContext, uri);
                File picture = new File(path);
                saveImage(picture);

            } else if (requestCode == PHOTO_RESOULT) {
                data.getExtras();
            }
        } else if (requestCode == ChoiceCity.requestCode) {
            if (data != null) {
                Bundle _Bundle = data.getExtras();
                String CityNAME = _Bundle.getString(ChoiceCity.CityNameKey);
                // The city ID is kept for the cityCode parameter, and only the name is shown in
                // the field.
                CityId = _Bundle.getString(ChoiceCity.CityIdKey);

                et_city.setText(CityNAME);
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        // 调用系统自带的图片裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        // return-data asks the crop activity to return the bitmap in the result extras, which
        // arrive under PHOTO_RESOULT.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }


    /**
     * 将图片保存到本地
     *
     * @param bmp
     */
    public void saveImage(File bmp) {
        TLog.log(bmp.getPath());
        // Each saved copy gets its own timestamped name under the SD card path, separate from the
        // camera's ZDSPicture file.
        String paht = SDUtils.getSDCardPath(mContext) + "/" + System.currentTimeMillis() + ".jpg";
        // PictureUtil.getSmallBitmap decodes the source file, and ImageCacheUtils then writes that
        // bitmap to the new path; only this copy is used for preview and upload.
        Bitmap mBitmap = PictureUtil.getSmallBitmap(bmp.getPath());
        ImageCacheUtils.mSaveAlbumPhoto(mContext, mBitmap, paht);
        ImageCacheUtils.deletePic(SDUtils.getSDCardPath(mContext));
        if (addType == 0) {

            Pictures_Card.add(paht);

            // Only the first card image is previewed and the add button is hidden, so a second add
            // is not offered until the close button clears the list.
            if (Pictures_Card.size() == 1) {
                ll_card_1.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeFile(Pictures_Card.get(0));
                iv_card_1.setImageBitmap(bitmap);
                ll_add_card.setVisibility(View.GONE);
            }

        } else if (addType == 1) {
            // Inserting at size - 1 keeps the "" placeholder last. For example, ["", ] becomes
            // ["a",""] and then ["a","b",""].
            Picture.add(Picture.size() - 1, paht);
            // PictureBackups gets the same insert so it stays an exact copy of Picture,
            // placeholder included.
            PictureBackups.add(PictureBackups.size() - 1, paht);
            imgadapter.notifyDataSetChanged();
        }
    }


    // 添加时间点击事件
    @Override
    public void addButtonListener() {

        // The picker starts at the current time and writes its text into et_birthday, which
        // SendData later parses with the "yyyy-MM-dd HH" pattern.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, TimeZoneUtil.getNowTime());
        dateTimePicKDialog.dateTimePicKDialog(et_birthday);

    }

    @Override
    public void AddPic() {
        // Called from the image adapter's add tile; addType 1 sends the next saved image into the
        // case list.
        addType = 1;
        AddPicture();

    }

    /**
     * Case image paths followed by the "" placeholder; the adapter reads this list directly.
     */
    private List<String> Picture = new ArrayList<>();
    private List<String> PictureBackups = new ArrayList<>();

    @Override
    public void DeletePic(int position) {
        // The same position is removed from both lists so that PictureBackups stays a mirror of
        // Picture for AcdoError.
        Picture.remove(position);
        PictureBackups.remove(position);
        imgadapter.notifyDataSetChanged();

    }
}
