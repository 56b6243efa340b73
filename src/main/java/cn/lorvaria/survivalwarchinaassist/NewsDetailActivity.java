/*
 * onCreate builds a stub NewsRaiders from the intent, reads the collected flag from CollectDao and
 * starts the detail request. The response's view update is packed into a HandlerMission and sent
 * through messageHandler, bound to the main looper; it replaces news and arcurl. The collect
 * button saves or deletes the row using whatever news and arcurl hold at that moment, then flips
 * the flag and relabels itself.
 */
package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.dao.CollectDao;
import cn.lorvaria.survivalwarchinaassist.data.CollectData;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;
import cn.lorvaria.survivalwarchinaassist.util.LogUtil;
import cn.lorvaria.survivalwarchinaassist.util.MessageHandler;
import cn.lorvaria.survivalwarchinaassist.util.NetAddress;
import cn.lorvaria.survivalwarchinaassist.util.StringUtils;
import cn.lorvaria.survivalwarchinaassist.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article page for the extra "aid": title, date and body, and a button that collects or
 * uncollects the article. Until the article arrives, the extras title and litpic stand for it.
 */
public class NewsDetailActivity extends Activity {

    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvBody;
    private Button btnCollect;
    private Handler messageHandler;
    /**
     * Starts as the stub from the extras and is replaced by the parsed article; the collect button
     * copies its fields.
     */
    private NewsRaiders news;
    /**
     * Null until the detail response has been parsed.
     */
    private String arcurl;
    /**
     * Integer form of the "aid" extra; keys the DAO rows and the detail URL.
     */
    private int aid;
    /**
     * Mirrors whether CollectDao has a row for aid; kept in step by flipping after each save or
     * delete.
     */
    private boolean collected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        Bundle bundle = getIntent().getExtras();
        news = new NewsRaiders();
        news.setAid(bundle.getString("aid"));
        news.setTitle(bundle.getString("title"));
        news.setLitpic(bundle.getString("litpic"));
        aid = Integer.parseInt(news.getAid());
        tvTitle = findViewById(R.id.tv_title);
        tvDate = findViewById(R.id.tv_date);
        tvBody = findViewById(R.id.tv_body);
        btnCollect = findViewById(R.id.btn_collect);
        tvTitle.setText(news.getTitle());
        // Any row returned for aid counts as collected; an empty result means not collected.
        collected = !CollectDao.getInstance(this).queryCollectData(aid).isEmpty();
        showCollectState();
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collected) {
                    CollectDao.getInstance(NewsDetailActivity.this).delete(aid);
                    ToastUtils.show(NewsDetailActivity.this, "已取消收藏");
                } else {
                    // Before the article has arrived, only aid, title and litpic have been set on
                    // news and arcurl is null, so the saved row carries just those.
                    CollectData data = new CollectData();
                    data.setAid(aid);
                    data.setTitle(news.getTitle());
                    data.setShortTitle(news.getShortTitle());
                    data.setDesc(news.getDesc());
                    data.setPubdate(news.getPubdate());
                    data.setLitpic(news.getLitpic());
                    data.setArcurl(arcurl);
                    CollectDao.getInstance(NewsDetailActivity.this).saveCollectData(data);
                    ToastUtils.show(NewsDetailActivity.this, "收藏成功");
                }
                // Flipped only after the DAO call returns, so the label matches the state just
                // written.
                collected = !collected;
                showCollectState();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadArticle();
    }

    private void showCollectState() {
        btnCollect.setText(collected ? "取消收藏" : "收藏");
    }

    private void loadArticle() {
        // The integer aid goes straight into the query; aid 57 ends the URL with "&aid=57".
        String url = "http://api.appsite.example/index.php?m=Article&a=detail&aid=" + aid;
        MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        try {
                            // A response without a data object throws here; the error is only
                            // logged, and the title from the extras stays with no date or body.
                            JSONObject data = response.getJSONObject("data");
                            news = NetAddress.getNewsRaiders(data);
                            // optString gives an empty string when arcurl is absent, so after a
                            // successful load arcurl is not null.
                            arcurl = data.optString("arcurl");
                            tvTitle.setText(news.getTitle());
                            tvDate.setText(StringUtils.friendly_time2(news.getPubdate()));
                            tvBody.setText(Html.fromHtml(data.optString("body")));
                        } catch (JSONException e) {
                            LogUtil.error(e);
                        }
                    }
                };
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure only shows the network toast; nothing is retried and the stub
                // title remains.
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(NewsDetailActivity.this, "请检查网络是否连接正常");
                    }
                };
                messageHandler.sendMessage(message);
            }
        }));
    }
}
