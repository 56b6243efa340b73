/*
 * Binds the same mixed list of news entries and ad responses as the plain video list, but to rows
 * with a large picture whose height the caller fixes, and with an optional short title. The
 * constructor stores the list, the title mode and the picture height. It then installs the
 * DropDownListView's item click handler, which opens NewsDetailActivity for news entries and
 * passes ad clicks to the ad. getView applies the height to the picture on every bind, then fills
 * the row by item kind.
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
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import cn.lorvaria.survivalwarchinaassist.NewsDetailActivity;
import cn.lorvaria.survivalwarchinaassist.R;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;
import cn.lorvaria.survivalwarchinaassist.view.DropDownListView;

import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;

/**
 * 带大图的视频列表适配器，列表中可混有广告条目
 */
public class VideosListViewPicAdapter extends BaseAdapter {

	private Context context;

	private List<NativeResponse> list = null;
	private int type = 1;// 为1时显示短标题
	/**
	 * Used as a layout-parameter height in pixels and applied to iconview on every bind, so
	 * recycled rows keep the same size.
	 */
	private int height;// 图片的高度

	public VideosListViewPicAdapter(Activity activity,
			final List<NativeResponse> list, final DropDownListView listView,
			int type, int height) {
		this.context = activity;
		this.list = list;
		this.type = type;
		this.height = height;
		// Setting the listener here replaces any item click listener the list view had before.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows carry id -1, while this adapter's rows carry their
				// position, so only real entries pass.
				if (id != -1) {
					if (0 == listView.getHeaderViewsCount()) {
						try {
							// An ad item fails this cast, and the catch sends the click to the ad
							// instead of opening the detail screen.
							NewsRaiders newsRaiders = (NewsRaiders) list
									.get(position);
							Intent intent = new Intent(context,
									NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getTitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							intent.putExtras(bundle);
							context.startActivity(intent);
						} catch (ClassCastException e) {
							NativeResponse ad = list
									.get(position);
							ad.handleClick(view);
						}

					} else {
						try {
							// With a header, positions are shifted by one, so with one header, the
							// row at position 2 reads list item 1.
							NewsRaiders newsRaiders = (NewsRaiders) list
									.get(position - 1);
							Intent intent = new Intent(context,
									NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", newsRaiders.getAid());
							bundle.putString("title", newsRaiders.getTitle());
							bundle.putString("litpic", newsRaiders.getLitpic());
							intent.putExtras(bundle);
							context.startActivity(intent);
						} catch (ClassCastException e) {
							NativeResponse ad = list
									.get(position - 1);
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
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NativeResponse news = list.get(position);

		View rootView = convertView;

		// Only a missing row is inflated; a recycled one is reused, and all its contents are reset
		// below.
		if (rootView == null) {
			rootView = View.inflate(context, R.layout.video_listview_pic_item,
					null);
		}

		ImageView icon_video = ViewHolder.get(rootView,
				R.id.iv_newsraiders_video_pic);
		ImageView iconview = ViewHolder.get(rootView,
				R.id.iv_newsraiders_video_start);

		TextView tvtitle = ViewHolder.get(rootView,
				R.id.tv_newsraiders_video_title);// 标题
		TextView tv_gg = ViewHolder.get(rootView,
				R.id.tv_gg);// 广告标识
		// 校验item高度
		iconview.getLayoutParams().height = this.height;
		if (news instanceof NewsRaiders) {
			final NewsRaiders raiders = (NewsRaiders) news;
			icon_video.setVisibility(View.VISIBLE);
			tv_gg.setVisibility(View.GONE);
			// Any type other than 1 shows the full title.
			if (type == 1) {// 显示短标题
				tvtitle.setText(raiders.getShortTitle());
			} else {
				tvtitle.setText(raiders.getTitle());
			}

			// Without a picture URL a recycled row is given the default picture, so it does not
			// keep an earlier entry's image.
			if (raiders.getLitpic() != null) {
				MainApplication.IMAGE_CACHE.get(raiders.getLitpic(), iconview);
			} else {
				iconview.setImageResource(R.drawable.i140);
			}
		} else {
			// Ad rows show the ad label and the ad's own title and image; the short-title choice
			// applies only to news rows.
			tv_gg.setVisibility(View.VISIBLE);
			icon_video.setVisibility(View.GONE);
			tvtitle.setText(news.getTitle());
            MainApplication.IMAGE_CACHE.get(news.getImageUrl(), iconview);
			// An impression is recorded on every bind of an ad row.
			news.recordImpression(iconview);
		}

		return rootView;
	}

}
