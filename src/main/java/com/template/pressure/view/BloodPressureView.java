/*
 * Draws six equal coloured segments across the width inside the padding, with rounded outer ends,
 * and a filled downward triangle centred over the segment whose index is currentValue. init fixes
 * all pixel sizes and both paints once per construction. onMeasure and onDraw share one vertical
 * stack of top padding, arrow, gap and bar, so changing any of those sizes moves the measured
 * height and the drawn bar together. setValue and setArrowVisible only store state, recolour the
 * arrow where needed and request a redraw.
 */
package com.template.pressure.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.template.pressure.R;

/**
 * Six-colour scale bar with an optional downward arrow above the segment at currentValue; a
 * wrap_content height is padding plus arrow plus gap plus bar.
 */
public class BloodPressureView extends View {

    public Paint barPaint;
    public Paint arrowPaint;

    public int barHeight;  // 灰色长条的高度
    public int arrowHeight;  // 箭头的高度
    public int arrowWidth;  // 箭头的宽度
    public int barTopGap;  // 灰色长条距离上边界的间距
    public float segmentWidth; // 每个部分的宽度
    public float cornerRadius; // 圆角半径
    public int currentValue; // 当前值
    public float indicatorX; // 标记指示箭头的位置
    public boolean arrowVisible = true; // 是否显示指示箭头
    public final int segmentCount = 6;  // 6个部分，支持0到5格

    public BloodPressureView(Context context) {
        super(context);
        init(context);
    }

    public BloodPressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BloodPressureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // 根据 dp 转换为像素
        barHeight = dpToPx(context, 16); // 灰色长条高度为16dp
        // Kept in raw pixels, unlike the other sizes, which go through dpToPx.
        cornerRadius = 100;
        arrowWidth = dpToPx(context, 15); // 箭头宽度
        arrowHeight = dpToPx(context, 10); // 箭头高度
        barTopGap = dpToPx(context, 4); // 灰色长条距离上边界保留4dp的距离

        // Starting at 1 means setValue(1) before any other value changes nothing, since setValue
        // skips equal values; the arrow already gets the level-1 colour a few lines below.
        currentValue = 1;

        // 创建画笔
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);

        // 创建箭头画笔
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setColor(getColorForLevel(currentValue));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the truncating cast; at density 2.75, 16dp
     * gives 44.5 and becomes 44, while 10dp gives 28.0 and becomes 28.
     */
    public final int dpToPx(Context context, float dp) {
        Resources res = context.getResources();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f); // 1.17->1
    }

    /**
     * Whatever super.onMeasure records is replaced by the final setMeasuredDimension call. Width
     * is taken only in EXACTLY mode; AT_MOST and UNSPECIFIED widths measure as 0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取宽度测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 获取宽度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // 获取高度测量模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 默认宽度
        int width = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            // 宽度为精确值，直接设置
            width = widthSize;
        }

        // 默认高度
        int height = 0;
        // EXACTLY keeps the given height; AT_MOST ignores its limit and uses the content stack,
        // e.g. no padding at density 2 gives 20 + 8 + 32 = 60 pixels; UNSPECIFIED leaves 0.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // 设置最大高度
            height = getPaddingTop() + getPaddingBottom() + arrowHeight + barTopGap + barHeight;
        }

        // 设置最终的尺寸
        setMeasuredDimension(width, height);
    }

    /**
     * Redraws even when the flag is unchanged; when false, onDraw still paints all six segments
     * and only skips the triangle.
     */
    public void setArrowVisible(boolean show) {
        arrowVisible = show;
        invalidate();
    }

    /**
     * No range check: a value outside 0 to 5 turns the arrow gray through the default colour and
     * places it beyond the bar, e.g. 6 with segmentWidth 50 gives indicatorX 325 against a
     * 300-pixel bar.
     */
    public void setValue(int value) {
        if (currentValue != value) {
            currentValue = value;
            // 更新箭头颜色
            arrowPaint.setColor(getColorForLevel(value));
            invalidate();
        }
    }

    /**
     * Worked example: width 320 with 10 pixels of padding per side gives segmentWidth 300 / 6 =
     * 50, so segments span 10-60, 60-110 and onward up to 260-310, each starting where the last
     * ended.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置 padding
        float nextStart = getPaddingLeft();

        // 计算每个部分的宽度 - useful width = this.width - padding
        segmentWidth = (getWidth() - getPaddingRight() - getPaddingLeft()) / (float) segmentCount;

        // 灰色长条的上边界（离 View 的顶部有一定间距）
        float barTop = getPaddingTop() + arrowHeight + barTopGap;
        // 灰色长条的下边界
        float barBottom = barTop + barHeight;

        // 绘制每个部分的颜色
        for (int i = 0; i < segmentCount; i++) {
            float start = nextStart;
            float end = start + segmentWidth;

            // Only the first and last segments use a rounded path; the middle four are plain
            // rectangles, giving square joins between colours.
            if (i == 0) {
                // 只填充颜色，不绘制灰色背景
                barPaint.setColor(getColorForLevel(i));

                // 绘制圆角矩形（只有左上和左下有圆角）
                Path path = new Path();
                RectF rectF = new RectF(start, barTop, end, barBottom);
                path.addRoundRect(rectF, new float[] {
                        cornerRadius, cornerRadius,   // 左上角
                        0f, 0f,   // 右上角
                        0f, 0f,   // 右下角
                        cornerRadius, cornerRadius    // 左下角
                }, Path.Direction.CCW);
                canvas.drawPath(path, barPaint);
            } else if (i == segmentCount - 1) {
                // 只填充颜色，不绘制灰色背景
                barPaint.setColor(getColorForLevel(i));

                // 绘制圆角矩形（只有右上和右下有圆角）
                Path path = new Path();
                RectF rectF = new RectF(start, barTop, end, barBottom);
                path.addRoundRect(rectF, new float[] {
                        0f, 0f,   // 左上角
                        cornerRadius, cornerRadius,   // 右上角
                        cornerRadius, cornerRadius,   // 右下角
                        0f, 0f    // 左下角
                }, Path.Direction.CCW);
                canvas.drawPath(path, barPaint);
            } else {
                // 绘制颜色矩形（中间部分）
                barPaint.setColor(getColorForLevel(i));
                canvas.drawRect(start, barTop, end, barBottom, barPaint);
            }

            nextStart = end; // 更新总长度

            if (arrowVisible) {
                // 绘制等腰三角形箭头
                Path arrowPath = new Path();

                // 标记指示箭头的位置
                indicatorX = (segmentWidth / 2) * (2 * currentValue + 1);

                // indicatorX is the centre of segment currentValue: segmentWidth 50 and
                // currentValue 1 give 25 * 3 = 75, the middle of the 50-100 span before padding is
                // added. The tip sits at the bottom of the arrow area and the base along the top
                // padding, so the triangle points down, and each loop pass draws it at the same
                // spot.
                arrowPath.moveTo(getPaddingLeft() + indicatorX, getPaddingTop() + arrowHeight);
                arrowPath.lineTo(getPaddingLeft() + arrowWidth / 2 + indicatorX, getPaddingTop());
                arrowPath.lineTo(getPaddingLeft() - arrowWidth / 2 + indicatorX, getPaddingTop());
                arrowPath.close();

                // 绘制箭头的三角形部分
                canvas.drawPath(arrowPath, arrowPaint);
            }
        }
    }

    /**
     * Levels 0 to 5 map to the six resource colours in left-to-right bar order; any other value,
     * negatives included, returns Color.GRAY.
     */
    public final int getColorForLevel(int index) {
        switch (index) {
            case 0:
                return getResources().getColor(R.color.pressure_blue);
            case 1:
                return getResources().getColor(R.color.pressure_green);
            case 2:
                return getResources().getColor(R.color.pressure_dark_green);
            case 3:
                return getResources().getColor(R.color.pressure_aurantium);
            case 4:
                return getResources().getColor(R.color.pressure_orange);
            case 5:
                return getResources().getColor(R.color.pressure_red);

            default:
                return Color.GRAY;
        }
    }

}
