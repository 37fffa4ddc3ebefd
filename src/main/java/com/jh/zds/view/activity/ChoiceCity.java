/*
 * Lets the user pick a city in two steps from the local database. The list first shows every
 * province, a tap on a province swaps the same list and adapter over to its cities, and a tap on a
 * city ends the screen. A single names list backs the adapter and is refilled by showProvinces or
 * showCitys, while isCity tells the click and back handlers whether row positions index mProvince
 * or mCity. Callers start it through launch with a request code and a type, and choice reads that
 * type back from the bundle.
 */
package com.jh.zds.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.db.table.CityTable;
import com.jh.zds.db.table.ProvinceTable;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: a province, then one of its cities, from the local city table. Type 1 answers the
 * pick to the caller (result code RESULT_FIRST_USER, extras CityNameKey and CityIdKey); type 2
 * makes it the app's current city for the master list.
 */
public class ChoiceCity extends BaseActivity {
	/**
	 * Offered to callers as a request code to pass to launch; inside launch the parameter of the
	 * same name shadows this field.
	 */
	public static final int requestCode = 10;
	/**
	 * Extra keys of the result intent that choice builds; the city id travels as a string.
	 */
	public static final String CityNameKey = "CityName";
	public static final String CityIdKey = "CityId";
	private static final String TYPE = "type";

	@ViewInject(R.id.ac_choicecity_list)
	private ListView listView;
	private List<ProvinceTable> mProvince = new ArrayList<ProvinceTable>();
	private List<CityTable> mCity = new ArrayList<CityTable>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/** Cities of a province are showing; back returns to the provinces. */
	private boolean isCity;

	public static void launch(Activity activity, int requestCode, int type) {
		Intent intent = new Intent(activity, ChoiceCity.class);
		intent.putExtra(TYPE, type);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_choice_city);
		// The adapter holds the names list itself, so clearing and refilling names and then
		// calling notifyDataSetChanged is how both levels are shown.
		adapter = new ArrayAdapter<String>(this, R.layout.item_choice_city, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions line up with the list loaded last, because names is filled in the
				// same order as mProvince or mCity.
				if (isCity) {
					choice(mCity.get(position));
				} else {
					showCitys(mProvince.get(position));
				}
			}
		});
	}

	@Override
	public void initData() {
		showProvinces();
	}

	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("选择城市");
	}

	private void showProvinces() {
		try {
			// If findAll throws, the clear below is skipped and mProvince keeps what it held
			// before; a null result leaves it empty.
			List<ProvinceTable> list = MasterApplication.context().getDb().findAll(ProvinceTable.class);
			mProvince.clear();
			if (list != null) {
				mProvince.addAll(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		names.clear();
		for (ProvinceTable province : mProvince) {
			names.add(province.getProvinceName());
		}
		// Set before notifying, so the next click indexes mProvince and back closes the screen.
		isCity = false;
		adapter.notifyDataSetChanged();
	}

	private void showCitys(ProvinceTable province) {
		try {
			List<CityTable> list = MasterApplication.context().getDb()
					.findAll(Selector.from(CityTable.class).where("provinceId", "=", province.getProvinceId()));
			mCity.clear();
			if (list != null) {
				mCity.addAll(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		names.clear();
		for (CityTable city : mCity) {
			names.add(city.getCityName());
		}
		isCity = true;
		adapter.notifyDataSetChanged();
		// Returns to the top, since the province list may have been scrolled down.
		listView.setSelection(0);
	}

	private void choice(CityTable city) {
		// A missing bundle or any type other than 2 takes the result branch. Type 2 changes the
		// app-wide city and code and broadcasts action.refreshview so listening screens can
		// reload.
		if (bundle != null && bundle.getInt(TYPE) == 2) {
			MasterApplication.context().setmCity(city.getCityName());
			MasterApplication.context().setmCityCode("" + city.getCityId());
			sendBroadcast(new Intent().setAction("action.refreshview"));
		} else {
			Intent intent = new Intent();
			intent.putExtra(CityNameKey, city.getCityName());
			intent.putExtra(CityIdKey, "" + city.getCityId());
			// RESULT_FIRST_USER is the code the caller has to test for, not RESULT_OK.
			setResult(RESULT_FIRST_USER, intent);
		}
		// Both branches close the screen.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while cities show; at the province level the default back closes
		// the screen without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK && isCity) {
			showProvinces();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void AcdoError(String message, Object obj) {
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
	}
}
