/*
 * Keeps the wheel's state in two fields: currentItem, the chosen index, and scrollPos, the pixel
 * offset that onDraw reads on every frame. Touch moves write scrollPos directly, and releasing the
 * finger routes through setCurrentItem. That method is the only place that changes currentItem and
 * calls the listener, and it moves scrollPos at once or through a short animator. setEntries must
 * come before setCurrentItem, because with no entries setCurrentItem returns without doing
 * anything.
 */
package com.template.pressure.view.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. The current entry sits in the middle, larger and darker; the others are
 * drawn as if on a turning drum (squashed and faded with distance). When editable, dragging turns
 * the wheel and releasing snaps to the nearest entry.
 */
public class Wheel3DView extends View {

    public interface OnWheelChangedListener {
        void onChanged(Wheel3DView view, int oldIndex, int newIndex);
    }

    /**
     * Sets the height asked for in onMeasure and the angle per row in onDraw (180 / (5 + 1) = 30
     * degrees).
     */
    private static final int VISIBLE_ROWS = 5;
    private static final int ROW_HEIGHT_DP = 40;

    private final List<CharSequence> entries = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int itemHeight;
    private OnWheelChangedListener listener;
    private ValueAnimator snapAnimator;
    private int currentItem;
    private boolean editable = true;
    /** Scroll position in pixels: entry i is centred at i * itemHeight. */
    private float scrollPos;
    private float lastY;

    public Wheel3DView(Context context) {
        this(context, null);
    }

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Rounds dp to whole pixels: at density 2.0, 40 * 2 + 0.5 = 80.5 gives 80; at density
        // 2.75, 110.5 gives 110.
        itemHeight = (int) (ROW_HEIGHT_DP * density + 0.5f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
    }

    public void setEntries(List<? extends CharSequence> list) {
        entries.clear();
        if (list != null) entries.addAll(list);
        // Clamps the old index into the new list. With an empty list, min gives -1 and max lifts
        // it back to 0, so currentItem stays 0 even though no entry exists.
        currentItem = Math.max(0, Math.min(currentItem, entries.size() - 1));
        scrollPos = currentItem * itemHeight;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the entry; the listener hears about it when the index changes. */
    public void setCurrentItem(int index, boolean animated) {
        if (entries.isEmpty()) return;
        index = Math.max(0, Math.min(index, entries.size() - 1));
        // Cancels any running snap, so two animators never write scrollPos at once.
        if (snapAnimator != null) snapAnimator.cancel();
        if (animated) {
            snapAnimator = ValueAnimator.ofFloat(scrollPos, index * itemHeight);
            snapAnimator.setDuration(200);
            snapAnimator.addUpdateListener(a -> {
                scrollPos = (float) a.getAnimatedValue();
                invalidate();
            });
            snapAnimator.start();
        } else {
            scrollPos = index * itemHeight;
            invalidate();
        }
        // The listener is told as soon as the target is chosen, before an animated move ends. When
        // the index does not change, for example on a drag that snaps back, the wheel still
        // animates but the listener stays silent.
        int old = currentItem;
        currentItem = index;
        if (old != index && listener != null) {
            listener.onChanged(this, old, index);
        }
    }

    // Named getEditable (not isEditable) so that Kotlin's `wheel.editable = true` resolves.
    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2.0 this asks for 160 px wide and 5 * 80 = 400 px tall, unless the parent's
        // spec forces other sizes.
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize(VISIBLE_ROWS * itemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The drum's radius is half the view height, so a row turned nearly 90 degrees lands near
        // the top or bottom edge.
        float radius = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        // Fractional index of the centred entry: scrollPos 200 with itemHeight 80 gives 2.5.
        float position = scrollPos / itemHeight;
        int half = VISIBLE_ROWS / 2 + 1;
        // With position 2.5 and half = 3, first = max(0, 2 - 3) = 0 and last = min(size - 1, 3 +
        // 3), which is at most 6; rows outside that range would be skipped by the angle test
        // anyway.
        int first = Math.max(0, (int) Math.floor(position) - half);
        int last = Math.min(entries.size() - 1, (int) Math.ceil(position) + half);
        for (int i = first; i <= last; i++) {
            float distance = i - position;
            // Each row turns the drum by 180 / (rows + 1) degrees.
            double angle = distance * Math.PI / (VISIBLE_ROWS + 1);
            // Rows 3 or more away turn 90 degrees or more, which would put them behind the drum,
            // so they are not drawn.
            if (Math.abs(angle) >= Math.PI / 2) continue;
            float cos = (float) Math.cos(angle);
            // Example: a row 1 away turns 30 degrees, sits radius * 0.5 below the centre, and is
            // squashed to cos 30 ≈ 0.87 of its height.
            float y = centerY + radius * (float) Math.sin(angle);
            // Only rows less than one row from the centre grow: a row 0.5 away is drawn at 18 dp
            // and in the lighter colour, while the centred row is drawn at 20 dp and in the darker
            // colour.
            float nearness = Math.max(0f, 1f - Math.abs(distance));
            textPaint.setTextSize((16 + 4 * nearness) * density);
            textPaint.setColor(nearness > 0.5f ? 0xFF222222 : 0xFF888888);
            // Fades with the turn: at 30 degrees the alpha is 255 * (0.25 + 0.75 * 0.87) ≈ 229,
            // and at the centre it is 255.
            textPaint.setAlpha((int) (255 * (0.25f + 0.75f * cos)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.save();
            // Scales only vertically, about the row's own centre, which gives the squashed look
            // without moving the row.
            canvas.scale(1f, cos, centerX, y);
            // Ascent is negative, so subtracting half of ascent + descent moves the baseline until
            // the glyphs are centred on y.
            canvas.drawText(entries.get(i).toString(), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A wheel that is not editable or is empty leaves touches to the default View handling.
        if (!editable || entries.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a snap in progress, otherwise it would keep overwriting scrollPos while
                // the finger drags.
                if (snapAnimator != null) snapAnimator.cancel();
                lastY = event.getY();
                // Keeps an enclosing scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = (entries.size() - 1) * itemHeight;
                // A finger moving down (positive dy) lowers scrollPos and brings earlier entries
                // into the middle; the clamp keeps the centre between the first and the last
                // entry.
                scrollPos = Math.max(0, Math.min(max, scrollPos - (event.getY() - lastY)));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest entry: scrollPos 130 at itemHeight 80 is 1.625, which
                // rounds to index 2.
                setCurrentItem(Math.round(scrollPos / itemHeight), true);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator's updates from invalidating a view that is no longer attached.
        if (snapAnimator != null) snapAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
