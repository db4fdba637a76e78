/*
 * Shows a title-less dialog with a transparent window whose only content is the given image,
 * centred on screen. show() starts an endless rotation of the image once the window is up, and
 * dismiss() clears that animation before closing the window. Callers show it while they wait for
 * the web service and dismiss it when the reply arrives.
 */
package torraren.apprenticeship.model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A borderless dialog that shows one image turning while it is up, over the screen that waits for
 * the web service.
 */
public class TransparentProgressDialog extends Dialog {

    private final ImageView image;

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        // Back presses and outside touches don't close it, so the caller has to dismiss it once
        // the wait is over.
        setCancelable(false);
        image = new ImageView(context);
        image.setImageResource(resourceIdOfImage);
        setContentView(image);
    }

    @Override
    public void show() {
        super.show();
        // The pivot is at half the image's own width and height, so it turns in place; linear
        // interpolation with infinite repeats gives a steady spin of one turn per second.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        image.startAnimation(rotate);
    }

    @Override
    public void dismiss() {
        image.clearAnimation();
        super.dismiss();
    }
}
