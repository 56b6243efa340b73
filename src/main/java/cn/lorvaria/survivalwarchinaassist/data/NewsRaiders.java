package cn.lorvaria.survivalwarchinaassist.data;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;

/**
 * One article of a content list. It is a NativeResponse so that lists can mix articles with
 * native ads; the ad callbacks do nothing for an article.
 */
public class NewsRaiders implements NativeResponse {
    private String aid;
    private String title;
    private String shortTitle;
    private String pubdate;
    private String litpic;
    private String desc;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    /**
     * Unix seconds as a string, e.g. "1765432100".
     */
    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getImageUrl() {
        return litpic;
    }

    @Override
    public void handleClick(View view) {
    }

    @Override
    public void recordImpression(View view) {
    }
}
