package cn.lorvaria.survivalwarchinaassist.data;

/**
 * One banner of the main screen's carousel: the article it opens and its picture.
 */
public class BannerData {
    private String aid;
    private String title;
    private String litpic;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }
}
