/*
 * Binds a list of NewsRaiders records to news_list_item rows and opens NewsDetailActivity when a
 * row is tapped. The constructor installs the item-click listener on the ListView it is given, so
 * the adapter and that ListView must be used together. For each row, getView fills in the title
 * (full or short, depending on type) and a friendly publication time. It then asks the shared
 * MainApplication.IMAGE_CACHE to load the thumbnail into the row's icon.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import cn.lorvaria.survivalwarchinaassist.NewsDetailActivity;
import cn.lorvaria.survivalwarchinaassist.R;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;
import cn.lorvaria.survivalwarchinaassist.util.StringUtils;

import java.util.List;

public class NewsRaidersAdapter extends BaseAdapter {
	private List<NewsRaiders> list;
	private Context context;
	/**
	 * Chooses which title field is shown: 1 uses getTitle, and any other value uses getShortTitle.
	 */
	private int type;

	public NewsRaidersAdapter(final Activity context,
			final List<NewsRaiders> list,
			final ListView listView, int type) {
		this.context=context;
		this.list=list;
		this.type=type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// ListView reports id -1 for header and footer rows, so taps on them are ignored
				// here.
				if (id != -1) {
					NewsRaiders newsRaiders;
					// Click positions include header views. With a header, tapped position 3 maps
					// to list index 2. Exactly one is subtracted, whatever the header count.
					if (listView.getHeaderViewsCount() == 0) {
						newsRaiders = list.get(postion);	
					} else {
						newsRaiders = list.get(postion - 1);
					}
					// The detail screen receives aid, title and litpic as string extras.
					Intent intent = new Intent(
							NewsRaidersAdapter.this.context,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", newsRaiders.getAid());
					bundle.putString("title", newsRaiders.getTitle());
					bundle.putString("litpic", newsRaiders.getLitpic());
					intent.putExtras(bundle);
					NewsRaidersAdapter.this.context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int postion) {
		return list != null ? list.get(postion) : null;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View view, ViewGroup viewgroup) {
		NewsRaiders news = list.get(postion);
		// A new row is inflated on every call and the recycled view argument is not used, so the
		// ViewHolder lookups always run against a fresh view.
		View rootView = View.inflate(context,R.layout.news_list_item, null);
		TextView tvtitle = ViewHolder.get(rootView, R.id.tv_newsraiders_title);
		TextView tvdate = ViewHolder.get(rootView, R.id.tv_newsraiders_date);
        final ImageView iv_icon=ViewHolder.get(rootView,R.id.iv_icon);
		if (type==1) {	
			tvtitle.setText(news.getTitle());
		} else {
			tvtitle.setText(news.getShortTitle());
		}
		tvdate.setText(StringUtils.friendly_time2(news.getPubdate()));
      
        	// A row without a thumbnail URL keeps whatever icon the layout defines.
        	if(news.getLitpic()!=null){
        		  MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
        	}
        
		return rootView;
	}
	
}
