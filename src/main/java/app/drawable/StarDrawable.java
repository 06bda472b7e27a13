/*
 * Draws a filled regular polygon sized to the drawable's bounds, built from two concentric
 * contours: one as wide as the shorter side and one at 80% of that width. The path is rebuilt only
 * when the bounds change, and draw simply paints the cached path.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class StarDrawable extends Drawable {

    private Paint paint;
    private Path starPath;
    /**
     * Scratch path reused by createPolygonPath; addPath appends its contours to starPath before it
     * is reset for the next polygon.
     */
    private Path tempPath;
    private int pointCount = 3;

    public StarDrawable(int color, int pointCount) {
        this.starPath = new Path();
        this.tempPath = new Path();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.starPath.setFillType(Path.FillType.WINDING);
        this.pointCount = pointCount;
    }

    /**
     * Example: bounds 100×60 at the origin give size 60 and center (50,30). The outer contour has
     * radius 30, and the inner one has size 48 and radius 24.
     */
    public void updatePath(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();
        int size = Math.min(width, height);
        int centerX = bounds.left + width / 2;
        int centerY = bounds.top + height / 2;
        this.starPath.reset();
        this.starPath.addPath(createPolygonPath(size, centerX, centerY));
        this.starPath.addPath(createPolygonPath((int) (size * 0.8f), centerX, centerY));
    }

    public void draw(Canvas canvas) {
        // The path stays empty until bounds are first set, so nothing is drawn before then.
        canvas.drawPath(starPath, paint);
    }

    public int getOpacity() {
        // Pixels outside the polygon stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePath(bounds);
        // Requests a redraw so the new path is painted.
        invalidateSelf();
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    // Regular polygon with pointCount corners on a circle of the given diameter.
    private Path createPolygonPath(int diameter, int centerX, int centerY) {
        // With pointCount 6 the step is 60°. With radius 30 around (50,30), the first vertex is
        // (80,30) and the next is about (65,56).
        float step = (float) (2 * Math.PI / pointCount);
        // Integer division drops half a pixel for odd diameters, so 61 gives a radius of 30.
        int radius = diameter / 2;
        Path path = this.tempPath;
        path.reset();
        path.moveTo(centerX + radius, centerY);
        for (int i = 1; i < pointCount; i++) {
            float angle = i * step;
            path.lineTo((float) Math.cos(angle) * radius + centerX, (float) Math.sin(angle) * radius + centerY);
        }
        path.close();
        return path;
    }
}
