/*
 * The search button and the suggestion grid both call search, which builds a keyword URL, queues a
 * Volley request and, through messageHandler on the main looper, swaps in a new NewsRaidersAdapter
 * and toggles the no-result view. The suggested words come from the search_words array resource.
 */
package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.lorvaria.survivalwarchinaassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.survivalwarchinaassist.adapter.SearchTuiJianAdapter;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;
import cn.lorvaria.survivalwarchinaassist.util.LogUtil;
import cn.lorvaria.survivalwarchinaassist.util.MessageHandler;
import cn.lorvaria.survivalwarchinaassist.util.NetAddress;
import cn.lorvaria.survivalwarchinaassist.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Keyword search inside one typeid. The extra "type" names the URL parameter that carries the
 * extra "typeid". Suggested words fill the field and search at once.
 */
public class SearchPage extends Activity {

    private EditText etSearch;
    private ListView lvResult;
    private View tvNoresult;
    /**
     * Used as the parameter name in the URL, so whatever the caller passes decides which filter
     * typeid fills.
     */
    private String type;
    /**
     * 0 when the extra is absent.
     */
    private int typeid;
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_page);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        typeid = getIntent().getIntExtra("typeid", 0);
        type = getIntent().getStringExtra("type");
        etSearch = findViewById(R.id.et_search);
        lvResult = findViewById(R.id.lv_result);
        tvNoresult = findViewById(R.id.tv_noresult);
        // Held in a final list so the grid's click handler can look a word up by its position.
        final List<String> words = Arrays.asList(getResources().getStringArray(R.array.search_words));
        GridView gridView = findViewById(R.id.grid_tuijian);
        gridView.setAdapter(new SearchTuiJianAdapter(this, words));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is filled first so the box shows the word being searched.
                etSearch.setText(words.get(position));
                search(words.get(position));
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are cut; an empty field still sends a request with
                // an empty keyword.
                search(etSearch.getText().toString().trim());
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests the first page of articles whose title contains word and shows them, or the
     * no-result view when there are none.
     */
    private void search(String word) {
        String url;
        try {
            // Only page 1 with pageSize 10 is asked for; with type t and typeid 3, the word "a b"
            // appends "&t=3&keyword=a+b".
            url = "http://api.assist.example/index.php?m=Article&a=lists&pageSize=10&page=1&" + type + "="
                    + typeid + "&keyword=" + URLEncoder.encode(word, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e);
            return;
        }
        MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Element 1 of the array from getNewsRaidersData is taken as the article list.
                final List<NewsRaiders> list = (List<NewsRaiders>) NetAddress.getNewsRaidersData(response)[1];
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        // Each search replaces the adapter outright; nothing from an earlier
                        // search is merged in.
                        lvResult.setAdapter(new NewsRaidersAdapter(SearchPage.this, list, lvResult, 1));
                        // The no-result view appears only for an empty list; the ListView itself
                        // still gets the empty adapter.
                        tvNoresult.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                };
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the previous results on screen and only shows the
                // network toast.
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(SearchPage.this, "请检查网络是否连接正常");
                    }
                };
                messageHandler.sendMessage(message);
            }
        }));
    }
}
