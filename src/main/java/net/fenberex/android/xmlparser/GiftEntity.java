package net.fenberex.android.xmlparser;

import java.io.Serializable;

/**
 * One promoted app of the gift list (or of the start-dialog list): store package, title,
 * description and the icon/picture addresses (absolute, or relative to PromotionSDK.BASE_URL).
 */
public class GiftEntity implements Serializable {
    private String title;
    private String packagename;
    private String app_info;
    private String icon_url;
    private String image_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApp_info() {
        return app_info;
    }

    public void setApp_info(String app_info) {
        this.app_info = app_info;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /** Resolves a list address: absolute ones stay, relative ones hang under BASE_URL. */
    static String resolve(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
            return url;
        }
        String base = PromotionSDK.BASE_URL;
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        return base + url;
    }

    @Override
    public String toString() {
        return "GiftEntity{" + packagename + ", " + title + "}";
    }
}
