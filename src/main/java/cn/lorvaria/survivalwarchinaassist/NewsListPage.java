/*
 * Shows a paged list of articles for the typeid passed in the starting intent, with up to three
 * native ads placed among the first pages. onCreate hands BaiduListAd a native-ad listener, and
 * only that listener's callbacks start the first page load, on success or failure, so the ads are
 * known before any page is merged. getDataTask fetches one page with Volley and posts the UI work
 * to messageHandler on the main looper, where ads are inserted, rows are appended to newsList and
 * the pull controls are set. Pull-to-refresh resets pageNo and the list before loading page 1
 * again, and pull-up loads the page that pageNo names.
 */
package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.survivalwarchinaassist.adapter.NewsRaidersAdapterAd;
import cn.lorvaria.survivalwarchinaassist.util.AppManager;
import cn.lorvaria.survivalwarchinaassist.util.BaiduListAd;
import cn.lorvaria.survivalwarchinaassist.util.MessageHandler;
import cn.lorvaria.survivalwarchinaassist.util.NetAddress;
import cn.lorvaria.survivalwarchinaassist.util.ToastUtils;
import cn.lorvaria.survivalwarchinaassist.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 资讯列表
 */
public class NewsListPage extends Activity implements XListView.IXListViewListener {
    /**
     * Pull list whose refresh and load-more switches are set again after each answer, from the
     * next flag and from whether the page had rows.
     */
    private XListView listView;
    private RelativeLayout layoutNoresult, rl_content;
    private ProgressBar proLoading;
    private EditText searched;
    private NewsRaidersAdapterAd newsRaidersAdapter;
    /**
     * Rows shown by the adapter, articles and ad responses mixed in display order; assigned only
     * in onCreate and changed in place afterwards.
     */
    private List<NativeResponse> newsList;
    private RequestQueue mQueue;
    /**
     * Server's flag that a further page exists, taken from element 0 of the parsed response; it
     * decides whether pull-up loading is enabled.
     */
    private boolean next = false;
    private int typeid;
    private String title;
    /**
     * Page the next request asks for. It starts at 1 and is advanced only after a non-empty page,
     * so once page k is merged it equals k + 1; the ad placement relies on this.
     */
    private int pageNo = 1;
    private ImageView btn_back;
    private Button btn_search;
    private ImageView cancle;
    /**
     * Built on the main looper; network callbacks post HandlerMission objects to it so that view
     * changes run on the UI thread.
     */
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        newsList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras, because bundle is used without a null check;
        // typeid goes into every page request and is passed on to the search page.
        typeid = bundle.getInt("typeid");
        title = bundle.getString("title");
        initView();
        // the list is loaded once the ads have been fetched, whether that succeeds or not
        BaiduNative.BaiduNativeNetworkListener listen = new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                getDataTask(true);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Kept for getDataTask, which places these ads by index on pages 1 to 3; when
                // loading fails, listsad stays empty and no ads are added.
                listsad = list;
                getDataTask(true);
            }
        };
        ad = new BaiduListAd(this, listen);
        AppManager.getAppManager().addActivity(this);
    }

    private void initView() {
        searched = findViewById(R.id.searched);
        btn_search = findViewById(R.id.btn_search);
        cancle = findViewById(R.id.cancle);
        rl_content = findViewById(R.id.rl_content);
        listView = findViewById(R.id.listview);
        btn_back = findViewById(R.id.btn_back);
        proLoading = findViewById(R.id.progress_list);
        layoutNoresult = findViewById(R.id.news_none_result_layout);
        // Load-more stays off until an answer reports a next page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard before leaving, using whichever view holds focus.
                hideInputMethod();
                finish();
            }
        });
        // Clears both the text and the hint; this field does not search by itself, because every
        // way into it opens SearchPage.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searched.setText("");
                searched.setHint("");
            }
        });
        // Sends typeid and a type extra of "typeid", the same pair that the field's focus and
        // click listeners send.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsListPage.this, SearchPage.class);
                intent.putExtra("typeid", typeid);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
        searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {// 此处为得到焦点时的处理内容
                    // Dropping focusability clears the focus, and setFocusableInTouchMode(true)
                    // makes the field focusable again, so a later touch can gain focus and open
                    // the search page once more.
                    searched.setFocusable(false);
                    searched.setFocusableInTouchMode(true);
                    Intent intent = new Intent(NewsListPage.this, SearchPage.class);
                    intent.putExtra("typeid", typeid);
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                }
            }
        });

        searched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsListPage.this, SearchPage.class);
                intent.putExtra("typeid", typeid);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
    }

    private BaiduListAd ad;
    /**
     * Ads returned by the listener. Only sizes 1, 2 and 3 are used, read by index 0, 1 and 2.
     */
    public List<NativeResponse> listsad = new ArrayList<>();

    /**
     * Reads the pageNo field rather than a parameter, so pageNo must already name the wanted page;
     * the query asks for 10 rows of the given type id.
     */
    private String getUrl(int typeId) {
                return "http://api.assist.example/index.php?m=Article&a=lists&pageSize=10&page=" + pageNo + "&typeid="
                        + typeId;
    }

    private String initEncode(String keyword) {
        String keywordEncode = "";
        try {
            keywordEncode = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("", "");
        }
        return keywordEncode;
    }

    /**
     * Requests the page that pageNo names. isDropDown is true for the first load and for refresh,
     * and it scrolls the list back to the top once the answer is shown.
     */
    private void getDataTask(final boolean isDropDown) {
        String raidersURL = getUrl(typeid);
        JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                final Object[] object = NetAddress.getNewsRaidersData(response);
                // Element 0 is the next-page flag and element 1 the article list; the flag is
                // stored before the UI mission runs.
                next = (Boolean) object[0];

                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        if (object[1] != null && ((List) object[1]).size() > 0) {
                            layoutNoresult.setVisibility(View.GONE);
                            // Advanced before the ad checks, so below pageNo == 2 means page 1 was
                            // just received, 3 means page 2 and 4 means page 3.
                            pageNo++;

                            List<NativeResponse> adlist = listsad;
                            List<NativeResponse> listPs = (List<NativeResponse>) object[1];
                            // 指定随机数产生的范围0-9，意思是生成一个0-9之间的int类型随机数
                            int adps = new Random().nextInt(10);
                            // 如果小于3，则加2，避免了首条广告出现在前两条列表中的概率
                            if (adps < 3) {
                                // adps therefore ends up in 2..9: for example 0 becomes 2 and 2
                                // becomes 4, while 3 to 9 stay as they are.
                                adps += 2;
                            }
                            // 一条广告要上墙的情况
                            if (adlist.size() == 1 && pageNo == 2) {// 第一页
                                // A short page gets the ad appended: with adps 7 and only 5
                                // articles the ad goes last, at index 5, while with 10 articles it
                                // goes at index 7, the eighth row.
                                if (adps >= listPs.size()) {
                                    listPs.add(adlist.get(0));
                                } else {
                                    listPs.add(adps, adlist.get(0));
                                }
                            }

                            // 两条广告要上墙的情况
                            if (adlist.size() == 2) {
                                // With two ads, the first goes on page 1 and the second on page 2,
                                // at most one per page.
                                if (pageNo == 2) {// 第一页
                                    if (adps >= listPs.size()) {
                                        listPs.add(adlist.get(0));
                                    } else {
                                        listPs.add(adps, adlist.get(0));
                                    }
                                } else if (pageNo == 3) {// 第二页
                                    if (adps >= listPs.size()) {
                                        listPs.add(adlist.get(1));
                                    } else {
                                        listPs.add(adps, adlist.get(1));
                                    }
                                }
                            }

                            // 三条广告要上墙的情况
                            if (adlist.size() == 3) {
                                // With three ads, page k (1 to 3) gets the ad at index k - 1; ad
                                // lists of any other size add nothing.
                                if (pageNo == 2) {// 第一页
                                    if (adps >= listPs.size()) {
                                        listPs.add(adlist.get(0));
                                    } else {
                                        listPs.add(adps, adlist.get(0));
                                    }
                                } else if (pageNo == 3) {// 第二页
                                    if (adps >= listPs.size()) {
                                        listPs.add(adlist.get(1));
                                    } else {
                                        listPs.add(adps, adlist.get(1));
                                    }
                                } else if (pageNo == 4) {// 第三页
                                    if (adps >= listPs.size()) {
                                        listPs.add(adlist.get(2));
                                    } else {
                                        listPs.add(adps, adlist.get(2));
                                    }
                                }
                            }
                            // Appended, so earlier pages and their ads keep their places.
                            newsList.addAll(listPs);

                            // The adapter is built on the first non-empty page only; later pages
                            // just notify it that newsList grew.
                            if (newsRaidersAdapter == null) {
                                newsRaidersAdapter = new NewsRaidersAdapterAd(NewsListPage.this,newsList, listView,1);
                                listView.setAdapter(newsRaidersAdapter);
                            } else {
                                newsRaidersAdapter.notifyDataSetChanged();
                            }
                            // Shown as the pull header's last-update time for this answer.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                            listView.setRefreshTime("更新于" + sdf.format(new Date()));
                        } else {
                            // An empty page turns refresh off, and nothing in this class turns it
                            // back on; load-more is decided again below from next.
                            layoutNoresult.setVisibility(View.VISIBLE);
                            listView.setPullLoadEnable(false);
                            listView.setPullRefreshEnable(false);
                        }
                        if (next) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        if (isDropDown) {
                            listView.smoothScrollToPosition(0);
                        }
                        proLoading.setVisibility(View.GONE);
                        // Both are stopped whatever kind of load this was, because one method
                        // serves both.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                };
                messageHandler.sendMessage(message);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        proLoading.setVisibility(View.GONE);
                        // The list that is already shown stays in view.
                        if (newsList.isEmpty()) {
                            layoutNoresult.setVisibility(View.VISIBLE);
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        ToastUtils.show(NewsListPage.this, "请检查网络是否连接正常");
                    }
                };
                messageHandler.sendMessage(message);
            }

        }) {
            // The field initializer runs before the block below, so the block sets a non-null
            // policy: a 2000 ms first timeout and up to 10 retries, with a backoff multiplier of
            // 1.0 that makes Volley double the timeout on each retry.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

            {
                setRetryPolicy(retryPolicy);
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        // Lets Volley store the response in its cache.
        jrequest.setShouldCache(true);
        mQueue.add(jrequest);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // The page name must match the one used in onPause, so that the start and end calls pair
        // up.
        MobclickAgent.onPageStart("NewsListPage");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd("NewsListPage");
        MobclickAgent.onPause(this);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onRefresh() {
        // Both resets must come before the request, so the response fills an empty list as page 1.
        // Ads are inserted again because pageNo returns to 2 after that page. The list is told of
        // the clear at once, as it lays out again before the response.
        pageNo = 1;
        newsList.clear();
        if (newsRaidersAdapter != null) {
            newsRaidersAdapter.notifyDataSetChanged();
        }
        getDataTask(true);
    }

    @Override
    public void onLoadMore() {
        // pageNo already points past the last merged page, so this fetches the next one without
        // scrolling back to the top.
        getDataTask(false);
    }
}
