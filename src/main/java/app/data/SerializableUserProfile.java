/*
 * Serializable record of six profile strings, all public and set together by the constructor, with
 * a getter for each. It has the same fields as UserProfile, but toString returns the subtitle
 * rather than the title.
 */
package app.data;

import java.io.Serializable;

public class SerializableUserProfile implements Serializable {
    public String title;
    public String subtitle;
    public String detail;
    public String note;
    public String url;
    public String extra;

    /**
     * Arguments map in order onto the fields of the same names, so callers must pass them in this
     * order.
     */
    public SerializableUserProfile(String title, String subtitle,
                                   String detail, String note,
                                   String url, String extra){
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.note = note;
        this.url = url;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() { return extra; }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString()
    {
        // String conversion shows the subtitle, not the title.
        return subtitle;
    }
}
