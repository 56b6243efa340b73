/*
 * Binds a list that mixes news entries (NewsRaiders) with ad responses to rows of a ListView, and
 * installs that ListView's item click handler in the constructor. getView picks each row's look by
 * item kind. News rows show a title, a formatted publish time and a picture; ad rows show an ad
 * label, title, description and image, and record an impression. Clicks on news open
 * NewsDetailActivity with the entry's aid, title and litpic, while clicks on ads go to the ad's
 * own handleClick. The adapter and the click handler read the same list object, so a row's
 * position maps to the same entry in both.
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

/**
 * 视频列表适配器，列表中可混有广告条目
 */
public class VideosListViewAdapter extends BaseAdapter {

    private Context context;

    /**
     * A null list makes getCount report zero rows.
     */
    private List<NativeResponse> list = null;

    public VideosListViewAdapter(Activity activity,
                                 final List<NativeResponse> list, final ListView listView, int type) {
        this.context = activity;
        this.list = list;
        // The listener is set here, so building the adapter replaces any item click listener the
        // ListView already had.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows report id -1 through the ListView's wrapping adapter,
                // while this adapter's rows report their position, so only real entries get past
                // this check.
                if (id != -1) {
                    // ListView positions count header rows first; with no header the position
                    // indexes the list directly.
                    if (0 == listView.getHeaderViewsCount()) {
                        try {
                            // The cast doubles as the kind test: an ad item throws
                            // ClassCastException here and is handled in the catch below, before
                            // any Intent is built.
                            NewsRaiders newsRaiders = (NewsRaiders) list.get(position);
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("aid", newsRaiders.getAid());
                            bundle.putString("title", newsRaiders.getTitle());
                            bundle.putString("litpic", newsRaiders.getLitpic());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } catch (ClassCastException e) {
                            // Ad clicks are passed to the ad response together with the clicked
                            // row view.
                            NativeResponse ad = list.get(position);
                            ad.handleClick(view);
                        }

                    } else {
                        try {
                            // With a header present the position is shifted by one, so with one
                            // header, tapping the row at position 3 reads list item 2.
                            NewsRaiders newsRaiders = (NewsRaiders) list.get(position - 1);
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("aid", newsRaiders.getAid());
                            bundle.putString("title", newsRaiders.getTitle());
                            bundle.putString("litpic", newsRaiders.getLitpic());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } catch (ClassCastException e) {
                            NativeResponse ad = list.get(position - 1);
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
        // Row ids equal positions, which keeps them from ever being -1, the value the click
        // handler treats as a header or footer row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NativeResponse news = list.get(position);

            View rootView = convertView;

            // A recycled row is reused as it is; only a missing one is inflated, with no parent,
            // so no layout parameters from the ListView are applied at inflation.
            if (rootView == null) {
                rootView = View.inflate(context, R.layout.video_listview_item,
                        null);
            }

            // Child views are looked up on every bind through ViewHolder.get, whether the row is
            // new or recycled.
            ImageView icon_video = ViewHolder.get(rootView,
                    R.id.iv_newsraiders_video_pic);
            ImageView iconview = ViewHolder.get(rootView,
                    R.id.iv_newsraiders_video_start);

            TextView tvtitle = ViewHolder.get(rootView,
                    R.id.tv_newsraiders_video_title);// 标题
            TextView tvdate = ViewHolder.get(rootView,
                    R.id.tv_newsraiders_date);// 日期或描述
            TextView tv_gg = ViewHolder.get(rootView,
                    R.id.tv_gg);// 广告标识

            // Rows are recycled across both kinds, so each branch sets the visibilities it needs
            // instead of relying on what the row showed last.
            if (news instanceof NewsRaiders) {
                final NewsRaiders raiders = (NewsRaiders) news;
                tv_gg.setVisibility(View.GONE);// 不显示广告标识
                icon_video.setVisibility(View.VISIBLE);
                tvtitle.setText(raiders.getTitle());
                tvdate.setText(StringUtils.friendly_time2(raiders
                        .getPubdate()));
                // A news item's image is only requested when it has a picture URL; without one a
                // recycled row gets the default picture back.
                if (raiders.getLitpic() != null) {
                    MainApplication.IMAGE_CACHE.get(raiders.getLitpic(), iconview);
                } else {
                    iconview.setImageResource(R.drawable.i140);
                }
            } else {
                // Ad rows show the ad label, hide icon_video and put the ad's description where
                // news rows show their date.
                tvtitle.setVisibility(View.VISIBLE);
                tv_gg.setVisibility(View.VISIBLE);
                icon_video.setVisibility(View.GONE);
                tvtitle.setText(news.getTitle());
                tvdate.setText(news.getDesc());
                MainApplication.IMAGE_CACHE.get(news.getImageUrl(), iconview);
                // An impression is recorded each time an ad row is bound, including when the row
                // scrolls back into view and is bound again.
                news.recordImpression(iconview);
            }

            return rootView;
        }

    }
