package cn.lorvaria.survivalwarchinaassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import cn.lorvaria.survivalwarchinaassist.R;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;

import java.util.List;

/**
 * Grid of articles, each a picture with its title (layout tongyong_grid_item). getItem returns
 * the NewsRaiders, which the grids' click handlers open.
 */
public class TongYongListAdapter extends BaseAdapter {
    private final Context context;
    private final List<NewsRaiders> list;

    public TongYongListAdapter(Context context, List<NewsRaiders> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsRaiders data = list.get(position);
        // A fresh cell every time, so a picture still loading for a recycled cell cannot land on
        // another item.
        View view = View.inflate(context, R.layout.tongyong_grid_item, null);
        ImageView ivPic = ViewHolder.get(view, R.id.iv_pic);
        TextView tvTitle = ViewHolder.get(view, R.id.tv_title);
        tvTitle.setText(data.getTitle());
        if (data.getLitpic() != null) {
            MainApplication.IMAGE_CACHE.get(data.getLitpic(), ivPic);
        }
        return view;
    }
}
