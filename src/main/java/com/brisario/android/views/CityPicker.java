/*
 * Builds a three-level province, city and county picker from area JSON held in CommonCache. The
 * constructor parses that JSON through the nested JSONParser into the shared static list and maps.
 * onFinishInflate then fills the three ScrollerNumberPicker columns through the CitycodeUtil
 * singleton and wires their listeners. A change in an upper column reloads the columns below it,
 * and each finished selection posts REFRESH_VIEW so that the OnSelectingListener is told later on
 * the handler's thread. The getters read the selection back as names or as an area code, or turn
 * an area id into names.
 */
package com.brisario.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brisario.android.R;
import com.brisario.android.model.NCity;
import com.brisario.android.utils.CitycodeUtil;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.CommonCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityPicker extends LinearLayout {
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;
	private OnSelectingListener onSelectingListener;

	/**
	 * Last index each column reported. Because it starts at -1, the first endSelect with any index
	 * counts as a change and reloads the columns below.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;
	private String city_string;
	private String city_code_string;
	/**
	 * Static, shared by every instance; each parse refills it.
	 */
	private static List<NCity> province_list = new ArrayList<NCity>();;
	private static HashMap<String, List<NCity>> city_map = new HashMap<String, List<NCity>>();;
	private static HashMap<String, List<NCity>> couny_map = new HashMap<String, List<NCity>>();;
	private static ArrayList<String> province_list_code = new ArrayList<String>();
	private static ArrayList<String> city_list_code = new ArrayList<String>();
	private static ArrayList<String> couny_list_code = new ArrayList<String>();
	/**
	 * Set when the cache holds no area JSON. onFinishInflate then only shows a toast and leaves
	 * the layout and pickers unset.
	 */
	private boolean isError = false;// 是否出现了异常

	private static final int REFRESH_VIEW = 0x001;

	private CitycodeUtil citycodeUtil;
	private Context context;

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}

	/**
	 * Only province_list is cleared before parsing; the two maps keep their entries, and any
	 * areaid that reappears replaces its entry.
	 */
	private void getaddressinfo() {
		JSONParser parser = new JSONParser();
		String area_str = CommonCache.getInstance().getCities();
		if (area_str != null && area_str.length() > 0) {
			province_list.clear();
			parser.getJSONParserResult(area_str, "cities");
		}else{
			isError = true;
		}
	}

	/**
	 * The layout is inflated here, after XML inflation, so the constructor's parse has already
	 * filled the static data the pickers read.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isError) {
			NToast.showToast("城市列表数据获取失败，请重启应用");
		} else {
			LayoutInflater.from(getContext()).inflate(R.layout.city_picker,
					this);
			citycodeUtil = CitycodeUtil.getSingleton();

			provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
			cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
			counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);

			// Starts on the first province, the cities for the first entry of the utility's
			// province code list, and the counties for the first entry of its city code list. Each
			// get(0) needs that code list to be non-empty.
			provincePicker.setData(citycodeUtil.getProvince(province_list));
			provincePicker.setDefault(0);
			cityPicker.setData(citycodeUtil.getCity(city_map, citycodeUtil
					.getProvince_list_code().get(0)));
			cityPicker.setDefault(0);
			counyPicker.setData(citycodeUtil.getCouny(couny_map, citycodeUtil
					.getCity_list_code().get(0)));
			counyPicker.setDefault(0);

			provincePicker
					.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

						public void endSelect(int id, String text) {
							
							 System.out.println("id-->"+id+"text----->"+text);
							if (text.equals("") || text == null)
								return;
							// Only a new province index reloads the lower columns, and only while
							// the city and county columns both show text.
							if (tempProvinceIndex != id) {
								System.out.println("endselect");
								String cityText = cityPicker.getSelectedText();
								if (cityText == null || cityText.equals(""))
									return;
								String countyText = counyPicker.getSelectedText();
								if (countyText == null
										|| countyText.equals(""))
									return;

								// Cities come from city_map under the province code at the chosen
								// index. The county column is then reset from the first entry of
								// the utility's city code list.
								cityPicker
										.setData(citycodeUtil
												.getCity(
														city_map,
														citycodeUtil
																.getProvince_list_code()
																.get(id)));
								cityPicker.setDefault(0);
								counyPicker.setData(citycodeUtil.getCouny(
										couny_map, citycodeUtil
												.getCity_list_code().get(0)));
								counyPicker.setDefault(0);
								int listSize = provincePicker.getListSize();
								if (id > listSize) {
									provincePicker.setDefault(listSize - 1);
								}
							}
							// The index is recorded even when nothing was reloaded, and the
							// message is handled later, not inside this callback.
							tempProvinceIndex = id;
							Message message = new Message();
							message.what = REFRESH_VIEW;
							handler.sendMessage(message);
						}

						public void selecting(int id, String text) {
						}
					});

			cityPicker
					.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

						public void endSelect(int id, String text) {
							if (text.equals("") || text == null)
								return;
							// A new city reloads only the county column, keyed by the city code at
							// the chosen index.
							if (temCityIndex != id) {
								String provinceText = provincePicker
										.getSelectedText();
								if (provinceText == null || provinceText.equals(""))
									return;
								String countyText = counyPicker.getSelectedText();
								if (countyText == null
										|| countyText.equals(""))
									return;

								counyPicker
										.setData(citycodeUtil
												.getCouny(
														couny_map,
														citycodeUtil
																.getCity_list_code()
																.get(id)));
								counyPicker.setDefault(0);
								int listSize = cityPicker.getListSize();
								if (id > listSize) {
									cityPicker.setDefault(listSize - 1);
								}
							}
							temCityIndex = id;
							Message message = new Message();
							message.what = REFRESH_VIEW;
							handler.sendMessage(message);
						}

						public void selecting(int id, String text) {
						}
					});

			counyPicker
					.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

						public void endSelect(int id, String text) {
							if (text.equals("") || text == null)
								return;
							if (tempCounyIndex != id) {
								String provinceText = provincePicker
										.getSelectedText();
								if (provinceText == null || provinceText.equals(""))
									return;
								String cityText = cityPicker.getSelectedText();
								if (cityText == null
										|| cityText.equals(""))
									return;

								// Only the county listener stores a code. getCity_code_string
								// reads the code list directly rather than this field.
								city_code_string = citycodeUtil
										.getCouny_list_code().get(id);
								
								int listSize = counyPicker.getListSize();
								if (id > listSize) {
									counyPicker.setDefault(listSize - 1);
								}
							}
							tempCounyIndex = id;
							Message message = new Message();
							message.what = REFRESH_VIEW;
							handler.sendMessage(message);
						}

						public void selecting(int id, String text) {
						}
					});
		}
	}

	public void setOnSelectingListener(
			OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view.
	 * REFRESH_VIEW calls the listener with true, or does nothing when no listener is set.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The county column's index is used directly into the utility's county code list, so that list
	 * must line up with the shown counties.
	 */
	public String getCity_code_string() {
		return citycodeUtil.getCouny_list_code().get(counyPicker.getSelected());
	}

	/**
	 * Names are joined with no separator, and the city is dropped when it repeats the province.
	 * Province P, city P and county Q give PQ, while P, R and Q give PRQ.
	 */
	public String getCity_string() {
		String province = provincePicker.getSelectedText();
		String city = cityPicker.getSelectedText();
		String district = counyPicker.getSelectedText();
		
		
		if(city.equals(province)){
			city_string = new StringBuilder().append(province).append(district).toString();
		}else{
			city_string = new StringBuilder().append(province).append(city).append(district).toString();
		}

		return city_string;
	}
	
	/**
	 * Matches prefixes of the id: two characters for the province, four for the city under it, all
	 * six for the county, joined by spaces. For 123456 it finds province 12, then city 1234 in
	 * city_map.get("12"), which is skipped if its name equals the province's, then county 123456
	 * in couny_map.get("1234"). An id of length 3 stops at the province and one of length 4 or 5
	 * at the city. Ids of two characters or fewer give the no-location text, and any exception
	 * gives the lookup-error text.
	 */
	public String getCity_string(String id){
		Log.e("TTTT_id", id);
		if(city_map==null||couny_map==null||province_list==null){
			return "未知区域";
		}
		try{
			if(id.length()>2){
				for(NCity cityitem: province_list){
					if(id.substring(0,2).equals(cityitem.getAreaid())){
						city_string= cityitem.getCity();
					}
				}
				
				if(id.length()>=4){
					for(NCity cityitem: city_map.get(id.substring(0,2))){
						if(id.substring(0,4).equals(cityitem.getAreaid())){
							if(!city_string.equals(cityitem.getCity())){
								city_string = city_string + " "+cityitem.getCity();
							}
						}
					}				
				}
				
				if(id.length()==6){
					for(NCity cityitem: couny_map.get(id.substring(0,4))){
						if(id.equals(cityitem.getAreaid())){
							city_string = city_string + " "+cityitem.getCity();
						}
					}				
				}
				
			}else{
				city_string ="";
			}

		}catch(Exception e){
			e.printStackTrace();
			city_string = "地址查询出错" ;
		}
		
		
		if(city_string.equals("")){
			return "不在地球上";
		}
		
		return city_string;
	}

	public static interface OnSelectingListener {
		public void selected(boolean selected);
	}

	// 城市地址解析类
	static public class JSONParser {

		/**
		 * Inside JSONParser these names refer to these per-parser fields, not to the outer static
		 * lists of the same name.
		 */
		public ArrayList<String> province_list_code = new ArrayList<String>();
		public ArrayList<String> city_list_code = new ArrayList<String>();

		public JSONParser() {

		}

		/**
		 * Expects a root object with a "data" object that holds an "uptime" string, which is saved
		 * to CommonCache, and an array under key. Provinces and cities carry "city", "areaid" and
		 * "subcities". Each city list is stored in city_map under its province's areaid, and each
		 * county list in couny_map under its city's areaid. A missing member throws out to the
		 * constructor and leaves the data partly filled.
		 */
		public void getJSONParserResult(String JSONString, String key) {
			// 获取根节点
			JsonObject result = new JsonParser().parse(JSONString).getAsJsonObject().getAsJsonObject("data");
			String uptime = result.get("uptime").getAsString();
			CommonCache.getInstance().setCityUptime(uptime);
			JsonArray provinceArray = result.getAsJsonArray(key);
			for (int i = 0; i < provinceArray.size(); i++) {
				// 一级
				JsonObject provinceJson = (JsonObject) provinceArray.get(i);

				JsonArray cityArray = provinceJson.getAsJsonArray("subcities");
				List<NCity> cities = new ArrayList<NCity>();
				for (int j = 0; j < cityArray.size(); j++) {
					// 二级
					JsonObject cityJson = (JsonObject) cityArray.get(j);

					JsonArray countyArray = cityJson.getAsJsonArray("subcities");
					List<NCity> counties = new ArrayList<NCity>();
					// 三级
					if (countyArray.size() > 0) {
						for (int k = 0; k < countyArray.size(); k++) {
							JsonObject countyJson = (JsonObject) countyArray.get(k);

							NCity nCity = new NCity();
							nCity.setCity(countyJson.get("city").getAsString());
							nCity.setAreaid(countyJson.get("areaid").getAsString());
							city_list_code.add(countyJson.get("areaid")
									.getAsString());
							counties.add(nCity);
						}
					} else {
						NCity nCity = new NCity();
						nCity.setCity("   ");
						nCity.setAreaid(cityJson.get("areaid").getAsString());
						city_list_code.add(cityJson.get("areaid").getAsString());
						counties.add(nCity);
					}
					couny_map.put(cityJson.get("areaid").getAsString(), counties);
					NCity nCity = new NCity();
					nCity.setCity(cityJson.get("city").getAsString());
					nCity.setAreaid(cityJson.get("areaid").getAsString());
					city_list_code.add(cityJson.get("areaid").getAsString());
					cities.add(nCity);

				}

				city_map.put(provinceJson.get("areaid").getAsString(), cities);
				NCity nCity = new NCity();
				nCity.setCity(provinceJson.get("city").getAsString());
				nCity.setAreaid(provinceJson.get("areaid").getAsString());
				province_list_code.add(provinceJson.get("areaid").getAsString());
				province_list.add(nCity);

			}
		}

		/**
		 * Each member of the object under key maps a name to an array of [name, areaid] pairs. For
		 * {"k":{"12":[["X","1201"]]}} and key k, it returns 12 mapped to one NCity X with areaid
		 * 1201, and adds 1201 to city_list_code.
		 */
		@SuppressWarnings("unchecked")
		public HashMap<String, List<NCity>> getJSONParserResultArray(
				String JSONString, String key) {
			HashMap<String, List<NCity>> map = new HashMap<String, List<NCity>>();

			// 获取根节点
			JsonObject result = new JsonParser().parse(JSONString)
					.getAsJsonObject().getAsJsonObject(key);
			// 根节点下层数组
			Iterator<Map.Entry<String, JsonElement>> it = result.entrySet()
					.iterator();

			while (it.hasNext()) {
				Map.Entry<String, JsonElement> itEntry = it.next();
				List<NCity> list = new ArrayList<NCity>();
				JsonArray array = itEntry.getValue().getAsJsonArray();

				NCity nCity;
				for (int i = 0; i < array.size(); i++) {
					nCity = new NCity();
					nCity.setCity(array.get(i).getAsJsonArray().get(0)
							.getAsString());
					nCity.setAreaid(array.get(i).getAsJsonArray().get(1)
							.getAsString());

					city_list_code.add(array.get(i).getAsJsonArray().get(1)
							.getAsString());

					list.add(nCity);

				}

				map.put(itEntry.getKey(), list);
			}
			return map;
		}

	}
}
