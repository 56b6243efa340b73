/*
 * Builds the app's home screen: a search box, a drop-down menu, an auto-scrolling banner carousel,
 * a guide pager, ad banners and interstitials, and a badge for unread feedback. onCreate wires the
 * shared popup and preferences first, then starts several asynchronous jobs whose callbacks come
 * back through messageHandler, built on the main looper. The banner list comes from a Volley
 * request; a native-ad request is made only when that list is non-empty, and either outcome of it
 * then fills the carousel. The login and logout menu entries are driven by a local broadcast and
 * by preference writes, and on first launch a background thread may add a home-screen shortcut.
 */
package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.survivalwarchinaassist.adapter.ImagePagerAdapter;
import cn.lorvaria.survivalwarchinaassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.survivalwarchinaassist.data.BannerData;
import cn.lorvaria.survivalwarchinaassist.fragment.GudegFragmentone;
import cn.lorvaria.survivalwarchinaassist.util.GDTservice;
import cn.lorvaria.survivalwarchinaassist.util.LogUtil;
import cn.lorvaria.survivalwarchinaassist.util.MessageHandler;
import cn.lorvaria.survivalwarchinaassist.util.NetAddress;
import cn.lorvaria.survivalwarchinaassist.util.StringUtils;
import cn.lorvaria.survivalwarchinaassist.util.ToastUtils;
import cn.lorvaria.survivalwarchinaassist.util.UpdateManager;
import cn.lorvaria.survivalwarchinaassist.view.AutoScrollViewPager;
import cn.lorvaria.survivalwarchinaassist.view.BadgeView;
import cn.lorvaria.survivalwarchinaassist.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobstat.StatService;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity {

    /**
     * Private preferences file shared by the shortcut flag and the login data ("uid", "userName");
     * editor is its single long-lived editor, used by the logout handler.
     */
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private DoubleClickExitHelper mDoubleClickExitHelper;

    /**
     * Set by the shortcut-check background thread and read later in the mission it posts, so the
     * read always follows the write.
     */
    private Boolean flag = false;

    private Button btnSearch;
    private ImageView btnMode;
    private EditText et_search;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Preference key whose empty value means the shortcut check has not run yet.
     */
    public static final String cutflag = "CUT_FLAG";

    public static boolean iscard = true;

    /**
     * pop相关
     */
    private RadioGroup mGroup;
    /**
     * Drop-down menu built once in onCreate from the inflated window view, which also holds the
     * feedback, logout and divider views looked up elsewhere.
     */
    private PopupWindow pop;
    private View window;
    private ImageView iv_line;
    private RelativeLayout btn_logon;
    private RelativeLayout pop_feedback;

    private Handler messageHandler;

    private RequestQueue mQueue;
    private ProgressDialog dialog;

    private JazzyViewPager guidepager;
    private AutoScrollViewPager pager;
    private List<BannerData> bannerList = new ArrayList<>();

    /**
     * Both badges stay null unless the feedback count is positive, which is why every use checks
     * for null first.
     */
    private BadgeView badge;
    private BadgeView modeBadge;

    /**
     * Registered in onCreate for loginAction and unregistered in onDestroy.
     */
    public static resultLoginReceive mLoginreceive;
    private String loginAction = "cn.lorvaria.LOGIN";

    ViewGroup bannerContainer;
    BannerView bv;
    InterstitialAD iad;

    /**
     * Turned true in onDestroy.
     */
    public boolean interceptFlag = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup and preferences are set up before initView and initListener, because those
        // methods look up views inside window and their listeners use pop and editor.
        setContentView(R.layout.main);
        PushAgent.getInstance(this).onAppStart();
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        mQueue = MainApplication.queue;
        preferences = getSharedPreferences("survivalwarchinaassist",
                Activity.MODE_PRIVATE);
        editor = preferences.edit();
        window = View.inflate(this, R.layout.popubwindow, null);
        btn_logon = window.findViewById(R.id.pop_logon);
        iv_line = window.findViewById(R.id.iv_line);
        // The popup width is two fifths of the screen width, for example 1080 * 2 / 5 = 432
        // pixels, with its height wrapping the content.
        pop = new PopupWindow(window,
                (getResources().getDisplayMetrics().widthPixels * 2) / 5,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that, with outside touches enabled, tapping outside the
        // popup dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLoginreceive = new resultLoginReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(loginAction);
        localBroadcastManager.registerReceiver(mLoginreceive, filter);
        // Startup update check with false as the second argument; the menu's update entry passes
        // true.
        UpdateManager.getUpdateManager().checkAppUpdate(this, false, getString(R.string.updateurl));
        initView();
        initListener();
        // Starts the banner request; the carousel is filled later, inside the request's callback
        // chain, not here.
        initAllItems();
        initGuide();
        initGlobalBanner();
        showAD();
        showFeedBackNotifi(this);
        getAddShortCut();
    }

    private void initView() {
        // pop_feedback lives in the popup's view, not the activity layout, so it is found through
        // window.
        bannerContainer = this.findViewById(R.id.bannerContainer);
        pop_feedback = window.findViewById(R.id.pop_feedback);
        pager = findViewById(R.id.tuijian_pager);
        guidepager = findViewById(R.id.guide_pager);
        mGroup = findViewById(R.id.radioGroup1);
        btnMode = findViewById(R.id.btn_mode);
        btnSearch = findViewById(R.id.btn_search);
        et_search = findViewById(R.id.searched);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Carousel height is half the screen width, rounded to a whole number by the "0" pattern,
        // for example 1080 * 0.5 = 540.
        int p = Integer.parseInt(new DecimalFormat("0")
                .format(screenW * 0.5));
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        // Sets the height on the layout params object obtained from pager.
        params.height = p;


    }

    private void initListener() {
        et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // setFocusable(false) drops the focus the field just gained, and
                // setFocusableInTouchMode(true) makes it focusable again on touch, so every tap
                // can open the search page instead of leaving a text cursor here.
                if (hasFocus) {
                    et_search.setFocusable(false);
                    et_search.setFocusableInTouchMode(true);
                    Intent intent = new Intent(MainPage.this, SearchPage.class);
                    // Same extras as the search button: category 30485 with "typeid" as the search
                    // type.
                    intent.putExtra("typeid", 30485);
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                }
            }
        });

        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPage.this, SearchPage.class);
                intent.putExtra("typeid", 30485);
                intent.putExtra("type", "typeid");
                startActivity(intent);

            }
        });

        btnMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button toggles the popup; the first time it is opened after a positive
                // unread count, the menu badge is hidden.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // Anchored below the button, shifted 20 pixels to the right.
                    pop.showAsDropDown(v, 20, 0);
                    if(modeBadge!=null&&modeBadge.isShown()){
                        modeBadge.hide();
                    }
                }
            }
        });

        window.findViewById(R.id.pop_share).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares a fixed plain-text recommendation through the system chooser.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        intent.putExtra(
                                Intent.EXTRA_TEXT,
                                "我在应用助手（appsite.example）发现了生存战争中文版攻略，觉得很好，推荐一下！http://android.appsite.example/soft/29956.html");
                        startActivity(Intent.createChooser(intent, "生存战争中文版攻略"));
                    }
                });
        // 点击意见反馈
        window.findViewById(R.id.pop_feedback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening feedback also clears the badge on this menu entry; the menu-button badge
                // is cleared separately when the popup opens.
                FeedbackAPI.openFeedbackActivity();
                if(badge!=null&&badge.isShown()){
                    badge.hide();
                }
            }
        });

        // 点击检查更新
        window.findViewById(R.id.pop_update).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed first so the update dialog is not shown under the open menu.
                        pop.dismiss();
                        UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, true,
                                getString(R.string.updateurl));
                    }
                });
        // 我的收藏
        window.findViewById(R.id.pop_collect).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainPage.this,
                                CollectListPage.class));
                    }
                });
        // 游戏推荐
        if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null && StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("jifeng")) {
            window.findViewById(R.id.pop_yxtj).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainPage.this, GGWebActivity.class);
                            intent.putExtra("webtitle", "游戏推荐");
                            intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
                            startActivity(intent);
                        }
                    });
        } else {
            window.findViewById(R.id.pop_yxtj).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MainPage.this,
                                    PhoneassistCollection.class));
                        }
                    });
        }

        // 关于
        window.findViewById(R.id.pop_about).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainPage.this,
                                AboutActivity.class));
                    }
                });
        // 退出登录
        window.findViewById(R.id.pop_logon).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logging out stores uid -1 and an empty user name, then hides the logout
                        // entry and its divider until the next login broadcast shows them again.
                        editor.putInt("uid", -1);
                        editor.putString("userName", "");
                        editor.commit();
                        iv_line.setVisibility(View.GONE);
                        btn_logon.setVisibility(View.GONE);
                        Toast.makeText(MainPage.this, "您已退出登录",
                                Toast.LENGTH_LONG).show();
                        pop.dismiss();
                    }
                });
    }

    private void initAllItems() {
        // Asks for page 1 with pageSize 5 of category 30485, matching the five radio indicators
        // used in initData.
        String bannerUrl = "http://api.appsite.example/index.php?m=Article&a=lists&page=1&typeid=30485&flag=f,p,l&pageSize=5";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, bannerUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // Replaces bannerList with the parsed result before posting, so the
                        // mission reads the new list.
                        bannerList = NetAddress.getBannerData(response);
                        Message m = Message.obtain();
                        // View work is wrapped in a HandlerMission and sent to messageHandler
                        // rather than done inside the Volley callback.
                        m.obj = new MessageHandler.HandlerMission() {
                            @Override
                            public void exec() {
                                // Only a non-empty list moves on to the ad request; with an empty
                                // or null list the carousel is never set up.
                                if (bannerList != null && bannerList.size() > 0) {
                                    getBaiduXXData();
                                }
                            }
                        };
                        messageHandler.sendMessage(m);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message m = Message.obtain();
                m.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(MainPage.this,
                                "网络连接失败，请检查网络是否正常");
                    }
                };
                messageHandler.sendMessage(m);
            }

        }) {
            // Each attempt times out after 2000 ms, with up to 10 retries and the default backoff
            // multiplier; the initializer block installs the policy at construction and
            // getRetryPolicy returns the same object.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(2 * 1000, 10,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            {
                setRetryPolicy(retryPolicy);
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };

        // Lets Volley keep the response in its cache.
        jsonObjectRequest.setShouldCache(true);
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Native ads shared statically; replaced only when a load returns at least one result, so a
     * failed or empty load keeps the previous list.
     */
    public static List<NativeResponse> list = new ArrayList<>();

    private void getBaiduXXData() {
        BaiduNative baidu = new BaiduNative(this, "YOUR_BAIDU_AD_PLACE_ID",
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> results) {
                        // Whether the ad load succeeds, comes back empty or fails, initData still
                        // runs, so the carousel never waits on ads beyond this one callback.
                        if (results.size() > 0) {
                            list = results;
                        }
                        initData();
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        initData();
                    }
                });

        // Builds the request with a download-confirmation policy value of 1.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();

        baidu.makeRequest(requestParameters);
    }

    private void initGuide() {

        // The guide pager holds a single fragment, shown with a zoom-in transition.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new GudegFragmentone());
        guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        guidepager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList));
    }

    private void initData() {
        // The adapter loops without end, so positions grow past the list size and are folded back
        // by the modulo in onPageSelected.
        pager.startAutoScroll();
        pager.setAdapter(new ImagePagerAdapter(MainPage.this, bannerList)
                .setInfiniteLoop(true));
        // Advances every 5000 ms and pauses while the user touches the carousel.
        pager.setInterval(5000);
        pager.setStopScrollWhenTouch(true);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Maps a page position to the indicator radio button: with 5 banners, position 7
                // gives 7 % 5 = 2, plus 1 = 3, which checks radio2. With more than 5 banners,
                // values above 5 match no case and the indicator is left unchanged.
                switch ((position % ListUtils.getSize(bannerList)) + 1) {
                    case 1:
                        mGroup.check(R.id.radio0);
                        break;
                    case 2:
                        mGroup.check(R.id.radio1);
                        break;
                    case 3:
                        mGroup.check(R.id.radio2);
                        break;
                    case 4:
                        mGroup.check(R.id.radio3);
                        break;
                    case 5:
                        mGroup.check(R.id.radio4);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    private void getAddShortCut() {
        // Runs only on the first launch: the flag is saved before the thread starts, so the check
        // never repeats, even if no shortcut ends up being added.
        String flagString = preferences.getString(cutflag, "");
        if ("".equals(flagString)) {
            preferences.edit().putString(cutflag, "survivalwarchinaassist")
                    .commit();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits 3 seconds on a background thread before querying the launcher,
                        // keeping the content-provider query off the main thread.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        LogUtil.error(e);
                    }

                    flag = IfaddShortCut();
                    Message m = Message.obtain();
                    m.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            // A shortcut is added only when the launcher query found none.
                            if (!flag) {
                                addShortCut();
                            }
                        }
                    };
                    messageHandler.sendMessage(m);
                }
            }.start();
        }

    }

    public boolean IfaddShortCut() {
        boolean isInstallShortcut = false;
        ContentResolver cr = getContentResolver();
        String AUTHORITY;
        // Picks the launcher settings authority by platform level: the older one before FROYO,
        // launcher2 from FROYO on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            AUTHORITY = "com.android.launcher.settings";
        } else {
            AUTHORITY = "com.android.launcher2.settings";
        }
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/favorites?notify=true");
        // Looks for favorites whose title equals the app name; any matching row counts as
        // installed. A null cursor gives false, and the cursor is closed whenever one is returned.
        Cursor c = cr.query(CONTENT_URI, new String[]{"title", "iconResource"},
                "title=?", new String[]{getString(R.string.app_name)}, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

    public void addShortCut() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(
                R.string.app_name));
        Intent.ShortcutIconResource iconRes;
        // Same channel lookup as the game-recommend entry: the "anzhi" channel gets the ic140
        // icon, every other or missing channel gets i140.
        if (StringUtils.getMetaValue(this, "UMENG_CHANNEL")!=null&&StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("anzhi")) {
            iconRes = Intent.ShortcutIconResource.fromContext(
                    getApplicationContext(), R.drawable.ic140);
        } else {
            iconRes = Intent.ShortcutIconResource.fromContext(
                    getApplicationContext(), R.drawable.i140);
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // Asks the launcher not to create a second copy of the shortcut.
        shortcut.putExtra("duplicate", false);
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shortcut launches StartPage as a launcher main intent.
        mainIntent.setClass(this, StartPage.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
        sendBroadcast(shortcut);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pressing back stops the ad service started by initGlobalBanner, then lets the
            // double-click helper decide whether the key is consumed and the app exits; every
            // other key goes to the default handling.
            stopService(new Intent(this, GDTservice.class));
            flag = mDoubleClickExitHelper.onKeyDown(keyCode, event);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Saves the shared image cache under "IMAGE_CACHE" as the page is torn down.
        MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
        // Matches the registration in onCreate.
        localBroadcastManager.unregisterReceiver(mLoginreceive);
        interceptFlag = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired: each start and resume call here has its end and pause
        // counterpart in onPause.
        StatService.onResume(this);
        MobclickAgent.onPageStart("MainPage");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd("MainPage");
        MobclickAgent.onPause(this);
    }

    public static void collapseStatusBar(Context ctx) {
        try {
            // Calls the status bar service by reflection: "collapse" up to JELLY_BEAN,
            // "collapsePanels" after it. Any exception, such as a missing method, is printed and
            // ignored.
            Object statusBarService = ctx.getSystemService("statusbar");
            java.lang.reflect.Method method;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                method = statusBarService.getClass().getMethod("collapse");
            } else {
                method = statusBarService.getClass().getMethod("collapsePanels");
            }
            method.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getMetaValue(Context context, String key) {
        // Returns null for a null context or key, for an app without meta-data, for a missing key,
        // or when the package lookup fails.
        if (context == null || key == null) {
            return null;
        } else {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                return ai != null && ai.metaData != null ? ai.metaData
                        .getString(key) : null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private void showFeedBackNotifi(final Context context) {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                // On a positive unread count, red badges with the same number are put on both the
                // menu button and the feedback entry; a zero count or an error leaves both fields
                // null.
                if (count > 0) {
                    modeBadge = new BadgeView(context, btnMode);
                    modeBadge.setText(count + "");
                    // Badge position 1 is used for both badges.
                    modeBadge.setBadgePosition(1);
                    modeBadge.setBadgeBackgroundColor(Color.RED);
                    modeBadge.show();

                    badge = new BadgeView(context, pop_feedback);
                    badge.setText(count + "");
                    badge.setBadgePosition(1);
                    badge.setBadgeBackgroundColor(Color.RED);
                    badge.show();

                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    class resultLoginReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A login broadcast shows the logout entry and its divider, reversing what the logout
            // handler hides.
            iv_line.setVisibility(View.VISIBLE);
            btn_logon.setVisibility(View.VISIBLE);

        }

    }

    private void initGlobalBanner() {
        // On devices whose manufacturer string contains "Xiaomi", the banner is placed in this
        // activity; all others register the activity with the application and start GDTservice,
        // which the back key stops.
        if (Build.MANUFACTURER.contains("Xiaomi")) {
            initBanner();
            bv.loadAD();
        } else {
            ((MainApplication) getApplication()).setMactivity(this);
            startService(new Intent(this, GDTservice.class));
        }


    }

    private void initBanner() {
        bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID",
                "YOUR_GDT_BANNER_POS_ID");

        // Banner refresh interval of 30, with a close button; the listener only logs the outcome.
        bv.setRefresh(30);

        bv.setShowClose(true);

        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(int errorCode) {
                Log.i("AD_DEMO", "BannerNoADCode=" + errorCode);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        // Added to the container found in initView, so initView must run before this.
        bannerContainer.addView(bv);

    }

    private void showAD() {
        // getIAD creates iad on first use, so the later iad.loadAD() and the iad.show() inside the
        // listener both use the same instance.
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(int errorCode) {
                Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
            }

            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                // The interstitial is shown as soon as it is received; a failed load is only
                // logged.
                iad.show();
            }
        });
        iad.loadAD();

    }

    private InterstitialAD getIAD() {
        // Lazily creates the interstitial once and reuses it on later calls.
        if (this.iad == null) {
            this.iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID");
        }
        return this.iad;
    }


}
