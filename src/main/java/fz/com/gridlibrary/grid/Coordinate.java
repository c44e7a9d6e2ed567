package fz.com.gridlibrary.grid;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Coordinates class is based on GridLayout size from 0 to 1 coordinates for the corresponding representative to GridLayout length and width of
 * multiple of the actual size
 * <p>
 *
 */
public class Coordinate {

    private float coordinate_x = 0.0f;
    private float coordinate_y = 0.0f;
    private Point point;
    private PointF pointF;

    /**
     * x,and y The value range is 0~1
     *
     * @param x
     * @param y
     */
    public Coordinate(float x, float y) {
        coordinate_x = x;
        coordinate_y = y;
    }

    public int getX(int x) {
        // Truncates toward zero, e.g. 0.25 of 401 gives 100.
        return (int) (coordinate_x * x);
    }

    public int getY(int y) {
        return (int) (coordinate_y * y);
    }

    public Point getPoint(int x, int y) {
        // A new Point is made on each call, so earlier results are not changed later.
        point = new Point((int) (coordinate_x * x), (int) (coordinate_y * y));
        return point;
    }

    public PointF getPointF(int x, int y) {
        pointF = new PointF(coordinate_x * x, coordinate_y * y);
        return pointF;
    }
}
