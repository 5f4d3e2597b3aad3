/*
 * Shows a dialog whose only content is one image that spins continuously while the dialog is
 * visible. The constructor applies the transparent dialog style and wraps the image in a
 * wrap-content vertical layout; show() starts a fresh endless rotation each time it is called.
 */
package reusables;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualavia.connected.R;

public class SpinnerDialog extends Dialog {

	private ImageView spinnerImage;

	public SpinnerDialog(Context context, int iconResourceID) {
		super(context, R.style.TransparentProgressDialog);
		setTitle(null);
		setCancelable(true);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
 	    LinearLayout.LayoutParams linearLayoutParams = 
 	    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

 	    spinnerImage = new ImageView(context);
 	    spinnerImage.setImageResource(iconResourceID);
 	    linearLayout.addView(spinnerImage, linearLayoutParams);

 	    this.addContentView(linearLayout, linearLayoutParams);

	}

	@Override
	public void show() {
		super.show();
		  // Pivots at half the image's own width and height, so it turns about its center, one
		  // full linear turn every 3000 ms.
		  RotateAnimation anim = new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, 0.5f  , Animation.RELATIVE_TO_SELF, 0.5f );
		  anim.setInterpolator(new LinearInterpolator());
		  anim.setRepeatCount(Animation.INFINITE);
		  anim.setDuration(3000);

		  spinnerImage.setAnimation(anim);
		  spinnerImage.startAnimation(anim);
	}
}
