// Stand-in for the support library's FragmentActivity, handing on to android.app.Activity.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
