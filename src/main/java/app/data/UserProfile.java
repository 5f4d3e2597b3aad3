/*
 * Plain record of six public strings with a getter for each. It has the same fields as
 * SerializableUserProfile and returns the title from toString, but it does not implement
 * java.io.Serializable, so it cannot be passed where that type is required.
 */
package app.data;

public class UserProfile {
    public String title;
    public String subtitle;
    public String detail;
    public String note;
    public String url;
    public String extra;

    public UserProfile(String title, String subtitle, String detail, String note, String url, String extra){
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
        return title;
    }
}
