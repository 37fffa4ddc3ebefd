/*
 * Shows one news item in a web view and lets the user comment on it, save it as a favorite, and
 * share its link to WeChat or QQ. The launchers pack the page URL, item id, comment count, title,
 * share link and image URL into extras, which initView reads back before it sets up the comment
 * bar and starts a thread that loads the share picture. Server replies are handled in
 * AcdoStuffWithResult, which picks the action by model type and updates the comment counter or the
 * isCollection flag. onResume re-checks the favorite state for the logged-in user, and the share
 * methods build SDK requests from the same fields.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatPrimaryMenu;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.common.utils.WXUtil;
import com.jh.zds.model.IsCollectionModel;
import com.jh.zds.model.SaveCommentModel;
import com.jh.zds.model.SaveInfoFavoriteModel;
import com.jh.zds.view.widget.MyObject;
import com.jh.zds.view.widget.ProgressWebView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InformationDetailsActivity extends BaseActivity{
	/**
	 * Extra keys shared by both launchers and initView; "imgUrl" is written as a literal in all
	 * three places, so renaming it means changing each one.
	 */
	private static String URL = "url";
	private static String INFORID = "inforId";
	private static String COMMENTS = "comments";
	private static String TITLE = "title";
	private static String SHAREURL = "shareurl";
	@ViewInject(R.id.ac_information_details_wv)
	private ProgressWebView wv;
	@ViewInject(R.id.ac_informationdetails_input_menu)
	private EaseChatInputMenu inputMenu;
	@ViewInject(R.id.ac_informationdetails_tab_collection_iv)
	private ImageView iv_collection;
	@ViewInject(R.id.ac_informationdetails_tab_comments_iv)
	private ImageView iv_comments;
	@ViewInject(R.id.ac_informationdetails_tab_share_iv)
	private ImageView iv_share;
	@ViewInject(R.id.ac_informationdetails_tab_collection_tv)
	private TextView tv_collection;
	@ViewInject(R.id.ac_informationdetails_tab_comments_tv)
	private TextView tv_comments;
	@ViewInject(R.id.ac_informationdetails_tab_share_tv)
	private TextView tv_share;
	@ViewInject(R.id.ac_informationdetails_tab_collection_ll)
	private LinearLayout ll_collection;
	@ViewInject(R.id.ac_informationdetails_tab_comments_ll)
	private LinearLayout ll_comments;
	@ViewInject(R.id.ac_informationdetails_tab_share_ll)
	private LinearLayout ll_share;
	@ViewInject(R.id.ac_informationdetails_share)
	private LinearLayout ll_share_tab;
	
	private String weburl = "";
	/**
	 * Starts from the launcher's count; a value of 0 hides the label, and each successful comment
	 * post adds one.
	 */
	private int comments = 0;
	private long inforId;
	private String title = "";
	/**
	 * Only a favorite-check reply or a successful save sets this to true, and nothing sets it back
	 * to false, so from then on the favorite tab only shows a toast.
	 */
	private boolean isCollection = false;
	private String ShareUrl="";
	private String imgUrl = "";
	private IsCollectionModel mIsCollectionModel;
	private SaveCommentModel mSaveCommentModel;
	private SaveInfoFavoriteModel mSaveInfoFavoriteModel;
	
	private Tencent mTencent = null;
	private IWXAPI api;
	/**
	 * Volatile because the loader thread writes it while the share waiter threads poll it.
	 */
	private volatile Bitmap shareBitmap = null;
	/**
	 * Started once in initView; the waiter threads stop polling when it ends, whether or not it
	 * produced a bitmap.
	 */
	private Thread loader;
	/**
	 * Cached thumbnail bytes; once filled, later WeChat shares reuse them instead of converting
	 * the picture again.
	 */
	private byte[] bitmapbytes=null;
	 
	
	/**
	 * id goes through putLong, which unboxes it, so a null id throws before the activity starts;
	 * sum becomes the initial comment count.
	 */
	public static void launch(Context context, String weburl, Long id, int sum, String mTitle,
			String shareUrl, String aimgurl) {
		Intent intent = new Intent(context, InformationDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(URL, weburl);
		bundle.putLong(INFORID, id);
		bundle.putInt(COMMENTS, sum);
		bundle.putString(TITLE, mTitle);
		bundle.putString(SHAREURL, shareUrl);
		bundle.putString("imgUrl", aimgurl);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	// 与launch相同，但在新任务中启动
	public static void launchx(Context context, String weburl, Long id, int sum, String mTitle,
			String shareUrl, String aimgurl) {
		Intent intent = new Intent(context, InformationDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(URL, weburl);
		bundle.putLong(INFORID, id);
		bundle.putInt(COMMENTS, sum);
		bundle.putString(TITLE, mTitle);
		bundle.putString(SHAREURL, shareUrl);
		bundle.putString("imgUrl", aimgurl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	public void initView() {
		// Keeps the keyboard closed on entry; it opens only through the show-menu button in
		// OnChick.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_informationdetails);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",InformationDetailsActivity.this.getApplicationContext());
		mIsCollectionModel = new IsCollectionModel();
		mSaveCommentModel = new SaveCommentModel();
		// Without extras the fields keep their defaults: an empty URL, so nothing loads, zero
		// comments, and item id 0.
		if (bundle != null) {
			inforId = bundle.getLong(INFORID);
			weburl = bundle.getString(URL);
			comments = bundle.getInt(COMMENTS);
			title = bundle.getString(TITLE);
			ShareUrl = bundle.getString(SHAREURL);
			imgUrl = bundle.getString("imgUrl");
			TLog.log("weburl" + weburl + "inforId:" + inforId);
		}
		// JavaScript must be on for page scripts to reach the MyObject bridge registered under the
		// name "myObj".
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyObject(this), "myObj");
		inputMenu.init(null);
	    ((EaseChatPrimaryMenu) inputMenu.getPrimaryMenu()).setModeVoiceGone();
	    ((EaseChatPrimaryMenu) inputMenu.getPrimaryMenu()).isShow=false;
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

			@Override
			public void onSendMessage(String content) {
				if (MasterApplication.context().getmUser() != null) {
					if (StringUtil.isNotBlank(content)) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("infoId", "" + inforId);
						params.put("userId", "" + MasterApplication.context().getmUser().getUserId());
						params.put("comment", content);
						params.put("clientModel", MasterApplication.phone_model);
						getNetPostData(Urls.SAVECOMMENT,mSaveCommentModel, params);
					}else {
						ToastUtils.showToast(InformationDetailsActivity.this, "请输入内容！");
					}
				}else {	
					LoginActivity.launch(InformationDetailsActivity.this);
				}
			}

			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				return false;
			}

			@Override
			public void onBigExpressionClicked(EaseEmojicon emojicon) {

			}

		});
		
		if (StringUtil.isNotBlank(weburl)) {
			wv.loadUrl(weburl);
		}
		// When the count starts at 0 the label is hidden; AcdoStuffWithResult makes it visible
		// again after the first successful comment.
		if (comments == 0) {
			tv_comments.setVisibility(View.GONE);
		}else {
			tv_comments.setText(""+comments);
		}
		
		// The share picture loads off the UI thread; the share threads wait for it only while it loads.
		loader = new Thread() {
			public void run() {
				shareBitmap =  MyImageLoaderUtils.getImageLoader().loadImageSync(imgUrl);
			};
		};
		loader.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MasterApplication.context().getmUser() != null) {		
			// The query path is the favorite URL plus "/userId/inforId", e.g. user 42 and item 7
			// give ".../42/7". It runs on every resume, so coming back from the login screen
			// refreshes the flag.
			getNetGetData(Urls.ISINFORCOLLECTION+"/"+MasterApplication.context().getmUser().getUserId()+ "/"+inforId, mIsCollectionModel,true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The web view is destroyed before super.onDestroy so its page and scripts are released
		// while the activity still exists.
		if (wv != null) {
			wv.destroy();
		}
		System.gc();
		
		super.onDestroy();
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initTitleBar() {
        getTitleBar().showTitle("资讯详情");	
	}

	@OnClick({R.id.ac_informationdetails_show_into_menu,R.id.ac_informationdetails_tab_comments_ll,R.id.ac_informationdetails_tab_collection_ll,
		R.id.ac_informationdetails_tab_share_ll,
		R.id.ac_informationdetails_weixin,
		R.id.ac_informationdetails_weixin2,
		R.id.ac_informationdetails_qq,
		R.id.ac_informationdetails_qq2,
		R.id.ac_informationdetails_share_delet})
	public void OnChick(View v){
		// The button-to-method mapping is crossed: "weixin" calls ShareForWeiXinSceneTimeline2,
		// which sends to a chat, and "weixin2" calls the timeline method; "qq" calls ShareForQq2
		// (QQ chat) and "qq2" calls ShareForQq (Qzone).
		switch (v.getId()) {
		case R.id.ac_informationdetails_show_into_menu:
			// This only opens the menu; closing it is done by the back key in onKeyDown.
			if (inputMenu.getVisibility()==View.GONE) {
				inputMenu.setVisibility(View.VISIBLE);
				 inputMenu.getEaseChatPrimaryMenu().getEditText().setFocusable(true);  
		        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
			}
			break;
		case R.id.ac_informationdetails_tab_comments_ll:
			if (MasterApplication.context().getmUser() != null) {
				CommentListActivity.launch(mContext, inforId);
			}else {	
				LoginActivity.launch(mContext);
			}
			break;
		case R.id.ac_informationdetails_tab_collection_ll:
			// A favorite can only be added here; there is no path that removes one.
			if (!isCollection) {
				if (MasterApplication.context().getmUser() != null) {
					Map<String, String> datamap = new HashMap<String, String>();
					datamap.put("infoId", ""+inforId);
					datamap.put("userId", ""+MasterApplication.context().getmUser().getUserId());
					mSaveInfoFavoriteModel=new SaveInfoFavoriteModel();
					getNetPostData(Urls.SAVEINFOFAVORITE, mSaveInfoFavoriteModel, datamap);
				}else {	
					LoginActivity.launch(mContext);
				}
			}else{
				ToastUtils.showToast(mContext, "已收藏！");
			}
			
			
			break;
		case R.id.ac_informationdetails_tab_share_ll:
			if (ll_share_tab.getVisibility()==View.GONE) {
				ll_share_tab.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ac_informationdetails_weixin:
			ShareForWeiXinSceneTimeline2();
			break;
		case R.id.ac_informationdetails_weixin2:
			ShareForWeiXinSceneTimeline();
			break;	
		case R.id.ac_informationdetails_qq:
			ShareForQq2();
			break;
		case R.id.ac_informationdetails_qq2:
			ShareForQq();
			break;
		case R.id.ac_informationdetails_share_delet:
			if (ll_share_tab.getVisibility()==View.VISIBLE) {
				ll_share_tab.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Posts the page link to the WeChat timeline. If no bytes are cached yet, a waiter thread
	 * polls every 500 ms until the loader has a bitmap or has ended, then caches the bytes for the
	 * next share; this share does not wait for that thread.
	 */
	public void ShareForWeiXinSceneTimeline( ) {
		if (bitmapbytes == null) {
			new Thread(){
				public void run() {
					while (shareBitmap == null && loader.isAlive()) {
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					bitmapbytes = WXUtil.bmpToByteArray(shareBitmap, false);
				};
			}.start();
		}
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// 填写网页的url
		webpage.webpageUrl = ShareUrl;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// 填写网页标题、描述、位图
		msg.title = title;
		msg.description ="";
		
		// If the picture is still loading, shareBitmap is null, so the conversion here either
		// throws or yields nothing and the thumbnail becomes the launcher icon. Conversion is
		// called with true for the icon and false for the shared picture.
		if (bitmapbytes == null) {
			// 尝试把位图转成缩略图的byte[]数组
			try {
				bitmapbytes = WXUtil.bmpToByteArray(shareBitmap, false);
			} catch (Exception e1) {
				// 转换失败时使用默认图
			}
			if (bitmapbytes == null) {
				// 如果没有位图，则使用默认代替
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);

				msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
			} else {
				msg.thumbData = bitmapbytes;
			}
		}else {
			msg.thumbData = bitmapbytes;
		}

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// The timeline scene is the only difference from ShareForWeiXinSceneTimeline2, so any
		// change to the thumbnail logic must be made in both methods.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		api.sendReq(req);
		// Stores the shared item's id in the application object as a string after the request is
		// handed to the SDK.
		MasterApplication.context().setInforId(""+inforId);
	}
	
	public void ShareWeiXin() {
		if (shareBitmap == null) {
			
		}
		shareBitmap =  MyImageLoaderUtils.getImageLoader().loadImageSync(imgUrl);
	
		new Thread() {
			public void run() {
				
				
			};
		}.start();
		
		
		
	}
	/**
	 * Same steps as ShareForWeiXinSceneTimeline, but the request goes to a WeChat chat
	 * (WXSceneSession) instead of the timeline.
	 */
	public void ShareForWeiXinSceneTimeline2( ) {
		if (bitmapbytes == null) {
			new Thread(){
				public void run() {
					while (shareBitmap == null && loader.isAlive()) {
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					bitmapbytes = WXUtil.bmpToByteArray(shareBitmap, false);
				};
			}.start();
		}
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// 填写网页的url
		webpage.webpageUrl = ShareUrl;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// 填写网页标题、描述、位图
		msg.title = title;
		msg.description ="";
		if (bitmapbytes == null) {
			// 尝试把位图转成缩略图的byte[]数组
			try {
				bitmapbytes = WXUtil.bmpToByteArray(shareBitmap, false);
			} catch (Exception e1) {
				// 转换失败时使用默认图
			}
			if (bitmapbytes == null) {
				// 如果没有位图，则使用默认代替
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);

				msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
			} else {
				msg.thumbData = bitmapbytes;
			}
		}else {
			msg.thumbData = bitmapbytes;
		}

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
		MasterApplication.context().setInforId(""+inforId);
	}
	
	
	/**
	 * Shares to Qzone, which takes the picture as a list under "imageUrl"; with a blank imgUrl the
	 * list is sent empty. The SDK call is posted to the SDK's main-thread handler.
	 */
	public void ShareForQq() {
		Bundle params = new Bundle();
		ArrayList<String> imageUrls = new ArrayList<String>();
	
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("targetUrl", ShareUrl);
		if (StringUtil.isNotBlank(imgUrl)) {
			imageUrls.add(imgUrl);
		}
		params.putStringArrayList("imageUrl", imageUrls);
		
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				
				if(mTencent != null){
					mTencent.shareToQzone(InformationDetailsActivity.this, params, qZoneShareListener);
				}
			}
		});
		
	}
	/**
	 * Shares to a QQ chat with a single "imageUrl" string, which is left out when imgUrl is blank.
	 * The points toast is shown as soon as the call is made, before any result from the listener.
	 */
	public void ShareForQq2() {
		Bundle params = new Bundle();
		ArrayList<String> imageUrls = new ArrayList<String>();
		params.putInt("req_type", 1);
		params.putString("title", title);//分享到QQ时的标题
		params.putString("targetUrl", ShareUrl);//点击分享内容时调起的连接 
		if (StringUtil.isNotBlank(imgUrl)) {
			params.putString("imageUrl", imgUrl);
		}
		
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				
				if(mTencent != null){
					mTencent.shareToQQ(InformationDetailsActivity.this,params,qZoneShareListener);
					Toast toast = Toast.makeText(InformationDetailsActivity.this, "分享增长 + 10 积分\n+ 0.1卦币", Toast.LENGTH_LONG);
						  toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		
	}
	/**
	 * Both QQ paths and onActivityResult share this listener, so onComplete records the share on
	 * the server with shareType "1" whichever path ran, and only when a user is logged in.
	 */
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			TLog.log("onCancel:test ");

		}

		@Override
		public void onError(UiError e) {
			TLog.log("onError: " + e.errorMessage, "e");

		}

		@Override
		public void onComplete(Object response) {
			TLog.log("onComplete: " + response.toString());
			if (MasterApplication.context().getmUser() != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("infoId", "" + inforId);
				map.put("userId", MasterApplication.context().getmUser().getUserId() + "");
				map.put("shareType", "1");
				getNetPostData(Urls.SAVESHAREHISTORY, new BaseModel(), map,
						false);
			}

		}
	};
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		TLog.log("onActivityResult----onActivityResult");
		if (mTencent != null) {
			// Hands the result to the Tencent SDK, which calls qZoneShareListener; without this
			// the listener would not receive the share outcome. Request 257 is only logged.
			Tencent.onActivityResultData(request, response, data, qZoneShareListener);
			}
		switch (request) {
		case 257:
			TLog.log("InformationDetailsActivity----onActivityResult");
			break;

		default:
			break;
		}
		super.onActivityResult(request, response, data);
	}
	/**
	 * Makes the request tag unique per call by appending the current milliseconds, e.g. "webpage"
	 * at 123456 ms gives "webpage123456"; a null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void AcdoStuffWithResult(Object object) {
		// A result of 0 means success: the counter goes up by one, the label is shown, and an
		// "action.refreshview" broadcast lets any registered receiver refresh.
		if (object instanceof SaveCommentModel) {
			mSaveCommentModel =(SaveCommentModel)object;
			if (mSaveCommentModel.getResult()==0) {
				ToastUtils.showToast(InformationDetailsActivity.this, "评论成功");
				comments++;
				tv_comments.setText(""+comments);
				tv_comments.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				intent.setAction("action.refreshview");
				sendBroadcast(intent);
			}
		}
		// A separate if/else-if chain; a SaveCommentModel also reaches it but matches neither
		// branch. A reply saying the item is not saved leaves isCollection as it was.
		if (object instanceof IsCollectionModel) {
			mIsCollectionModel = (IsCollectionModel)object;
			if (mIsCollectionModel.getData().isHaveCollected()) {
				isCollection =true;
			}
			
		}else if (object instanceof SaveInfoFavoriteModel) {
			mSaveInfoFavoriteModel = (SaveInfoFavoriteModel)object;
			if (mSaveInfoFavoriteModel.getResult()==0) {
				ToastUtils.showToast(mContext, "收藏成功！");
				isCollection =true;
			}
			
		}

	}

	/**
	 * Failed requests do nothing here, so the counter and favorite flag stay unchanged and no
	 * message is shown.
	 */
	@Override
	public void AcdoError(String message, Object object) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled (repeat count 0). The share panel closes first.
		// Otherwise an open input menu is hidden, and the activity also finishes if the emoji
		// panel was showing. With neither open, the activity finishes. Returning true keeps the
		// default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			if (ll_share_tab.getVisibility()==View.VISIBLE) {
				ll_share_tab.setVisibility(View.GONE);
			}else {
				if (inputMenu.getVisibility()==View.VISIBLE) {
					if (inputMenu.getEmojiconMenu().getVisibility()==View.VISIBLE) {
						this.finish();
					}
					inputMenu.setVisibility(View.GONE);
				}else {
					this.finish();					
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
