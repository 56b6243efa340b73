/*
 * Shows a paged list of articles for one type id, fetched as JSON through Volley and reloaded when
 * the list is pulled down. onCreateView reads the type id from the arguments, binds the views,
 * hooks the drop-down listener and starts the first load. Each load is a GetDataTask whose
 * background step only queues a request. Its listeners wrap every view change in a
 * MessageHandler.HandlerMission sent to a handler built on the main looper. pageNo and newsList
 * are shared across loads: a drop-down load resets pageNo to 1 and replaces the list, a
 * bottom-click load appends, and a non-empty page that reports a next page advances pageNo.
 */
package cn.lorvaria.survivalwarchinaassist.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import cn.lorvaria.survivalwarchinaassist.R;
import cn.lorvaria.survivalwarchinaassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;
import cn.lorvaria.survivalwarchinaassist.util.MessageHandler;
import cn.lorvaria.survivalwarchinaassist.util.NetAddress;
import cn.lorvaria.survivalwarchinaassist.util.ToastUtils;
import cn.lorvaria.survivalwarchinaassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The type id constructor puts it in the fragment arguments, so that a fragment the system
 * recreates through the no-arg constructor loads the same list. The lint check for non-default
 * fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class SYZLFragment extends Fragment {

    /**
     * Built on the main looper in onCreateView; both request listeners post their view changes
     * through it rather than touching views directly.
     */
    private Handler messageHandler;
    /**
     * Read from the "typeid" argument and sent as the arcenumid query parameter.
     */
    private int typeid;
    private int pageNo = 1; //页码
    /**
     * pageNo as it stood before a drop-down load. One that fails keeps the list, so it puts this
     * back.
     */
    private int pageNoBeforeDropDown = 1;
    /**
     * Taken from element 0 of each parsed response and read by that response's mission to choose
     * between keeping paging open and closing the footer.
     */
    private boolean next = false; //初始化是否有下一页
    private String key = "";
    private View view;
    private DropDownListView listView;
    private RequestQueue mQueue;
    /**
     * Backs the adapter. A drop-down response swaps in the response's list and a new adapter, a
     * load-more response appends to it, and the error mission checks it for emptiness.
     */
    private List<NewsRaiders> newsList;
    private NewsRaidersAdapter newsRaidersAdapter;
    private ProgressBar proLoading;
    private RelativeLayout layoutNoresult;


    /**
     * onCreateView calls getArguments().getInt, so a fragment made with this constructor needs its
     * arguments in place before its view is created.
     */
    public SYZLFragment() {
    }

    public SYZLFragment(int tid) {
        Bundle bundle = new Bundle();
        bundle.putInt("typeid", tid);
        setArguments(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shiyongzl_list, container, false);

        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        typeid = getArguments().getInt("typeid");
        newsList = new ArrayList<NewsRaiders>();

        initView();

        initData();
        // The first load counts as a drop-down, so its response installs the adapter and the
        // bottom listener that later load-more tasks rely on.
        new GetDataTask(true).execute();

        return view;
    }

    private void initView() {
        listView = view.findViewById(R.id.listview);
        proLoading = view.findViewById(R.id.progress_list);
        layoutNoresult = view.findViewById(R.id.news_none_result_layout);
    }

    private void initData() {
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // The page resets to 1 before reloading. A successful response with items advances
                // it again, and a failed one puts it back.
                pageNoBeforeDropDown = pageNo;
                pageNo = 1;
                new GetDataTask(true).execute();
            }
        });

    }

    /**
     * Reads pageNo at call time, so pageNo must already hold the wanted page when a task runs;
     * page size is fixed at 20. Example: pageNo 3 and id 7 give page=3 and arcenumid=7.
     */
    private String getUrl(int id) {
        return "http://assistapi.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo + "&arcenumid=" + id + "&keyword=" + key;
    }

    /**
     * One list load; isDropDown selects between replacing the list from page 1 and appending the
     * page pageNo names.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {

        private boolean isDropDown;

        public GetDataTask(boolean isDropDown) {
            this.isDropDown = isDropDown;
        }

        // 后台处理部分
        @Override
        protected List<NewsRaiders>
        doInBackground(Void... params) {
            // Only builds and queues a Volley request and returns at once; the data arrives later
            // through the listeners below, not through this method's return value.
            String raidersURL = getUrl(typeid);
            JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            final Object[] object = NetAddress.getNewsRaidersData(response);
                            // next is written here, before the mission runs, and the mission reads
                            // it when it executes.
                            next = (boolean) object[0];

                            Message message = Message.obtain();

                            message.obj = new MessageHandler.HandlerMission() {
                                @Override
                                public void exec() {
                                    layoutNoresult.setVisibility(View.GONE);
                                    if (next) {
                                        // Only a non-empty page moves pageNo on, so the next
                                        // load-more asks for the page after the one just shown.
                                        if (object[1] != null && ((List<NewsRaiders>) object[1]).size() > 0) {
                                            pageNo++;
                                            // On drop-down success the list re-enables its
                                            // drop-down and bottom styles and gets a bottom
                                            // listener whose load-more tasks use the advanced
                                            // pageNo.
                                            if (isDropDown) {
                                                listView.setDropDownStyle(true);
                                                listView.setOnBottomStyle(true);
                                                listView.setOnBottomListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new GetDataTask(false).execute();
                                                    }
                                                });
                                                newsList = (List<NewsRaiders>) object[1];
                                                newsRaidersAdapter = new NewsRaidersAdapter(getActivity(), newsList, listView, 1);
                                                listView.setAdapter(newsRaidersAdapter);

                                                // The drop-down header is closed with a "更新于" prefix
                                                // followed by the month, day and time of this
                                                // response.
                                                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
                                                listView.onDropDownComplete("更新于" + formatter.format(new Date()));
                                            } else {
                                                newsList.addAll((List<NewsRaiders>) object[1]);
                                                newsRaidersAdapter.notifyDataSetChanged();
                                                listView.onBottomComplete();
                                            }
                                        } else {
                                            // next set but the page empty: the footer closes, and
                                            // the no-result layout shows over whatever list is
                                            // present.
                                            listView.setHasMore(false);
                                            listView.onBottomComplete();
                                            layoutNoresult.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // Without a next page the footer is closed. A drop-down
                                        // load makes the list this response's items, and a
                                        // load-more appends them.
                                        if (isDropDown) {
                                            newsList = (List<NewsRaiders>) object[1];
                                            newsRaidersAdapter = new NewsRaidersAdapter(getActivity(), newsList, listView, 1);
                                            listView.setAdapter(newsRaidersAdapter);
                                        } else {
                                            newsList.addAll((List<NewsRaiders>) object[1]);
                                            newsRaidersAdapter.notifyDataSetChanged();
                                        }

                                        listView.setHasMore(false);
                                        listView.onBottomComplete();
                                    }
                                    proLoading.setVisibility(View.GONE);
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
                            listView.onBottomComplete();
                            // A failed drop-down puts back the page it reset, unless an answer has
                            // moved it on since.
                            if (isDropDown && pageNo == 1) {
                                pageNo = pageNoBeforeDropDown;
                            }
                            ToastUtils.show(getActivity(), "请检查网络是否连接正常");
                        }
                    };
                    messageHandler.sendMessage(message);
                }
            }) {
                // Volley's default policy with a 2000 ms timeout, 10 retries and backoff
                // multiplier 1.0, so each retry keeps the 2000 ms timeout and a request is tried
                // up to 11 times before the error listener runs; getRetryPolicy returns this same
                // instance.
                RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

                {
                    setRetryPolicy(retryPolicy);
                }

                public RetryPolicy getRetryPolicy() {
                    return retryPolicy;
                }
            };
            // Allows Volley to store this response in its cache and answer later identical
            // requests from it.
            jrequest.setShouldCache(true);
            mQueue.add(jrequest);

            return newsList;
        }
    }

    /**
     * Pause and resume report this page to both analytics services under the name "SYZLFragment",
     * as page end here and page start in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd("SYZLFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart("SYZLFragment");
    }
}
