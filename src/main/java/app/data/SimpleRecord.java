/*
 * Serializable record of four public strings set in the constructor. Getters cover subtitle,
 * detail and url, while the title is read through the public field or through toString.
 */
package app.data;

import java.io.Serializable;

public class SimpleRecord implements Serializable {
    public String title;
    public String subtitle;
    public String detail;
    public String url;

    public SimpleRecord(String title, String subtitle, String detail, String url){
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString()
    {
        return title;
    }
}
