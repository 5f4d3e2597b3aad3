/*
 * Carries one user as public strings filled by the constructor, plus an address field that the
 * constructor leaves out. Getters return each field, several under more than one name: fullname
 * and id each have two, and photo and modified each have three. Being Serializable, a record can
 * be written out whole, including its address.
 */
package app.data;

import java.io.Serializable;

/**
 * A users row. The street address is not stored; it is looked up for display and starts empty.
 */
public class UserRecord implements Serializable {
    public String fullname;
    public String id;
    public String country;
    public String email;
    public String phone;
    public String photo;
    public String photoBm;
    public String latitude;
    public String longitude;
    public String speed;
    public String distance;
    public String created;
    public String modified;
    /**
     * Starts as an empty string rather than null, so text built from it shows nothing until
     * setAddress runs.
     */
    public String address = "";

    /**
     * Takes thirteen strings in a fixed order. Since all are String, a swapped pair such as
     * latitude and longitude compiles and goes unnoticed.
     */
    public UserRecord(String fullname, String id, String country, String email, String phone, String photo,
                      String photoBm, String latitude, String longitude, String speed, String distance,
                      String created, String modified){
        this.fullname = fullname;
        this.id = id;
        this.country = country;
        this.email = email;
        this.phone = phone;
        this.photo = photo;
        this.photoBm = photoBm;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.distance = distance;
        this.created = created;
        this.modified = modified;
    }

    public String getFullname() { return fullname; }
    public String getName() { return fullname; }
    public String getId() { return id; }
    public String getUserId() { return id; }
    public String getCountry() { return country; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getPhoto() { return photo; }
    public String getPhotoUrl() { return photo; }
    public String getAvatarUrl() { return photo; }
    public String getPhotoBm() { return photoBm; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getSpeed() { return speed; }
    public String getDistance() { return distance; }
    public String getCreated() { return created; }
    public String getModified() { return modified; }
    /**
     * getUpdated and getLastUpdate both return modified; the members list passes the latter to
     * AppUtils.timeAgo.
     */
    public String getUpdated() { return modified; }
    public String getLastUpdate() { return modified; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
