package cn.lorvaria.survivalwarchinaassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (hint and last refresh time) and a load-more footer.
 * Pulling down at the top past the header height and releasing refreshes; tapping the footer,
 * or scrolling a long list to it, loads more. Pull refresh starts enabled, load more disabled.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so the header follows the finger with some resistance.
     */
    private static final float PULL_RESISTANCE = 1.8f;

    private final LinearLayout header;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footer;
    private final int headerHeight;
    private final int footerHeight;

    private IXListViewListener listener;
    private boolean refreshEnable = true;
    private boolean loadEnable;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (48 * density);

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        header.addView(headerHint);
        header.addView(headerTime);
        addHeaderView(row(header), null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("查看更多");
        footer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(row(footer), null, false);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A list longer than the screen (the header has scrolled away) whose footer is
                // in view once scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    /**
     * Shows (enabled) or collapses (disabled) the footer.
     */
    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        loading = false;
        footer.setText("查看更多");
        setHeight(footer, enable ? footerHeight : 0);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText("下拉刷新");
        setHeight(header, 0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void startLoadMore() {
        if (loadEnable && !loading && !refreshing && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    /**
     * A list row measures a height of 0 as unspecified, so the header and footer sit in a row
     * that wraps them, and their own height, set in the row, collapses them.
     */
    private LinearLayout row(View content) {
        LinearLayout row = new LinearLayout(getContext());
        row.addView(content);
        return row;
    }

    private void setHeight(View view, int height) {
        view.getLayoutParams().height = Math.max(0, height);
        view.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        int pulled = header.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (pulled > 0 || dy > 0)) {
                    pulled += (int) (dy / PULL_RESISTANCE);
                    setHeight(header, pulled);
                    headerHint.setText(pulled > headerHeight ? "松开刷新数据" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A header pulled past its height starts the refresh.
                lastY = -1;
                if (!refreshing && pulled > headerHeight && listener != null) {
                    refreshing = true;
                    headerHint.setText("正在刷新...");
                    setHeight(header, headerHeight);
                    listener.onRefresh();
                } else if (!refreshing) {
                    setHeight(header, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
