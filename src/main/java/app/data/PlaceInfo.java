/*
 * Mutable holder for a place's details, filled through setters after the no-argument constructor.
 * Name, address and phone have getters, while website and uri can only be set here.
 */
package app.data;

import android.net.Uri;

public class PlaceInfo {

    private String name;
    private String address;
    private String phone;
    private String website;
    Uri uri;

    public PlaceInfo() { }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * The text is parsed when it is set, so the uri field holds an android.net.Uri rather than the
     * raw string.
     */
    public void setUri(String uri) { this.uri = Uri.parse(uri); }

    @Override
    public String toString() {
        return name;
    }
}
