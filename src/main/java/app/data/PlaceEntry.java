/*
 * Serializable record of a place, holding a numeric id, a name, an address and an active flag, all
 * set in the constructor. Only name and address are public fields, and toString returns the name.
 */
package app.data;

import java.io.Serializable;

public class PlaceEntry implements Serializable {

    int id;
    public String name;
    public String address;
    boolean active;

    public PlaceEntry(int id, String name, String address, boolean active){
        this.id = id;
        this.name = name;
        this.address = address;
        this.active = active;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public boolean isActive() { return active; }

    @Override
    public String toString() {
        return name;
    }
}
