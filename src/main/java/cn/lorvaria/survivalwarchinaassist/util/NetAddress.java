package cn.lorvaria.survivalwarchinaassist.util;

import cn.lorvaria.survivalwarchinaassist.data.AppListItemData;
import cn.lorvaria.survivalwarchinaassist.data.BannerData;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the content server's answers, {"next":bool,"data":[...]}. A missing or malformed part
 * gives an empty list (and next false) instead of an error.
 */
public class NetAddress {

    public static List<BannerData> getBannerData(JSONObject json) {
        List<BannerData> list = new ArrayList<BannerData>();
        for (JSONObject item : items(json)) {
            BannerData data = new BannerData();
            data.setAid(str(item, "aid"));
            data.setTitle(str(item, "title"));
            data.setLitpic(str(item, "litpic"));
            list.add(data);
        }
        return list;
    }

    /**
     * Returns {Boolean next, List<NewsRaiders> page}.
     */
    public static Object[] getNewsRaidersData(JSONObject json) {
        return new Object[]{json.optBoolean("next"), getTujianData(json)};
    }

    public static List<NewsRaiders> getTujianData(JSONObject json) {
        List<NewsRaiders> list = new ArrayList<NewsRaiders>();
        for (JSONObject item : items(json)) {
            list.add(getNewsRaiders(item));
        }
        return list;
    }

    /**
     * One article object; a missing field stays null.
     */
    public static NewsRaiders getNewsRaiders(JSONObject item) {
        NewsRaiders data = new NewsRaiders();
        data.setAid(str(item, "aid"));
        data.setTitle(str(item, "title"));
        data.setShortTitle(str(item, "shorttitle"));
        data.setDesc(str(item, "description"));
        data.setPubdate(str(item, "pubdate"));
        data.setLitpic(str(item, "litpic"));
        return data;
    }

    public static List<AppListItemData> getAppList(JSONObject json) {
        List<AppListItemData> list = new ArrayList<AppListItemData>();
        for (JSONObject item : items(json)) {
            AppListItemData data = new AppListItemData();
            data.setId(item.optInt("id"));
            data.setName(str(item, "name"));
            data.setImageUrl(str(item, "imageUrl"));
            data.setToken(str(item, "token"));
            list.add(data);
        }
        return list;
    }

    /**
     * The objects of the "data" array; entries that are not objects are skipped.
     */
    private static List<JSONObject> items(JSONObject json) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray data = json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The field as a string (numbers too), or null when it is missing or JSON null.
     */
    private static String str(JSONObject item, String key) {
        return item.isNull(key) ? null : item.optString(key);
    }
}
