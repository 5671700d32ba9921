/*
 * Binds NServiceList entries to service rows showing a thumbnail, nickname, title, an optional
 * tag, and a price with an optional unit. getView reuses rows through a ViewHolder in the view
 * tag, parses the price leniently, then picks the price text from the service type. Types "0" and
 * "2"/"3" use the parsed price, and type "1" shows the custom reward. The Handler is stored but
 * not used here. refreshAdapter replaces the list and redraws.
 */
package com.brisario.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.model.NServiceList;
import com.brisario.android.utils.GlobalUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceListViewAdapter extends BaseAdapter {

	private List<NServiceList> mServiceLists;
	private Context mContext;
	private Handler mHandler;
	
	public ServiceListViewAdapter(Context context, Handler handler, List<NServiceList> data) {
		mContext = context;
		mHandler = handler;
		mServiceLists = data;
	}
	
	@Override
	public int getCount() {
		return mServiceLists == null ? 0 : mServiceLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void refreshAdapter(List<NServiceList> data){
		mServiceLists = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof ViewHolder){
			holder = (ViewHolder) convertView.getTag();
		}else{
			// Passing parent with false takes layout params from the parent without attaching the
			// row, which the list widget does itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_service_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.service_item_imageview);
			holder.nicknameTextView = (TextView)convertView.findViewById(R.id.service_item_nickname);
			holder.tagTextView = (TextView)convertView.findViewById(R.id.service_item_tag);
			holder.contentTextView = (TextView)convertView.findViewById(R.id.service_item_service);
			holder.priceTextView = (TextView)convertView.findViewById(R.id.service_item_price);
			holder.typeTextView = (TextView)convertView.findViewById(R.id.service_item_type);
			convertView.setTag(holder);
		}
		
		NServiceList service = mServiceLists.get(position);
		if (service != null){
			// Only the first image is used as the thumbnail; with none, the placeholder drawable
			// replaces any image left in a recycled row.
			if (service.getImageids()!= null && service.getImageids().length > 0){
				ImageLoader.getInstance().displayImage(service.getImageids()[0].getPic_url(), holder.imageView, GlobalUtils.getDisplayImageOptions());
			}else{
				holder.imageView.setImageResource(R.drawable.pic_load);
			}
			holder.nicknameTextView.setText(service.getNickname());
			holder.contentTextView.setText(service.getTitle());
			// A null or non-numeric price leaves 0 here, which the type branches below treat like
			// a zero price.
			int price = 0;
			try{
				price = Integer.parseInt(service.getPrice());
			}catch(Exception e){
				
			}
			
			// Only the first tag is shown, with its color mapped to a background drawable by
			// GlobalUtils.getTagDrawableByColor; without tags the view is hidden.
			if (service.getTags() != null &&  service.getTags().length > 0){
				holder.tagTextView.setVisibility(View.VISIBLE);
				holder.tagTextView.setText(service.getTags()[0].getTitle());
				holder.tagTextView.setBackgroundResource(GlobalUtils.getTagDrawableByColor(service.getTags()[0].getColor()));
			}else{
				holder.tagTextView.setVisibility(View.GONE);
			}
			//0:固定价格,1:自定义回报,2:按次,3:按小时
			if (service.getType().equals("0")){
				// Type "0": a price of zero or less, including one that failed to parse, shows the
				// free label, otherwise "￥" plus the integer with no unit.
				if (price <= 0){
					holder.priceTextView.setText("免费");
					holder.typeTextView.setText("");
				}else{
					holder.priceTextView.setText("￥" + price);
					holder.typeTextView.setText("");
				}
			}else if (service.getType().equals("1")){
				// Type "1" ignores price and shows the custom reward after its prefix.
				holder.priceTextView.setText("回报:" + service.getCustom());
				holder.typeTextView.setText("");
			}else if (service.getType().equals("2") || service.getType().equals("3")){
				// Example: type "2" with price "30" shows "￥30" and the per-use unit, type "3"
				// with price "50" shows "￥50" and the per-hour unit, and price "0" shows the free
				// label for either.
				if (price <= 0){
					holder.priceTextView.setText("免费");
					holder.typeTextView.setText("");
				}else{
					holder.priceTextView.setText("￥" + price);
					if (service.getType().equals("2")){
						holder.typeTextView.setText("/单次");
					}else{
						if (service.getType().equals("3")){
							holder.typeTextView.setText("/每小时");
						}else{
							holder.typeTextView.setText("");
						}
					}
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the six row views found once per inflation.
	 */
	static class ViewHolder{
		ImageView imageView;
		TextView nicknameTextView;
		TextView tagTextView;
		TextView contentTextView;
		TextView priceTextView;
		TextView typeTextView;
	}

}
