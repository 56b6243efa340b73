/*
 * Shows a category's articles in a grid, twenty per page, and fetches the next page when scrolling
 * stops with the last cell visible. initData requests page 1 and binds the adapter. The scroll
 * listener requests later pages, guarded by isStatus so the scroll path sends one request at a
 * time, and by next so requests stop once the server reports no more. Answers and errors are
 * applied through a main-looper handler, and errorLogView handles failures from both paths.
 * Tapping a cell opens that article's detail screen.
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
import cn.lorvaria.survivalwarchinaassist.adapter.VideosAdapter;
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

@SuppressLint("ValidFragment")
public class VideosFragment extends Fragment {
	private View view;

	private RelativeLayout loadMoreView;
	/**
	 * Created in initData's answer; scroll loads only call notifyDataSetChanged on it.
	 */
	private VideosAdapter tongyongAdapter;
	private GridView gridView;
	/**
	 * The list the adapter holds; every page is appended to it.
	 */
	private List<NewsRaiders> tongyongList;
	private RelativeLayout noResult;
	private View loadingTishi;
	/**
	 * False while a scroll-triggered page request is outstanding; both success and error set it
	 * back to true.
	 */
	private boolean isStatus = true;
	/**
	 * Starts true and is overwritten by each answer. If the answer lacks "next", it keeps its
	 * earlier value.
	 */
	private boolean next = true;
	/**
	 * The last page requested; initData always asks for page 1.
	 */
	private int pageNo = 1;
	private int typeid;
	private RequestQueue mQueue;

	private Handler messageHandler;

	/**
	 * typeid travels in the arguments, so that a fragment the system recreates through the no-arg
	 * constructor loads the same list. The lint check for the other constructor is suppressed above.
	 */
	public VideosFragment() {
	}

	/**
	 * Stores typeid in the arguments, where onCreateView reads it, instead of in a field.
	 */
	public VideosFragment(int typeid) {
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", typeid);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shiyong_list, container, false);

		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		// A missing key yields 0.
		typeid = getArguments().getInt("typeid");
		tongyongList = new ArrayList<NewsRaiders>();
		initView();
		initData();
		initClick();

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is visible
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (isStatus && next) {
						isStatus = false;
						// Incremented before the URL is built, so the request asks for the
						// following page. A failed request takes it back.
						pageNo += 1;
						String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid="+typeid+"&page="+pageNo;
						JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(final JSONObject response) {
								try {
									// On a JSONException, next keeps its previous value and the
									// rows are still appended.
									next = response.getBoolean("next");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Message message = Message.obtain();
								message.obj = new MessageHandler.HandlerMission() {

									@Override
									public void exec() {
										tongyongList.addAll(NetAddress.getTujianData(response));
										if (!next) {
											// Once the server reports no more pages, the load-more
											// footer is hidden.
											loadMoreView.setVisibility(View.GONE);
										}
										tongyongAdapter.notifyDataSetChanged();
										// Reopened only after the rows are in, so a fast scroll
										// cannot ask for the same page twice.
										isStatus = true;
									}
								};
								messageHandler.sendMessage(message);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// Rolls back the increment so the next scroll asks for the same
								// page again.
								pageNo -= 1;
								isStatus = true;
								errorLogView();
							}
						}) {
							// Same policy as the first load: 2000 ms first timeout, up to 10
							// retries.
							RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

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
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		return view;
	}

	private void initView() {
		loadMoreView = view.findViewById(R.id.layout_loading);
		gridView = view.findViewById(R.id.grid_tongyong);
		noResult = view.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi =  view.findViewById(R.id.loading_tishi);
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Rows are NewsRaiders; title, litpic and aid are passed to the detail screen as
				// extras.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				intent.putExtra("aid", data.getAid());
				startActivity(intent);
			}
		});
	}

	public void initData() {
        String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+typeid;
        JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    next = response.getBoolean("next");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {

                    @Override
                    public void exec() {
                        tongyongList.addAll(NetAddress.getTujianData(response));
                        // Built on the first answer only, over the shared tongyongList.
                        tongyongAdapter = new VideosAdapter(getActivity(),
                                tongyongList);
                        if (next) {
                            loadMoreView.setVisibility(View.VISIBLE);
                        }
                        // The grid gets the adapter only when there are rows; otherwise the
                        // no-result layout is shown.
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
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed first load leaves the grid hidden and shows no-result, because the list
                // is still empty.
                errorLogView();
            }
        }) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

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
     * Shared by the first load and paged loads: hides the loading hint and shows the no-result
     * layout when nothing is listed.
     */
    public void errorLogView(){
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {
                loadingTishi.setVisibility(View.GONE);
                if (tongyongList.isEmpty()) {
                    noResult.setVisibility(View.VISIBLE);
                }
            }
        };
        messageHandler.sendMessage(message);
    }

	@Override
	public void onPause() {
		super.onPause();
        // Pairs with onResume to time the page named "KZFragment".
        StatService.onPause(this);
		MobclickAgent.onPageEnd("KZFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
        StatService.onResume(this);
		MobclickAgent.onPageStart("KZFragment");
	}
}
