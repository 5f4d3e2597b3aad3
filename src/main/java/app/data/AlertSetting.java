/*
 * Holds one alert option: a display name, a description, an interval and an on/off flag. Only the
 * flag can change through a setter, and toString returns the name, so string conversion shows the
 * name.
 */
package app.data;

public class AlertSetting {

    boolean enabled;
    int interval;
    public String name;
    public String description;

    public AlertSetting(String name, String description, int interval, boolean on) {
        this.description = description;
        this.name = name;
        this.interval = interval;
        this.enabled = on;
    }

    public String getName() { return name; }

    public void setEnabled(boolean value) { enabled = value; }
    public String getDescription() { return description; }
    public boolean isEnabled() { return enabled; }

    @Override
    public String toString() { return name; }
}
