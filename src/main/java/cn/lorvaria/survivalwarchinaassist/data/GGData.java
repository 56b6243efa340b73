/*
 * Plain mutable holder: each field starts at its Java default (0 or null) and is read and written
 * only through its accessor, with no checks on the values set.
 */
package cn.lorvaria.survivalwarchinaassist.data;

/**
 * One row of the adverdata table: an advertised app with its link and picture.
 */
public class GGData {
    /**
     * Stays 0 until setAid is called, so an unset row and a row with id 0 look the same.
     */
    private int aid;
    private String url;
    private String litpic;
    private String name;
    private String token;
    private int status;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
