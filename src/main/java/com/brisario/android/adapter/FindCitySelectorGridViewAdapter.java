/*
 * Supplies one grid cell per city name and colours a cell red when its name equals the city given
 * at construction, dark otherwise. Neither the list nor the current city has a setter, so a
 * different highlight needs a new adapter.
 */
package com.brisario.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisario.android.R;

import java.util.List;

/**
 * City cells of the city popup; the cell of the current city is highlighted. Clicks are handled
 * by the popup.
 */
public class FindCitySelectorGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> dataList;
	private String currentCityString;

	public FindCitySelectorGridViewAdapter(Context context, List<String> dataList, String currentCityString) {
		mContext = context;
		this.dataList = dataList;
		this.currentCityString = currentCityString;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so getItem and getView are never asked for a position.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_select_city_item, parent, false);
		}
		TextView cityTextView = (TextView) convertView.findViewById(R.id.pop_select_city_btn);
		String city = dataList.get(position);
		cityTextView.setText(city);
		// A null current city matches no name, so no cell is highlighted.
		if (city.equals(currentCityString)) {
			// Both colours are set explicitly, because a recycled cell would otherwise keep the
			// colour of the city it showed before.
			cityTextView.setTextColor(mContext.getResources().getColor(R.color.main_red));
		} else {
			cityTextView.setTextColor(mContext.getResources().getColor(R.color.text_dark));
		}
		return convertView;
	}
}
