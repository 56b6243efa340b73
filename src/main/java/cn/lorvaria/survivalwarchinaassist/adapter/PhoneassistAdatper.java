/*
 * Lists app entries with an icon, name and download button, and opens a built download URL when
 * the button is pressed. getView reuses convertView when one is given and fills it through
 * ViewHolder lookups. It loads the icon from the shared image cache or falls back to a bundled
 * drawable. It then attaches a click listener that hands the URL from getDowmloadUrl to an
 * ACTION_VIEW intent.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import cn.lorvaria.survivalwarchinaassist.R;
import cn.lorvaria.survivalwarchinaassist.data.AppListItemData;

import java.util.List;

public class PhoneassistAdatper extends BaseAdapter {

	private List<AppListItemData> list;
	private Context context;

	public PhoneassistAdatper(Context context, List<AppListItemData> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View holder = convertView;
		final AppListItemData data = list.get(position);

		// Recycled rows skip inflation. The name, icon and click listener are all reassigned
		// below, so the previous row's content is overwritten.
		if (null == holder) {
			holder = View.inflate(context, R.layout.app_list_item_view, null);

		}
		ImageView icon = ViewHolder.get(holder,
				R.id.app_list_item_ico_img);
		TextView txtAppName = ViewHolder.get(holder,
				R.id.app_list_item_name_text1);
		txtAppName.setText(data.getName());
		Button xiazai = ViewHolder.get(holder, R.id.download_btn_xiazai);

		// Without an image URL, the i140 drawable is set explicitly so that a recycled row does
		// not keep another app's icon.
		if (data.getImageUrl()!=null) {
			
			MainApplication.IMAGE_CACHE.get(data.getImageUrl(), icon);
		} else {
			icon.setImageResource(R.drawable.i140);
		}

		// A new listener is set on every bind and captures this row's data, so a recycled button
		// opens the current item's link.
		xiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_VIEW with the built URI lets the system choose an app that can view it.
				Uri uri = Uri.parse(getDowmloadUrl(data.getId(), data.getToken()));  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				context.startActivity(intent); 
			}
		});

		return holder;
	}

	/**
	 * Builds the base URL followed by ?m=android&a=download&aid=<id>&token=<token>. For id 42 and
	 * token "x1", the string ends in aid=42&token=x1. The token is appended as given.
	 */
	public static String getDowmloadUrl(int id, String token) {
		// 拼接url
		String BASE_URL = "http://market.example/index.php";
		StringBuilder url = new StringBuilder();
		url.append(BASE_URL);
		url.append("?");
		
		  url.append("m" );
          url.append("=" );
          url.append("android");
          url.append("&" );
          url.append(   "a");
          url.append( "=");
          url.append( "download");
          url.append("&");
		url.append("aid");
		url.append("=");
		url.append(id);
		url.append("&");
		
		url.append("token");
		url.append("=");
		url.append(token);

		return url.toString();
	}

}
