package app.data;

/**
 * One entry of an option list: a label and a drawable resource id. Some screens compare the label
 * with ==, so it must be the very literal they test for.
 */
public class FeedbackReason {
    public String label;
    public int icon;

    public FeedbackReason(String label, int icon){
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() { return label; }
    public String getName() { return label; }
    public String getTitle() { return label; }
    public int getIcon() { return icon; }

    @Override
    public String toString() {
        return label;
    }
}
