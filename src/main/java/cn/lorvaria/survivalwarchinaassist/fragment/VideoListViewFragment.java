/*
 * Shows a paged video list for the type id in the arguments, with up to three feed ads spliced
 * into the first pages. onCreateView binds the views and sets up a feed ad listener; when the ad
 * load succeeds or fails, getDataTask queues the first Volley request, so the ads are known before
 * page 1 is shown. Each response hands its view changes to a MessageHandler built on the main
 * looper, and that mission updates pageNo and newsList, which onRefresh and onLoadMore also use.
 * Pull-to-refresh clears the list and restarts at page 1, and pull-up loads the next page while
 * responses report more.
 */
package cn.lorvaria.survivalwarchinaassist.fragment;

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
import cn.lorvaria.survivalwarchinaassist.adapter.VideosListViewAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as its own XListView listener, so the list's pull gestures call onRefresh and onLoadMore
 * below.
 */
public class VideoListViewFragment extends Fragment implements XListView.IXListViewListener {
    private int typeid;
    /**
     * Page the next request asks for; only a non-empty response advances it, and its value after
     * advancing decides which ad, if any, joins that page.
     */
    private int pageNo = 1;
    private boolean next = false;
    private View view;
    private XListView listView;
    private RequestQueue mQueue;
    private Handler messageHandler;
    /**
     * Typed as NativeResponse but filled, through an unchecked cast, with parsed page items plus
     * ads; the adapter gets this same instance, so appends show after notifyDataSetChanged.
     */
    private List<NativeResponse> newsList;
    private VideosListViewAdapter videosListViewAdapter;
    private ProgressBar proLoading;
    private RelativeLayout layoutNoresult;
    /**
     * Ads from a successful ad load; after a failed load it stays the empty list set here, and
     * then no ad is spliced in.
     */
    public List<NativeResponse> listsad = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_list_fragment, container, false);

        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        newsList = new ArrayList<>();
        // Falls back to 0 when no "typeid" argument was set, though getArguments itself must not
        // be null.
        typeid = getArguments().getInt("typeid", 0);
        initView();
        // 先加载信息流广告，加载成功或失败后都开始请求视频列表
        BaiduNative.BaiduNativeNetworkListener listen = new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                listsad = list;
                // 当广告返回后自动开始视频页的请求
                getDataTask(true);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                getDataTask(true);
            }
        };

        new BaiduListAd(getActivity(), listen);
        return view;
    }

    private void initView() {
        listView = view.findViewById(R.id.listview);
        proLoading = view.findViewById(R.id.progress_list);
        layoutNoresult = view.findViewById(R.id.news_none_result_layout);

        // Pull-up starts disabled and is turned on only when a response sets next.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * Reads pageNo at call time with a page size of 10, e.g. pageNo 2 and id 5 give page=2 and
     * typeid=5.
     */
    private String getUrl(int id) {
        return "http://assistapi.example/index.php?m=Article&a=lists&pageSize=10&page=" + pageNo + "&typeid=" + id;
    }

    // 视频访问请求
    private void getDataTask(final boolean isDropDown) {
        String raidersURL = getUrl(typeid);
        JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL,
            null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    final Object[] object = NetAddress.getNewsRaidersData(response);
                    next = (boolean) object[0];

                    Message message = Message.obtain();

                    message.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            // An empty or absent page shows the no-result layout, disables
                            // pull-to-refresh and leaves pageNo as it was; pull-up is then set
                            // from next below.
                            if (object[1] != null && ((List) object[1]).size() > 0) {
                                layoutNoresult.setVisibility(View.GONE);
                                // pageNo is advanced before the ad checks, so pageNo 2 below means
                                // the page just received was page 1.
                                pageNo++;
                                List<NativeResponse> ads = listsad;
                                List<NativeResponse> listPs = (List<NativeResponse>) object[1]; // 视频数据集合
                                // adps is 0 to 9 and values under 3 are raised by 2, so count
                                // lands in 2 to 9: adps 1 gives 3, adps 5 stays 5. The ad goes in
                                // at index count, or is appended when count is not below the page
                                // size, e.g. count 7 on a 5-item page.
                                int adps = new Random().nextInt(10);
                                int count = 0;
                                if (adps < 3) {
                                    count = adps + 2;
                                } else {
                                    count = adps;
                                }
                                // 广告开始添加项位置
                                if (ads.size() == 1 && pageNo == 2) {
                                    if (count >= listPs.size()) {
                                        listPs.add(ads.get(0));
                                    } else {
                                        listPs.add(count, ads.get(0));
                                    }
                                }
                                if (ads.size() == 2) {
                                    if (pageNo == 2) {
                                        if (count >= listPs.size()) {
                                            listPs.add(ads.get(0));
                                        } else {
                                            listPs.add(count, ads.get(0));
                                        }
                                    } else if (pageNo == 3) {
                                        if (count >= listPs.size()) {
                                            listPs.add(ads.get(1));
                                        } else {
                                            listPs.add(count, ads.get(1));
                                        }
                                    }
                                }
                                if (ads.size() == 3) {
                                    if (pageNo == 2) {
                                        if (count >= listPs.size()) {
                                            listPs.add(ads.get(0));
                                        } else {
                                            listPs.add(count, ads.get(0));
                                        }
                                    } else if (pageNo == 3) {
                                        if (count >= listPs.size()) {
                                            listPs.add(ads.get(1));
                                        } else {
                                            listPs.add(count, ads.get(1));
                                        }
                                    } else if (pageNo == 4) {
                                        if (count >= listPs.size()) {
                                            listPs.add(ads.get(2));
                                        } else {
                                            listPs.add(count, ads.get(2));
                                        }
                                    }
                                }
                                // A refresh appends too, since onRefresh has already cleared
                                // newsList before the request.
                                newsList.addAll(listPs);

                                // The adapter is created on the first non-empty page and bound to
                                // newsList; later pages only notify it.
                                if (videosListViewAdapter == null) {
                                    videosListViewAdapter = new VideosListViewAdapter(getActivity(), newsList, listView, 1);
                                    listView.setAdapter(videosListViewAdapter);
                                } else {
                                    videosListViewAdapter.notifyDataSetChanged();
                                }
                                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
                                listView.setRefreshTime("更新于" + formatter.format(new Date()));
                            } else {
                                layoutNoresult.setVisibility(View.VISIBLE);
                                listView.setPullLoadEnable(false);
                                listView.setPullRefreshEnable(false);
                            }
                            // Runs after both branches, so even an empty page leaves pull-up
                            // enabled when next is set.
                            if (next) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }

                            // Refreshes and the initial load pass true and scroll back to the top
                            // of the list.
                            if (isDropDown) {
                                listView.smoothScrollToPosition(0);
                            }
                            proLoading.setVisibility(View.GONE);
                            // Both indicators are stopped on each response, so whichever pull
                            // started the request has its header or footer closed.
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
                        // Stops both pull indicators as the response path does, so a failed pull
                        // does not leave its header or footer spinning.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        ToastUtils.show(getActivity(), "请检查网络是否连接正常");
                    }
                };
                messageHandler.sendMessage(message);
            }
        }) {
            // 2000 ms timeout, 10 retries and backoff multiplier 1.0, so each retry keeps the 2000
            // ms timeout and up to 11 attempts run before the error listener; getRetryPolicy
            // returns this instance.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

            {
                setRetryPolicy(retryPolicy);
            }

            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        // Allows Volley to store this response in its cache and answer later identical requests
        // from it.
        jrequest.setShouldCache(true);
        mQueue.add(jrequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and the activity session for one analytics service and pauses the fragment
        // for the other; onResume makes the matching calls in the same pattern.
        MobclickAgent.onPageEnd("VideoFragment");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoFragment");
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }

    @Override
    public void onRefresh() {
        // Reset the page and clear the list before requesting, so the response rebuilds the list
        // from page 1. The list is told of the clear at once, as it lays out again before the
        // response.
        pageNo = 1;
        newsList.clear();
        if (videosListViewAdapter != null) {
            videosListViewAdapter.notifyDataSetChanged();
        }
        getDataTask(true);
    }

    @Override
    public void onLoadMore() {
        // Uses pageNo as the last non-empty response left it, so the request asks for the page
        // after the last one shown.
        getDataTask(false);
    }


}
