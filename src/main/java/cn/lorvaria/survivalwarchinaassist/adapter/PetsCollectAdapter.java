/*
 * Reuses TongYongListAdapter unchanged, giving the grid its own adapter type.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.content.Context;

import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;

import java.util.List;

/**
 * The picture and title grid of PetsCollectPage.
 */
public class PetsCollectAdapter extends TongYongListAdapter {

    /**
     * The list is kept by reference, not copied.
     */
    public PetsCollectAdapter(Context context, List<NewsRaiders> list) {
        super(context, list);
    }
}
