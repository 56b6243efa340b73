/*
 * Shows a mix of articles and Baidu native feed ads in the same news_list_item rows. Elements are
 * typed as NativeResponse. Those that are NewsRaiders instances render and open like articles, via
 * NewsDetailActivity. The rest render as ads: the tv_gg marker is shown, the ad image is loaded
 * and an impression is recorded. The click listener installed in the constructor decides by
 * attempting the cast, and a ClassCastException routes the tap to the ad's own handleClick.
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

import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;

public class NewsRaidersAdapterAd extends BaseAdapter {
	private List<NativeResponse> list;
	private Context context;
    /**
     * 1 selects the full article title and anything else the short title. Ads always show their
     * own title.
     */
    private int type;
	public NewsRaidersAdapterAd(final Activity context,
			final List<NativeResponse> list, final ListView listView,int type) {
		this.context=context;
		this.list=list;
        
      this.type=type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// Rows with id -1, such as ListView headers and footers, are ignored.
				if (id != -1) {
					// Without headers, the click position is the list index. Otherwise one is
					// subtracted, so position 4 with a header reads index 3.
					if (listView.getHeaderViewsCount() == 0) {
						try {
							// The cast serves as the type test. An article element goes on to the
							// detail screen; any other element throws and falls into the catch.
							NewsRaiders newsRaiders = (NewsRaiders) list
									.get(postion);
							Intent intent = new Intent(
									NewsRaidersAdapterAd.this.context,
									NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getTitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							intent.putExtras(bundle);
							NewsRaidersAdapterAd.this.context
									.startActivity(intent);
						} catch (ClassCastException e) {
							// For a non-article element, the ad SDK handles the click, given the
							// tapped row view.
							NativeResponse ad = list.get(postion);
							ad.handleClick(view);
						}
					} else {
						try {
							NewsRaiders newsRaiders = (NewsRaiders) list
									.get(postion - 1);
							Intent intent = new Intent(
									NewsRaidersAdapterAd.this.context,
									NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getTitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							intent.putExtras(bundle);
							NewsRaidersAdapterAd.this.context
									.startActivity(intent);
						} catch (ClassCastException e) {
							// Same header offset as the article path, so the ad is looked up at
							// the index the cast attempt used.
							NativeResponse ad = list.get(postion-1);
							ad.handleClick(view);
						}
					}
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
		NativeResponse news = list.get(postion);
		// Each call inflates a new row and ignores the recycled view.
		View rootView = View.inflate(context,R.layout.news_list_item, null);
		TextView tvtitle = ViewHolder.get(rootView, R.id.tv_newsraiders_title);
		TextView tvdate = ViewHolder.get(rootView, R.id.tv_newsraiders_date);
        final ImageView iv_icon=ViewHolder.get(rootView,R.id.iv_icon);
        final TextView tv_gg=ViewHolder.get(rootView,R.id.tv_gg);
        // Articles hide the tv_gg marker and follow the same title, date and thumbnail rules as
        // the plain article adapter.
        if(news instanceof NewsRaiders){
        	NewsRaiders raiders=(NewsRaiders)news;
        	tv_gg.setVisibility(View.GONE);
        	if (type==1) {	
    			tvtitle.setText(raiders.getTitle());
    		} else {
    			tvtitle.setText(raiders.getShortTitle());
    		}
    		tvdate.setText(StringUtils.friendly_time2(raiders.getPubdate()));
            	if(raiders.getLitpic()!=null){
            		  MainApplication.IMAGE_CACHE.get(raiders.getLitpic(), iv_icon);
            	}
        }else{
        	// Ad rows show tv_gg and put the ad description where articles show the date. They
        	// request the ad image with no null check.
        	tv_gg.setVisibility(View.VISIBLE);
        	tvtitle.setText(news.getTitle());
    		tvdate.setText(news.getDesc());
            	MainApplication.IMAGE_CACHE.get(news.getImageUrl(), iv_icon);
                // Notifies the ad SDK that this ad's image view was shown. This runs every time
                // getView builds the row.
                news.recordImpression(iv_icon);
        }
        
		return rootView;
	}
	
}
