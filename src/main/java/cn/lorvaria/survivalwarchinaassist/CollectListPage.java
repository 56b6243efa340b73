/*
 * Turns each CollectData row from CollectDao into a NewsRaiders and hands the list to
 * NewsRaidersAdapter. onCreate only builds the fixed views; the rows are rebuilt in onResume.
 */
package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.survivalwarchinaassist.dao.CollectDao;
import cn.lorvaria.survivalwarchinaassist.data.CollectData;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites: the collected articles, read again on every resume so an uncollected article
 * drops out. Tapping one opens it.
 */
public class CollectListPage extends Activity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_list);
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
        listView = findViewById(R.id.lv_collect);
        // ListView shows tv_empty instead of rows whenever the adapter has no items, so an empty
        // favourites table needs no special case.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<NewsRaiders> list = new ArrayList<>();
        for (CollectData data : CollectDao.getInstance(this).getCollectList()) {
            NewsRaiders news = new NewsRaiders();
            // CollectData keeps aid as an int while NewsRaiders wants a string, so 1024 becomes
            // "1024"; arcurl has no counterpart here and is dropped.
            news.setAid(String.valueOf(data.getAid()));
            news.setTitle(data.getTitle());
            news.setShortTitle(data.getShortTitle());
            news.setDesc(data.getDesc());
            news.setPubdate(data.getPubdate());
            news.setLitpic(data.getLitpic());
            list.add(news);
        }
        // A new adapter each time, so the rows match the table as it is now, including deletions
        // made on the article page.
        listView.setAdapter(new NewsRaidersAdapter(this, list, listView, 1));
    }
}
