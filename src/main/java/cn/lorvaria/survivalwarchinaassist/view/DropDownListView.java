package cn.lorvaria.survivalwarchinaassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drop-down/on-bottom list API mapped onto XListView: drop down is pull to refresh, the
 * bottom button is the load-more footer.
 */
public class DropDownListView extends XListView {

    public interface OnDropDownListener {
        void onDropDown();
    }

    private OnDropDownListener onDropDownListener;
    private View.OnClickListener onBottomListener;

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                if (onDropDownListener != null) {
                    onDropDownListener.onDropDown();
                }
            }

            @Override
            public void onLoadMore() {
                if (onBottomListener != null) {
                    onBottomListener.onClick(DropDownListView.this);
                }
            }
        });
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        onDropDownListener = listener;
    }

    public void setOnBottomListener(View.OnClickListener listener) {
        onBottomListener = listener;
    }

    public void setDropDownStyle(boolean dropDown) {
        setPullRefreshEnable(dropDown);
    }

    public void setOnBottomStyle(boolean onBottom) {
        setPullLoadEnable(onBottom);
    }

    public void setHasMore(boolean hasMore) {
        setPullLoadEnable(hasMore);
    }

    /**
     * Ends a drop-down refresh and shows text (e.g. the update time) under the header hint.
     */
    public void onDropDownComplete(String text) {
        setRefreshTime(text);
        stopRefresh();
    }

    /**
     * Ends the load, and a drop-down refresh too: a refresh that finds no further page ends here.
     */
    public void onBottomComplete() {
        stopLoadMore();
        stopRefresh();
    }
}
