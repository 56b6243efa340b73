/*
 * Shows one category's articles in a pull-to-refresh list, ten per page, with native ads mixed
 * into the first pages. The first request waits until the ad load either succeeds or fails, and
 * then runs as a drop-down load; later pages are requested from the list's bottom control.
 * getDataTask sends the Volley request, and setView parses the answer and posts the list changes
 * to a main-looper handler, where pageNo and newsList are updated. A refresh that fails restores
 * the page number that was saved when the refresh began.
 */
package cn.lorvaria.survivalwarchinaassist.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import cn.lorvaria.survivalwarchinaassist.R;
import cn.lorvaria.survivalwarchinaassist.adapter.VideosListViewPicAdapter;
import cn.lorvaria.survivalwarchinaassist.util.BaiduListAd;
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

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class VideoListViewPicFragment extends Fragment {

    private View view;
    /**
     * Raises the pull-to-refresh callback; its bottom style, bottom listener and more flag are all
     * set from setView.
     */
    private DropDownListView listView;
    private VideosListViewPicAdapter videosListViewPicAdapter;
    /**
     * Rows that back the adapter. A refresh with more pages replaces this list, a refresh of the
     * last page clears and refills it, and later pages are appended to it.
     */
    private List<NativeResponse> newsList;

    private ProgressBar proLoading;
    private RelativeLayout layoutNoresult;
    /**
     * The page the next request asks for. setView increments it only when the server reports more
     * pages, so after the first of several pages it is 2.
     */
    private int pageNo = 1;
    /**
     * pageNo as it stood before a pull-to-refresh. A refresh that fails keeps the list, so it puts
     * this back.
     */
    private int pageNoBeforeDropDown = 1;
    /**
     * Set from the parsed answer before the handler mission runs, so it always reflects the latest
     * response.
     */
    private boolean next = false;
    private int typeid;

    private RequestQueue mQueue;

    private Handler messageHandler;

    /**
     * Row height handed to the adapter.
     */
    private int videoHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_list_fragment, container, false);

        // Missions posted here run on the main looper, so their exec bodies can touch views.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        newsList = new ArrayList<NativeResponse>();
        // getArguments() must be set by the creator. A missing key gives 0.
        typeid = getArguments().getInt("typeid", 0);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w_screen = metrics.widthPixels;
        // 45% of the screen width, formatted to a whole number and parsed back: a 1080-pixel
        // screen gives 486.
        videoHeight = Integer.parseInt(new DecimalFormat("0").format(w_screen * 0.45));

        initView();
        initData();

        // Both callbacks start the first load as a drop-down, so it takes the path that builds the
        // adapter. On failure listsad stays empty and no ads are inserted.
        BaiduNative.BaiduNativeNetworkListener listen = new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {//广告加载成功
                listsad = list;
                getDataTask(true);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                getDataTask(true);
            }
        };
        // Nothing else in onCreateView requests data; the first list appears only after this
        // listener is called.
        new BaiduListAd(getActivity(), listen);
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
                pageNoBeforeDropDown = pageNo;
                // Forces getUrl to ask for the first page.
                pageNo = 1;
                getDataTask(true);
            }
        });
    }

    private String getUrl(int typeid) {

        // Read at send time, so the current pageNo is used. pageSize is 10, which is why setView
        // treats a page under 10 rows as short.
        return "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=10&page=" + pageNo + "&typeid=" + typeid;
    }

    /**
     * isDropDown true means the answer replaces the list; false means it is appended.
     */
    private void getDataTask(final boolean isDropDown) {
        String raidersURL = getUrl(typeid);

        JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setView(isDropDown, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are posted to the handler because the mission changes views.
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
        }
        ) {
            // 2000 ms first timeout, up to 10 retries. With Volley's DefaultRetryPolicy a
            // multiplier of 1.0 doubles the timeout on each retry (2000, 4000, 8000 ms…). The
            // override returns the same policy object that the initializer set.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

            {
                setRetryPolicy(retryPolicy);
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        // Lets Volley answer from its response cache.
        jrequest.setShouldCache(true);
        mQueue.add(jrequest);
    }

    private void setView(final boolean isDropDown, JSONObject response) {
        // object[0] is the Boolean more-pages flag and object[1] is the page's rows, cast below to
        // NativeResponse.
        final Object[] object = NetAddress.getNewsRaidersData(response);
        next = (Boolean) object[0];
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {
                // A null or empty page skips all list changes, stops further loading and shows the
                // no-result layout.
                if (object[1] != null && ((List<NativeResponse>) object[1]).size() > 0) {
                    layoutNoresult.setVisibility(View.GONE);
                    List<NativeResponse> adlist = listsad;
                    @SuppressWarnings("unchecked")
                    List<NativeResponse> listPs = (List<NativeResponse>) object[1];
                    // random insert position for an ad, between 2 and 4
                    int adps = new Random().nextInt(5);
                    // nextInt(5) gives 0–4; 0 becomes 1 and 1 becomes 2, so adps ends up between 1
                    // and 4.
                    if (adps < 2) {
                        adps = adps + 1;
                    }
                    if (next) {
                        // Advanced only when more pages exist, so later ad checks see a number one
                        // past the page just loaded.
                        pageNo += 1;


                        if (isDropDown) {
                            // The bottom control is wired up on a refresh; a click asks for the
                            // next page with isDropDown false.
                            listView.setDropDownStyle(true);
                            listView.setOnBottomStyle(true);
                            listView.setOnBottomListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    getDataTask(false);
                                }
                            });

                            // A short page gets the first ad appended at its end; a full page of
                            // 10 gets it inserted at adps.
                            if (adlist.size() > 0) {
                                if (listPs.size() < 10) {
                                    listPs.add(adlist.get(0));
                                } else {
                                    listPs.add(adps, adlist.get(0));
                                }
                            }

                            // The adapter is built on this list object, so later appends and
                            // notifyDataSetChanged depend on newsList staying the same instance.
                            newsList = listPs;

                            videosListViewPicAdapter = new VideosListViewPicAdapter(getActivity(), newsList, listView, 1, videoHeight);
                            listView.setAdapter(videosListViewPicAdapter);
                            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                            // The refresh label shows the local time of this answer.
                            listView.onDropDownComplete("更新于" + format.format(new Date()));
                        } else {


                            /**  广告数据添加  **/
                            if (adlist.size() == 1 && pageNo == 2) {
                                if (listPs.size() < 10) {
                                    listPs.add(adlist.get(0));
                                } else {
                                    listPs.add(adps, adlist.get(0));
                                }
                            }
                            // Because pageNo is already advanced, pageNo 3 means page 2 gets
                            // adlist[1], and pageNo 4 means page 3 gets adlist[2]. Only the first
                            // three ads are ever placed.
                            if (adlist.size() == 2) {
                                if (pageNo == 2) {
                                    if (listPs.size() < 10) {
                                        listPs.add(adlist.get(0));
                                    } else {
                                        listPs.add(adps, adlist.get(0));
                                    }
                                } else if (pageNo == 3) {
                                    listPs.add(adps, adlist.get(1));
                                }
                            }
                            if (adlist.size() == 3) {
                                if (pageNo == 2) {
                                    if (listPs.size() < 10) {
                                        listPs.add(adlist.get(0));
                                    } else {
                                        listPs.add(adps, adlist.get(0));
                                    }

                                } else if (pageNo == 3) {
                                    listPs.add(adps, adlist.get(1));
                                } else if (pageNo == 4) {
                                    listPs.add(adps, adlist.get(2));
                                }
                            }
                            // The bound adapter holds newsList, so appending and notifying is
                            // enough to show the new rows.
                            newsList.addAll(listPs);
                            videosListViewPicAdapter.notifyDataSetChanged();
                            listView.onBottomComplete();
                        }
                    } else {
                        // A pull-to-refresh of the last page replaces the list, as the first load does.
                        if (isDropDown) {
                            newsList.clear();
                        }

                        /**  广告数据添加  **/
                        if (newsList.size() > 0) {    //广告加到某页上
                            // pageNo is not advanced on this path, so it equals the page just
                            // loaded: page 2 gets adlist[1] and page 3 gets adlist[2]. When adps
                            // is at or past the page size the ad is appended instead, e.g. 3 rows
                            // with adps 4.
                            if (adlist.size() == 2) {
                                if (pageNo == 2) {
                                    if (adps >= listPs.size()) {
                                        listPs.add(adlist.get(1));
                                    } else {
                                        listPs.add(adps, adlist.get(1));
                                    }
                                }
                            }
                            if (adlist.size() == 3) {
                                if (pageNo == 2) {
                                    if (adps >= listPs.size()) {
                                        listPs.add(adlist.get(1));
                                    } else {
                                        listPs.add(adps, adlist.get(1));
                                    }
                                } else if (pageNo == 3) {
                                    if (adps >= listPs.size()) {
                                        listPs.add(adlist.get(2));
                                    } else {
                                        listPs.add(adps, adlist.get(2));
                                    }
                                }
                            }
                        } else {    //没有广告数据加载前只有一页 广告不往后摆
                            // When the whole list is a single page, it gets the first ad.
                            if (adlist.size() > 0) {
                                if (adps >= listPs.size()) {
                                    listPs.add(adlist.get(0));
                                } else {
                                    listPs.add(adps, adlist.get(0));
                                }
                            }
                        }
                        newsList.addAll(listPs);
                        // Null when no earlier page built an adapter, as when the very first load
                        // is already the last page.
                        if (videosListViewPicAdapter == null) {
                            videosListViewPicAdapter = new VideosListViewPicAdapter(getActivity(), newsList, listView, 1, videoHeight);
                            listView.setAdapter(videosListViewPicAdapter);
                        } else {
                            videosListViewPicAdapter.notifyDataSetChanged();
                        }
                        // No further pages, so the list stops offering the bottom load.
                        listView.setHasMore(false);
                        listView.onBottomComplete();
                    }

                } else {
                    listView.setHasMore(false);
                    listView.onBottomComplete();
                    layoutNoresult.setVisibility(View.VISIBLE);
                }
                // Hidden in every success case, empty or not.
                proLoading.setVisibility(View.GONE);
            }
        };
        messageHandler.sendMessage(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page view named "VideoFragment" started in onResume and pauses both analytics
        // sessions.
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

    // 百度广告的列表
    public List<NativeResponse> listsad = new ArrayList<NativeResponse>();
}
