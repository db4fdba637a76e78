package torraren.apprenticeship.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mark beside an error toast's text: a red ring with a cross that startAnim() grows from its
 * centre.
 */
public class ErrorToastView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 1f;

    public ErrorToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#C62828"));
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
        float centre = size / 2, arm = size * 0.2f * progress;
        paint.setStrokeWidth(size / 12);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2 - size / 12, paint);
        canvas.drawLine(centre - arm, centre - arm, centre + arm, centre + arm, paint);
        canvas.drawLine(centre - arm, centre + arm, centre + arm, centre - arm, paint);
    }
}
