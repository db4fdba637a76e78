package torraren.apprenticeship.model;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The mark beside a success toast's text: a green ring with a tick drawn in by startAnim().
 */
public class SuccessToastView extends ToastMarkView {

    public SuccessToastView(Context context, AttributeSet attrs) {
        super(context, attrs, "#2E7D32");
    }

    @Override
    protected void drawMark(Canvas canvas, float size) {
        // The tick's short stroke takes the first half of the animation, its long stroke the second.
        float x0 = size * 0.28f, y0 = size * 0.52f, x1 = size * 0.44f, y1 = size * 0.68f, x2 = size * 0.74f, y2 = size * 0.36f;
        float first = Math.min(progress * 2, 1f), second = Math.max(progress * 2 - 1, 0f);
        canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, paint);
        if (second > 0) canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, paint);
    }
}
