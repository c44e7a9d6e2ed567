/*
 * Describes one grid cell in fractions of the layout size and converts it to pixels for a given
 * layout. A cell has a start vertex, width and height ratios, a shape name of rect, circle or
 * polygon, and an ordered list of polygon vertices. getRect, getRectF and getClipPath all take the
 * layout's width and height, so the same description scales to any layout. The inner-mode flag
 * makes EditImageView clip outside a polygon instead of inside.
 */
package fz.com.gridlibrary.grid;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed unit
 * <p>
 *
 */
public class FixedItemParam {
    private float widthRatio;
    private float heightRatio;

    private int margin;
    //The top vertex of the graph
    private Coordinate startVertex;
    private String shader = "rect";


    //num shader
    private int vertex = 0;
    //coordinates of shader
    private List<Coordinate> shaderCoordinate = new ArrayList<Coordinate>();
    private boolean modeInner = false;

    public FixedItemParam() {

    }

    public int getWidth(int layoutWidth) {
        // Ratio times layout size, truncated: 0.5 of 1080 gives 540.
        return (int) (widthRatio * layoutWidth);
    }

    public void setWidth(float width) {
        this.widthRatio = width;
    }

    public int getHeight(int layoutHeight) {
        return (int) (heightRatio * layoutHeight);
    }

    public void setHeight(float height) {
        this.heightRatio = height;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public Coordinate getStartVertex() {
        return startVertex;
    }

    public void setStartVertex(Coordinate startCoordinate) {
        this.startVertex = startCoordinate;
    }


    public String getShader() {
        return shader;
    }


    public void setShader(String shder) {
        this.shader = shder;
    }

    public int getVertex() {
        return vertex;
    }

    public void setVertex(int vertex) {
        this.vertex = vertex;

    }

    public List<Coordinate> getShaderCoordinate() {
        return shaderCoordinate;
    }

    public void setShaderCoordinate(Coordinate shaderCoordinate) {
        // Each call appends a vertex, so polygon vertices are kept in call order, duplicates
        // included.
        this.shaderCoordinate.add(shaderCoordinate);
    }

    public Path getClipPath(int layoutWidth, int layoutHeight) {
        Path path = new Path();


        // rect and circle need a start vertex; without one getRectF returns null and
        // getStartVertex is dereferenced, so building the path throws.
        if ("rect".equals(shader)) {

            path.addRect(getRectF(layoutWidth, layoutHeight), Path.Direction.CW);

        } else if ("circle".equals(shader)) {
            // The circle is centred in the cell with a radius of half the shorter side. Example:
            // start (0.25, 0.1), ratios 0.5 and 0.4, layout 1000 by 800 gives centre (500, 240)
            // and radius min(500, 320) / 2 = 160.
            float centerX = getStartVertex().getX(layoutWidth) + (widthRatio / 2.0f) * layoutWidth;

            float centerY = getStartVertex().getY(layoutHeight) + (heightRatio / 2.0f) * layoutHeight;

            float radius = Math.min(widthRatio * layoutWidth, heightRatio * layoutHeight) / 2.0f;

            path.addCircle(centerX, centerY, radius, Path.Direction.CW);

        } else if ("polygon".equals(shader)) {
            Log.d("FixedItemParam", "SHADER_POLYGON ");

            // Polygon corners come from the vertex list, not the vertex count field. An empty list
            // gives an empty path, and the contour is not closed explicitly, though clipping fills
            // it as closed.
            for (int i = 0; i < shaderCoordinate.size(); i++) {
                Coordinate coordinate = shaderCoordinate.get(i);
                //This horizontal and vertical coordinate to view layout coordinates in the corresponding
                float x = coordinate.getX(layoutWidth);
                float y = coordinate.getY(layoutHeight);
                Log.d("FixedItemParam", "SHADER_POLYGON i = " + i + " x= " + x + " y=" + y);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }

        } else {
            // Any other shader name returns null.
            path = null;
        }


        return path;
    }

    public Rect getRect(int layoutWidth, int layoutHeight) {
        Rect rect;

        if (getStartVertex() == null) {
            rect = null;
        } else {
            int left = getStartVertex().getX(layoutWidth);
            int top = getStartVertex().getY(layoutHeight);
            // Left and top are truncated separately from width and height, so right = left + width
            // may differ by a pixel from truncating the sum.
            int right = getWidth(layoutWidth) + left;
            int bottom = getHeight(layoutHeight) + top;
            rect = new Rect(left, top, right, bottom);
        }
        return rect;
    }


    public RectF getRectF(int layoutWidth, int layoutHeight) {
        RectF rectF;

        if (getStartVertex() == null) {
            rectF = null;
        } else {
            int left = getStartVertex().getX(layoutWidth);
            int top = getStartVertex().getY(layoutHeight);
            int right = getWidth(layoutWidth) + left;
            int bottom = getHeight(layoutHeight) + top;
            rectF = new RectF(left, top, right, bottom);
        }
        return rectF;
    }

    public boolean isModeInner() {
        return modeInner;
    }

    public void setModeInner(boolean modeInner) {
        this.modeInner = modeInner;
    }

}
