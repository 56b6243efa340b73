/*
 * Shows one category of articles as a grid that grows page by page from a JSON list service, and
 * opens an article's detail screen on tap. onCreateView reads the category id from the arguments
 * and finds the views. It then asks for page 1 through initData, wires the item clicks, and adds a
 * scroll listener that asks for each later page. Every response or failure is wrapped as a
 * MessageHandler mission and posted to a main-looper handler, and only that mission touches the
 * list and views. The listener and the callbacks share isStatus, next and pageNo, and those three
 * fields decide when another page may be asked for.
 */
package cn.lorvaria.survivalwarchinaassist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import cn.lorvaria.survivalwarchinaassist.NewsDetailActivity;
import cn.lorvaria.survivalwarchinaassist.R;
import cn.lorvaria.survivalwarchinaassist.adapter.TongYongListAdapter;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;
import cn.lorvaria.survivalwarchinaassist.util.MessageHandler;
import cn.lorvaria.survivalwarchinaassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The typeid constructor puts it in the fragment arguments, so that a fragment the system recreates
 * through the no-arg constructor loads the same grid. Lint's check for the other constructor is
 * switched off.
 */
@SuppressLint("ValidFragment")
public class GQFragment extends Fragment {

    private GridView gridView;
    private RequestQueue mQueue;
    private TongYongListAdapter tongyongAdapter;
    private List<NewsRaiders> tongyongList;
    private View view;
    private Handler messageHandler;
    private RelativeLayout noResult;
    private RelativeLayout loadMoreView;
    private View loadingTishi;
    /**
     * Cleared while a later-page request is in flight, so the scroll listener starts at most one
     * at a time; the append mission or the error listener sets it back to true.
     */
    private boolean isStatus = true;
    /**
     * Holds the server's last "next" flag. It starts true, and once a response reports false,
     * scrolling never asks for another page.
     */
    private boolean next = true;
    /**
     * The page most recently asked for; page 1 is fetched by initData, so the scroll listener
     * begins at 2.
     */
    private int pageNo = 1;
    private int typeid;


    /**
     * Sets no arguments, yet onCreateView reads typeid from them, so a fragment built this way
     * needs its arguments set before its view is created.
     */
    public GQFragment() {
    }

    public GQFragment(int typeid) {
        Bundle bundle = new Bundle();
        bundle.putInt("typeid", typeid);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.guanqia_list, container, false);
        // Missions sent here run on the main thread, which is why every view and list change is
        // wrapped as a mission rather than done in the callback.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        typeid = getArguments().getInt("typeid");
        // This list is the one the adapter is built on, so later pages can be appended to it and
        // shown by notifyDataSetChanged alone.
        tongyongList = new ArrayList<NewsRaiders>();
        initView();
        initData();
        initClick();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 读取最后一个可视的item。如果最后一个item等于count-1。说明是到了最后一个item.
                if (view.getLastVisiblePosition() == (view.getCount() - 1) && isStatus && next) {
                    isStatus = false;
                    // With pageSize=20, page 2 asks for items 21–40, page 3 for items 41–60, and
                    // so on. A failed request takes the page back.
                    pageNo = pageNo + 1;
                    String url = "http://api.assistant.example/index.php?m=Article&a=lists&pageSize=20&typeid=" + typeid + "&page=" + pageNo;
                    final JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            try {
                                // If the key is missing or not a boolean, the exception is only
                                // printed, next keeps its old value, and the page is still
                                // appended.
                                next = response.getBoolean("next");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            msg.obj = new MessageHandler.HandlerMission() {

                                @Override
                                public void exec() {
                                    // Parsed rows are added to the end, after the pages already
                                    // shown.
                                    tongyongList.addAll(NetAddress.getTujianData(response));
                                    if (!next) {
                                        // The footer is hidden only once the server says no page
                                        // follows; it stays up while next is true.
                                        loadMoreView.setVisibility(View.GONE);
                                    }
                                    tongyongAdapter.notifyDataSetChanged();
                                    isStatus = true;
                                }
                            };
                            messageHandler.sendMessage(msg);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Takes pageNo back, so the next scroll to the end asks for the same
                            // page again.
                            pageNo = pageNo - 1;
                            isStatus = true;
                            errorLogView();
                        }
                    }) {
                        // One policy for the request's life, set on it as well, so that both its
                        // timeouts and its retry count, which adds up over the attempts, come from it.
                        RetryPolicy retryPolicy = new DefaultRetryPolicy(2 * 1000, 10, 1.0F);

                        {
                            setRetryPolicy(retryPolicy);
                        }

                        @Override
                        public RetryPolicy getRetryPolicy() {
                            return retryPolicy;
                        }
                    };
                    // Lets Volley keep the response in its cache, so a repeated request for the
                    // same page URL can be answered from it.
                    jor.setShouldCache(true);
                    mQueue.add(jor);

                }
            }

        });
        return view;
    }

    private void initView() {
        loadMoreView = view.findViewById(R.id.layout_loading);
        gridView = view.findViewById(R.id.grid_tongyong);
        noResult = view.findViewById(R.id.tongyong_none_result_layout);
        loadingTishi = view.findViewById(R.id.loading_tishi);
    }

    private void initClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("title", data.getTitle());
                intent.putExtra("litpic", data.getLitpic());
                intent.putExtra("aid", data.getAid());
                startActivity(intent);
            }

        });
    }

    public void initData() {
        // The first page has a fixed page=1 and 20 rows, matching the pageSize the scroll listener
        // uses for later pages.
        String url = "http://api.assistant.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + typeid;
        final JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    next = response.getBoolean("next");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {

                    @Override
                    public void exec() {
                        tongyongList.addAll(NetAddress.getTujianData(response));
                        // The adapter is created only here, on the first page's response; the
                        // scroll listener's mission relies on it to redraw later pages.
                        tongyongAdapter = new TongYongListAdapter(getActivity(), tongyongList);
                        if (next) {
                            loadMoreView.setVisibility(View.VISIBLE);
                        }
                        // An empty first page leaves the grid without an adapter and shows the
                        // no-result layout in its place.
                        if (!tongyongAdapter.isEmpty()) {
                            gridView.setAdapter(tongyongAdapter);
                            gridView.setVisibility(View.VISIBLE);
                            loadingTishi.setVisibility(View.GONE);
                            noResult.setVisibility(View.GONE);
                        } else {
                            noResult.setVisibility(View.VISIBLE);
                            loadingTishi.setVisibility(View.GONE);
                        }
                    }
                };
                messageHandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorLogView();
            }
        }) {
            // With the first timeout at 2000 ms and a multiplier of 1.0, each retry doubles the
            // timeout (2 s, 4 s, 8 s, and so on) for up to 10 retries before the error listener
            // runs.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(2 * 1000, 10, 1.0F);

            {
                setRetryPolicy(retryPolicy);
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        jor.setShouldCache(true);
        mQueue.add(jor);
    }

    /**
     * Used for any failed request, first page or later page. It hides the loading hint and shows
     * the no-result layout when the grid is empty, and leaves the grid as it is.
     */
    public void errorLogView() {
        Message msg = Message.obtain();
        msg.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {
                // A failure on a later page also hides the loading hint, but it leaves the rows
                // already shown in place.
                loadingTishi.setVisibility(View.GONE);
                if (tongyongList.isEmpty()) {
                    noResult.setVisibility(View.VISIBLE);
                }
            }
        };
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends this page's timing in both analytics libraries under the fixed name "GQFragment",
        // matching the start in onResume.
        StatService.onPause(this);
        MobclickAgent.onPageEnd("GQFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart("GQFragment");
    }
}
