package cn.lorvaria.survivalwarchinaassist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.adapter.PagerSlidingTabVideosAdapter;

/**
 * Videos: three tabs of video lists (PagerSlidingTabVideosAdapter).
 */
public class SPXSPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager);
        ((TextView) findViewById(R.id.tv_title)).setText("视频");
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerSlidingTabVideosAdapter(getSupportFragmentManager()));
        // Every tab keeps its fragment view, and so the list that its fragment built once.
        pager.setOffscreenPageLimit(pager.getAdapter().getCount());
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
