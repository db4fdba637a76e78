package torraren.apprenticeship.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mark beside a toast's text: a ring in the toast's colour, and inside it the mark that each
 * toast draws in drawMark(), as far as startAnim() has brought it.
 */
public abstract class ToastMarkView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float progress = 1f;

    protected ToastMarkView(Context context, AttributeSet attrs, String colour) {
        super(context, attrs);
        paint.setColor(Color.parseColor(colour));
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
        drawMark(canvas, size);
    }

    /** Draws the mark inside the ring, of the given size, as far as progress (0 to 1) has come. */
    protected abstract void drawMark(Canvas canvas, float size);
}
