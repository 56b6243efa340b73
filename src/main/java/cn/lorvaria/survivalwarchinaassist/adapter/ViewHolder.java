package cn.lorvaria.survivalwarchinaassist.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Cached findViewById for list rows: the looked-up children are kept in a SparseArray stored as
 * the row view's tag.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
