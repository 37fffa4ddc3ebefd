package com.jh.zds.base;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.google.gson.Gson;
import com.jh.zds.db.table.CityTable;
import com.jh.zds.db.table.ProvinceTable;
import com.jh.zds.model.ServiceModel;
import com.jh.zds.model.UserModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the state the screens share (the logged-in user, the chosen city, the
 * local database) for the life of the process.
 */
public class MasterApplication extends Application {

	private static MasterApplication instance;

	/**
	 * The main tab's list kind: 1 articles, 2 consultations, 3 masters (-1 none).
	 */
	public static int TabType;
	/**
	 * The user whose chat is open, "" when none is.
	 */
	public static String ToChatUsername = "";
	public static String phone_model = Build.MODEL;
	public static IWXAPI mWxApi;

	private static List<ServiceModel.Service> masterServiceItem;
	private static boolean isRefresh;

	private UserModel.User mUser;
	private DbUtils db;
	private PackageInfo mPkg;
	private String mCity;
	private String mCityCode;
	/**
	 * Masters chosen for a post: userId to nickname.
	 */
	private Map<String, String> choiceMasterList;
	/**
	 * The article last shared.
	 */
	private String inforId;

	public static MasterApplication context() {
		return instance;
	}

	public static Resources resources() {
		return instance.getResources();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			mPkg = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		db = DbUtils.create(this);
		loadCities();
	}

	/**
	 * Fills the province and city tables from the assets on the first start.
	 */
	private void loadCities() {
		try {
			if (db.findFirst(Selector.from(ProvinceTable.class)) == null) {
				db.saveAll(Arrays.asList(readAsset("province.json", ProvinceTable[].class)));
			}
			if (db.findFirst(Selector.from(CityTable.class)) == null) {
				db.saveAll(Arrays.asList(readAsset("city.json", CityTable[].class)));
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private <T> T readAsset(String name, Class<T> type) throws IOException {
		Reader reader = new InputStreamReader(getAssets().open(name), "UTF-8");
		try {
			return new Gson().fromJson(reader, type);
		} finally {
			reader.close();
		}
	}

	public UserModel.User getmUser() {
		return mUser;
	}

	public void setmUser(UserModel.User user) {
		mUser = user;
	}

	public DbUtils getDb() {
		return db;
	}

	public PackageInfo getmPkg() {
		return mPkg;
	}

	public int getVersionCode() {
		return mPkg.versionCode;
	}

	public String getmCity() {
		return mCity;
	}

	public void setmCity(String city) {
		mCity = city;
	}

	public String getmCityCode() {
		return mCityCode;
	}

	public void setmCityCode(String cityCode) {
		mCityCode = cityCode;
	}

	public Map<String, String> getChoiceMasterList() {
		return choiceMasterList;
	}

	public void setChoiceMasterList(Map<String, String> choiceMasterList) {
		this.choiceMasterList = choiceMasterList;
	}

	public void setInforId(String inforId) {
		this.inforId = inforId;
	}

	/**
	 * The services of the master whose page was opened last.
	 */
	public static List<ServiceModel.Service> getMasterServiceItem() {
		return masterServiceItem;
	}

	public static void setMasterServiceItem(List<ServiceModel.Service> serviceItems) {
		masterServiceItem = serviceItems;
	}

	/**
	 * Set false when a list opens a picture viewer.
	 */
	public static void setIsRefresh(boolean refresh) {
		isRefresh = refresh;
	}

	/**
	 * The push service, which runs while a user is logged in: the screens start it right before
	 * they set the user's push alias and stop it at logout.
	 */
	public static Intent getServiceIntent() {
		return new Intent().setClassName(instance, "cn.jpush.android.service.PushService");
	}
}
