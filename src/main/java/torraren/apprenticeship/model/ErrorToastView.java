package torraren.apprenticeship.model;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The mark beside an error toast's text: a red ring with a cross that startAnim() grows from its
 * centre.
 */
public class ErrorToastView extends ToastMarkView {

    public ErrorToastView(Context context, AttributeSet attrs) {
        super(context, attrs, "#C62828");
    }

    @Override
    protected void drawMark(Canvas canvas, float size) {
        float centre = size / 2, arm = size * 0.2f * progress;
        canvas.drawLine(centre - arm, centre - arm, centre + arm, centre + arm, paint);
        canvas.drawLine(centre - arm, centre + arm, centre + arm, centre - arm, paint);
    }
}
