package start;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualavia.connected.Introduction;
import com.qualavia.connected.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

/**
 * The README's start command (not part of the test suite): starts the server stand-in, launches the
 * manifest's launcher activity under Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() {
        Introduction intro = Robolectric.buildActivity(Introduction.class).setup().get();
        print("Started " + intro.getClass().getName() + " against " + System.getProperty("connected.server"), intro);
        intro.findViewById(R.id.skip).performClick();
        waitFor(() -> true);
        print("After Skip", intro);
    }

    private static void print(String heading, Introduction intro) {
        ViewPager pager = intro.findViewById(R.id.pager);
        int count = pager.getAdapter().getCount();
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < count; i++) dots.append(i == pager.getCurrentItem() ? '●' : '○');
        System.out.println("== " + heading + ": slide " + (pager.getCurrentItem() + 1) + " of " + count + "  " + dots);
        for (String text : visibleTexts(intro)) System.out.println("   " + text);
    }
}
