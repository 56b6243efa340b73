/*
 * Mutable bean for one favourite, written by NewsDetailActivity through CollectDao and read back
 * by CollectListPage.
 */
package cn.lorvaria.survivalwarchinaassist.data;

/**
 * One row of the collect (favourites) table.
 */
public class CollectData {
    /**
     * An int here, while NewsRaiders carries aid as a string; the pages convert with
     * Integer.parseInt and String.valueOf. It identifies the row for query and delete.
     */
    private int aid;
    private String title;
    private String shortTitle;
    private String desc;
    private String pubdate;
    private String litpic;
    /**
     * Saved from the detail response when available; CollectListPage does not copy it into the
     * list items.
     */
    private String arcurl;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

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

    public String getArcurl() {
        return arcurl;
    }

    public void setArcurl(String arcurl) {
        this.arcurl = arcurl;
    }
}
