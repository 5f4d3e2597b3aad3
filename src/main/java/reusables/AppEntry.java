/*
 * Plain holder grouping a drawable icon, a text label and an Intent.
 */
package reusables;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppEntry{
    public Drawable icon;
    public CharSequence label;
    public Intent intent;
}
