/*
 * Check-box grid of types. The chosen set lives in map, keyed by the type id as a string. Preset
 * ids are applied by choiceSpecialtys each time either the ids or the list arrives, so the two may
 * come in either order. Clicking a box adds or removes its type directly in map.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.jh.zds.R;
import com.jh.zds.model.InforTypeModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Check-box grid of specialties. The chosen types are kept by type id in getMap(); the ids given
 * to setSpecialtys start out chosen.
 */
public class ChoiceGridViewAdapter extends BaseListAdapter<InforTypeModel.InforType> {
	private Map<String, InforTypeModel.InforType> map = new HashMap<String, InforTypeModel.InforType>();
	private List<String> specialtys;

	public ChoiceGridViewAdapter(Context context) {
		super(context);
	}

	public void setSpecialtys(String[] specialtys) {
		// Arrays.asList wraps the caller's array as a fixed-size list; it is only searched here.
		this.specialtys = Arrays.asList(specialtys);
		choiceSpecialtys();
	}

	@Override
	public void setList(List<InforTypeModel.InforType> list) {
		super.setList(list);
		choiceSpecialtys();
	}

	private void choiceSpecialtys() {
		// Until both the ids and the list have arrived there is nothing to match, so whichever
		// arrives second does the marking.
		if (specialtys == null || mList == null) {
			return;
		}
		for (InforTypeModel.InforType type : mList) {
			// Ids are compared as strings: type id 5 matches "5". Entries already in map are never
			// removed here.
			if (specialtys.contains("" + type.getTypeId())) {
				map.put("" + type.getTypeId(), type);
			}
		}
		notifyDataSetChanged();
	}

	public Map<String, InforTypeModel.InforType> getMap() {
		return map;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_choice_gridview, null);
		}
		CheckBox cb_type = (CheckBox) convertView.findViewById(R.id.item_choice_gridview_cb);
		final InforTypeModel.InforType info = mList.get(position);
		cb_type.setText(info.getTypeName());
		// Recycled boxes are reset from map on every bind, so a scrolled-in row shows its own
		// state.
		cb_type.setChecked(map.containsKey("" + info.getTypeId()));
		cb_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the box has already toggled, so isChecked is the new
				// state.
				if (((CheckBox) v).isChecked()) {
					map.put("" + info.getTypeId(), info);
				} else {
					map.remove("" + info.getTypeId());
				}
			}
		});
		return convertView;
	}
}
