/*
 * Builds a clickable ImageView per banner page and loads its picture through
 * MainApplication.IMAGE_CACHE; each page view is its own key, added in instantiateItem and removed
 * in destroyItem.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import cn.lorvaria.survivalwarchinaassist.NewsDetailActivity;
import cn.lorvaria.survivalwarchinaassist.data.BannerData;

import java.util.List;

/**
 * Banner pages: one picture per banner, a tap opens its article. With the infinite loop on, the
 * pager can go on forever and page n shows banner n % size.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<BannerData> list;
    /**
     * Off by default; set through the chained setter before the pager first asks for the count.
     */
    private boolean infiniteLoop;

    public ImagePagerAdapter(Context context, List<BannerData> list) {
        this.context = context;
        this.list = list;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        // With the loop on, the count is Integer.MAX_VALUE, far beyond any real position, so
        // swiping effectively has no end.
        return infiniteLoop ? Integer.MAX_VALUE : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The list must not be empty, since size 0 would divide by zero; with 3 banners, page 7
        // shows banner 7 % 3 = 1, and without the loop every position is below the size so it maps
        // to itself.
        final BannerData data = list.get(position % list.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setContentDescription(data.getTitle());
        MainApplication.IMAGE_CACHE.get(data.getLitpic(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // These extras match what NewsDetailActivity reads, and aid must be numeric
                // because that page parses it as an int.
                intent.putExtra("aid", data.getAid());
                intent.putExtra("title", data.getTitle());
                intent.putExtra("litpic", data.getLitpic());
                context.startActivity(intent);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
