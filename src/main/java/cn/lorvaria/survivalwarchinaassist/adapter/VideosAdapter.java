/*
 * Reuses TongYongListAdapter unchanged, giving the videos grid its own adapter type.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.content.Context;

import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;

import java.util.List;

/**
 * The picture and title grid of VideosFragment.
 */
public class VideosAdapter extends TongYongListAdapter {

    /**
     * Stores the given list itself, not a copy.
     */
    public VideosAdapter(Context context, List<NewsRaiders> list) {
        super(context, list);
    }
}
