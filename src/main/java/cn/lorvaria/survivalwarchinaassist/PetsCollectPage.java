/*
 * Shows a grid of articles for the sid from the starting intent, filtered by the text in the
 * search field and paged 20 rows at a time. initData checks the connection on a new thread and
 * starts an unfiltered search with getNetData, and each text change starts a new search with the
 * URL-encoded text. getNetData resets the list and the page and numbers the search, while the
 * scroll listener fetches the following pages under the same keyword. Each answer compares its
 * captured search number with searchNo and is dropped if a newer search has begun; UI work is
 * posted to messageHandler on the main looper.
 */
package cn.lorvaria.survivalwarchinaassist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.survivalwarchinaassist.adapter.PetsCollectAdapter;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;
import cn.lorvaria.survivalwarchinaassist.util.MessageHandler;
import cn.lorvaria.survivalwarchinaassist.util.NetAddress;
import cn.lorvaria.survivalwarchinaassist.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宠物信息 搜索
 */
public class PetsCollectPage extends BaseActivity {

    /**
     * Rows shown by the grid; each search clears and refills the list in place, and later pages
     * are appended to it.
     */
    private List<NewsRaiders> petscollectList;
    private PetsCollectAdapter petscollectAdapter;
    private GridView gridView;
    private ImageView ivBack;
    private EditText et_search;
    /**
     * Footer shown while the server reports another page.
     */
    private RelativeLayout loadMoreView;
    /**
     * Cleared while a next-page request is in flight, and set again when it is answered or fails,
     * or when a new search starts.
     */
    private boolean isStatus = true;
    /**
     * Server's flag that another page exists; it starts true and is reset from the next field of
     * each answer.
     */
    private boolean next = true;
    private int sid;
    private Button btn_search;
    /**
     * Last page requested under the current keyword; set to 1 when a search starts.
     */
    private int pageNo = 1;
    /**
     * Counts the searches started by getNetData. An answer to an earlier search is dropped.
     */
    private int searchNo = 0;
    /**
     * Encoded keyword of the current search, reused in every next-page URL.
     */
    private String keyword = "";
    /**
     * Loading view, hidden once the first answer or a failure arrives.
     */
    private View loadingTishi;
    private RequestQueue mQueue;
    private RelativeLayout noResult;
    private Handler messageHandler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pets_list);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        petscollectList = new ArrayList<>();
        Bundle b = getIntent().getExtras();
        // Without extras, sid stays 0 and is still sent in the URLs.
        if (b != null) {
            sid = b.getInt("sid");
        }
        initView();
        initData();
        initClick();

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the last item is visible
                if ((view.getLastVisiblePosition() == view.getCount() - 1) && isStatus && next) {
                    // Runs only when the scroll state changes, and only while no page request is
                    // pending and the server has more; clearing isStatus blocks a second request
                    // for the same page.
                    isStatus = false;
                    // Advanced before the request, and taken back if it fails.
                    pageNo++;
                    // Captured so the answer can tell whether a new search has started since.
                    final int search = searchNo;
                    // Uses the stored keyword, already encoded, and the advanced pageNo; for
                    // example, the first scroll after a search asks for page 2.
                    String url = "http://api.assist.example/index.php?m=Article&a=lists&pageSize=20&typeid=" + sid + "&page=" + pageNo + "&keyword=" + keyword;
                    JsonObjectRequest jor = new JsonObjectRequest(url,
                            null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            // Dropped without touching isStatus, because getNetData has already
                            // set it back to true.
                            if (search != searchNo) {
                                return;
                            }
                            try {
                                // If next is missing, the previous value stays.
                                next = response.getBoolean("next");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Message message = Message.obtain();
                            message.obj = new MessageHandler.HandlerMission() {
                                @Override
                                public void exec() {
                                    // Checked again on the main thread, because a search may start
                                    // between the network callback and this mission.
                                    if (search != searchNo) {
                                        return;
                                    }
                                    petscollectList.addAll(NetAddress.getTujianData(response));
                                    if (!next) {
                                        loadMoreView.setVisibility(View.GONE);
                                    }
                                    petscollectAdapter.notifyDataSetChanged();
                                    // Reopens the gate for the next scroll.
                                    isStatus = true;
                                }
                            };
                            messageHandler.sendMessage(message);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (search == searchNo) {
                                // Example: page 1 is shown, a scroll asks for page 2 and fails, so
                                // pageNo returns to 1 and the next scroll asks for page 2 again.
                                pageNo--;
                                isStatus = true;
                                errorLogView();
                            }
                        }

                    }) {
                        // Same policy as the first-page request; the field must come before the
                        // block that sets it.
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

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initView() {
        loadMoreView = findViewById(R.id.layout_loading);
        gridView = findViewById(R.id.grid_pets);
        noResult = findViewById(R.id.pets_none_result_layout);
        loadingTishi = findViewById(R.id.loading_tishi);
        ivBack = findViewById(R.id.btn_back);
        et_search = findViewById(R.id.searched);
        btn_search = findViewById(R.id.btn_search);
    }

    private void initData() {
        new Thread() {
            public void run() {
                // When connected, the first search starts with the empty keyword; otherwise the
                // grid is hidden and the no-result view is shown through the main-looper handler.
                if (NetTool.isConnecting(PetsCollectPage.this)) {
                    getNetData(keyword);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            gridView.setVisibility(View.GONE);
                            loadingTishi.setVisibility(View.GONE);
                            noResult.setVisibility(View.VISIBLE);
                        }
                    };
                    messageHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Clears the list, stores the encoded keyword and restarts at page 1. Callers pass text
     * already encoded by initEncode, or "" at start. Answers to earlier searches are dropped.
     */
    public void getNetData(String keyword) {
        // Cleared and notified at once, so old rows vanish before the answer arrives.
        petscollectList.clear();
        if (petscollectAdapter != null) {
            petscollectAdapter.notifyDataSetChanged();
        }
        this.keyword = keyword;
        pageNo = 1;
        isStatus = true;
        // Incremented first, so this search's number becomes the current one: the start search is
        // 1, typing "a" is 2 and "ab" is 3, and an answer for 2 that arrives after 3 began is
        // dropped.
        final int search = ++searchNo;
        // The first page is requested without a page parameter; pageNo is 1, so a later scroll
        // asks for page 2.
        String url = "http://api.assist.example/index.php?m=Article&a=lists&pageSize=20&typeid=" + sid + "&keyword=" + keyword;
        JsonObjectRequest jor = new JsonObjectRequest(url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if (search != searchNo) {
                    return;
                }
                try {
                    next = response.getBoolean("next");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        if (search != searchNo) {
                            return;
                        }
                        petscollectList.addAll(NetAddress.getTujianData(response));
                        // A new adapter is built over petscollectList for every first page; it is
                        // set on the grid only when it has rows, and otherwise the no-result view
                        // is shown.
                        petscollectAdapter = new PetsCollectAdapter(PetsCollectPage.this, petscollectList);
                        if (next) {
                            loadMoreView.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreView.setVisibility(View.GONE);
                        }
                        if (!petscollectAdapter.isEmpty()) {
                            gridView.setAdapter(petscollectAdapter);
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
            public void onErrorResponse(VolleyError error) {
                // Only the current search reports a failure; pageNo and isStatus were already
                // reset when it started.
                if (search == searchNo) {
                    errorLogView();
                }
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
     * Posts its view changes to messageHandler, so the Volley error callbacks of both request
     * kinds can call it.
     */
    public void errorLogView() {
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {
            @Override
            public void exec() {
                loadingTishi.setVisibility(View.GONE);
                // The grid that is already shown stays in view.
                if (petscollectList.isEmpty()) {
                    noResult.setVisibility(View.VISIBLE);
                }
            }
        };
        messageHandler.sendMessage(message);
    }

    private void initClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                finish();
            }
        });

        // Clearing the text fires the text watcher, which starts a new search with the empty
        // keyword and brings back the unfiltered list.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });

        // Read once from the layout, so the field must have a hint there; it is hidden while the
        // field has focus and restored when focus leaves.
        final String hint = et_search.getHint().toString();

        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_search.setHint(null);
                } else {
                    et_search.setHint(hint);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 跳转到资讯页
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Items are the NewsRaiders rows of petscollectList; their aid, title and litpic
                // are handed to NewsDetailActivity.
                NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
                Intent intent = new Intent(PetsCollectPage.this, NewsDetailActivity.class);
                intent.putExtra("aid", data.getAid());
                intent.putExtra("title", data.getTitle());
                intent.putExtra("litpic", data.getLitpic());
                startActivity(intent);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every change, including one made by setText, starts a fresh search with the
                // trimmed, encoded text; searchNo then drops answers to earlier searches.
                String str_search = et_search.getText().toString().trim();
                getNetData(initEncode(str_search));
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * URL-encodes the keyword as UTF-8, turning spaces into "+" and other special characters into
     * percent escapes, so "a b" becomes "a+b"; it returns "" if the charset is refused.
     */
    private String initEncode(String keyword) {
        String keywordEncode = "";
        try {
            keywordEncode = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("", "");
        }
        return keywordEncode;
    }

    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // The page name must match the one in onResume, so that the start and end calls pair up.
        MobclickAgent.onPageEnd("PetsCollectPage");
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart("PetsCollectPage");
        MobclickAgent.onResume(this);
    }


}
