/*
 * Keeps eight screen coordinates in package-visible int fields that plain setters write. Every
 * draw strokes two white, 4-px-wide anti-aliased segments that meet at the mid point. The setters
 * never call invalidate(), so a changed point shows only once the view is next redrawn.
 */
package com.game.eightball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The full-screen guideline: a line from the start handle through the mid handle to the end
 * handle, in raw screen coordinates. The angle point is only kept.
 */
public class DrawView extends View {

    /**
     * All are 0 until set, so a fresh view draws both segments at its origin.
     */
    int startX, startY, midX, midY, endX, endY, angleX, angleY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing start-to-mid and then mid-to-end is what lets the mid point bend the line rather
        // than lie on it.
        canvas.drawLine(startX, startY, midX, midY, paint);
        canvas.drawLine(midX, midY, endX, endY, paint);
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public void setMidX(int midX) {
        this.midX = midX;
    }

    public void setMidY(int midY) {
        this.midY = midY;
    }

    public void setAngleX(int angleX) {
        this.angleX = angleX;
    }

    public void setAngleY(int angleY) {
        this.angleY = angleY;
    }
}
