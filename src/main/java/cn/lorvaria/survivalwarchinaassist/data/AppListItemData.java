/*
 * Plain bean for one app row, filled by NetAddress.getAppList and shown by PhoneassistAdatper.
 */
package cn.lorvaria.survivalwarchinaassist.data;

/**
 * One recommended app: id and token build its download link.
 */
public class AppListItemData {
    /**
     * Numeric app id; stays 0 until setId is called.
     */
    private int id;
    private String name;
    private String imageUrl;
    /**
     * Like name and imageUrl, null until its setter runs.
     */
    private String token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
