package torraren.apprenticeship.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mark beside a success toast's text: a green ring with a tick drawn in by startAnim().
 */
public class SuccessToastView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 1f;

    public SuccessToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2E7D32"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        paint.setStrokeWidth(size / 12);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2 - size / 12, paint);
        // The tick's short stroke takes the first half of the animation, its long stroke the second.
        float x0 = size * 0.28f, y0 = size * 0.52f, x1 = size * 0.44f, y1 = size * 0.68f, x2 = size * 0.74f, y2 = size * 0.36f;
        float first = Math.min(progress * 2, 1f), second = Math.max(progress * 2 - 1, 0f);
        canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, paint);
        if (second > 0) canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, paint);
    }
}
