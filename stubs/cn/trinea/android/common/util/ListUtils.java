// Replacement for the trinea android-common ListUtils: only getSize.
package cn.trinea.android.common.util;

import java.util.List;

/** List helpers. */
public class ListUtils {

    /** The size of the list, 0 for null. */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
