/*
 * Fetches the market's app list once in onCreate, parses it with NetAddress.getAppList in the
 * response callback, and hands the adapter update to messageHandler on the main looper; a failed
 * request only shows a toast.
 */
package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.adapter.PhoneassistAdatper;
import cn.lorvaria.survivalwarchinaassist.data.AppListItemData;
import cn.lorvaria.survivalwarchinaassist.util.MessageHandler;
import cn.lorvaria.survivalwarchinaassist.util.NetAddress;
import cn.lorvaria.survivalwarchinaassist.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * Recommended games: the market's app list, each row with a download button.
 */
public class PhoneassistCollection extends Activity {

    /**
     * Has no adapter until the request succeeds, so it is blank while loading or after an error.
     */
    private ListView listView;
    /**
     * Bound to the main looper; each message carries a HandlerMission holding the view work.
     */
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phoneassist_collection);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        ((TextView) findViewById(R.id.tv_title)).setText("游戏推荐");
        listView = findViewById(R.id.lv_app);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = "http://market.example/index.php?m=android&a=lists";
        MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsing happens here, before the message is built, so the mission only has to
                // attach the finished list.
                final List<AppListItemData> list = NetAddress.getAppList(response);
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        // A new PhoneassistAdatper wraps the parsed list; the request runs only
                        // from onCreate, so a new visit is needed to refresh it.
                        listView.setAdapter(new PhoneassistAdatper(PhoneassistCollection.this, list));
                    }
                };
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure is reported the same way, with the network toast, and the list
                // stays empty.
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(PhoneassistCollection.this, "请检查网络是否连接正常");
                    }
                };
                messageHandler.sendMessage(message);
            }
        }));
    }
}
