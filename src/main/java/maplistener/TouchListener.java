/*
 * Callback pair for the start and end of a touch gesture on the map wrapper.
 */
package maplistener;

public interface TouchListener {
    public void onTouchBegin();
    public void onTouchEnd();
}
