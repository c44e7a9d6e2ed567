/*
 * Names the elements, attributes and values of a grid-layout XML format and declares one parse
 * method that turns such a stream, with a float sampleScale, into a list of LayoutParamsSet
 * objects.
 */
package fz.com.gridlibrary.grid;

import java.io.InputStream;
import java.util.List;

public interface LayoutXMLParser {

    String TAG_LAYOUTS = "layouts";
    String TAG_LAYOUT = "layout";
    String TAG_COORDINATE = "coordinate";
    String TAG_CLIPSHADER = "clipShader";
    String TAG_MODE = "clipMode";
    String TAG_MEASURE = "measure";
    String TAG_ROTATE = "rotate";
    String TAG_ITEM = "item";
    String ATTRIBUTE_ID = "id";
    String ATTRIBUTE_VERTEX = "vertex";
    String ATTRIBUTE_X = "x";
    String ATTRIBUTE_Y = "y";
    String ATTRIBUTE_WIDTH = "width";
    String ATTRIBUTE_HEIGHT = "height";
    String ATTRIBUTE_MODE = "mode";
    String ATTRIBUTE_MARGIN = "margin";
    String ATTRIBUTE_PADDING = "padding";

    String SHADER_RECT = "rect";
    String SHADER_CIRCLE = "circle";
    String SHADER_POLYGON = "polygon";

    String MODE_OUTER = "outer";
    String MODE_INNER = "inner";

    /**
     * Declared to throw Exception, so callers must handle any parsing or reading failure.
     */
    List<LayoutParamsSet> parse(InputStream inStream, float sampleScale) throws Exception;
}
