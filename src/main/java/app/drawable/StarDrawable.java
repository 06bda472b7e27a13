package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Fills a regular polygon centered in its bounds. The path is rebuilt only when the bounds change,
 * so draw does no geometry work.
 */
public class StarDrawable extends Drawable {

    private Paint paint;
    private Path starPath;
    private Path tempPath;
    private int pointCount = 3;

    public StarDrawable(int color, int mPointCount) {
        this.starPath = new Path();
        this.tempPath = new Path();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        // Both polygons run the same direction, so under WINDING the inner one stays filled;
        // EVEN_ODD would cut it out as a ring.
        this.starPath.setFillType(Path.FillType.WINDING);
        this.pointCount = mPointCount;
    }

    public void updatePath(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();
        // The shorter side sets the size: bounds 200x100 at origin give diameter 100 centered at
        // (100, 50).
        int size = Math.min(width, height);
        int centerX = bounds.left + width / 2;
        int centerY = bounds.top + height / 2;
        this.starPath.reset();
        this.starPath.addPath(createPolygonPath(size, centerX, centerY));
        // The inner polygon is 80% of the outer one: diameter 100 gives 80, radius 40.
        this.starPath.addPath(createPolygonPath((int) (((float) size) * 0.8f), centerX, centerY));
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(starPath, paint);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePath(bounds);
        invalidateSelf();
    }

    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    // Regular polygon with pointCount corners on a circle of the given diameter.
    private Path createPolygonPath(int diameter, int centerX, int centerY) {
        // A full turn of 2π is split evenly: 6 points sit 60° apart, starting at angle 0, the
        // rightmost vertex. Under 3 points no area is enclosed.
        double stepAngle = 6.283185307179586d / ((double) pointCount);
        float step = (float) stepAngle;
        // Integer division drops the half: diameter 81 gives radius 40.
        int radius = diameter / 2;
        // This returns the shared tempPath, so each result must be copied, as addPath does, before
        // the next call overwrites it.
        Path path = this.tempPath;
        path.reset();
        double d = (double) radius;
        float cos = (((float) Math.cos(0.0d)) * ((float) d)) + ((float) centerX);
        float sin = (((float) Math.sin(0.0d)) * ((float) d)) + ((float) centerY);
        path.moveTo(cos, sin);
        for (int i = 1; i < pointCount; i++) {
            double d2 = (double) (((float) i) * step);
            path.lineTo((((float) Math.cos(d2)) * ((float) d)) + ((float) centerX), (((float) Math.sin(d2)) * ((float) d)) + ((float) centerY));
        }
        path.close();
        return path;
    }
}
