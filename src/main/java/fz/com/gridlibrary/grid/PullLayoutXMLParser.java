/*
 * Turns a layout XML stream into a list of LayoutParamsSet objects in one forward pass over
 * pull-parser events. The open layout, the open item and an inShader flag carry over between
 * events, so a coordinate element becomes either an item's start vertex or a clip-shader point,
 * depending on whether a clipShader element is open. An item joins its layout only at the item end
 * tag, and a layout joins the result only at its own end tag. Absent attributes take defaults, but
 * a present malformed number makes parse throw.
 */
package fz.com.gridlibrary.grid;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * LayoutXMLParser on the platform pull parser. Reads
 * <pre>
 * &lt;layouts&gt;
 *   &lt;layout id="0" margin="3"&gt;
 *     &lt;item&gt;
 *       &lt;coordinate x="0" y="0"/&gt;              start vertex, fractions of the grid
 *       &lt;measure width="0.5" height="1"/&gt;      cell size, fractions of the grid
 *       &lt;clipShader id="rect|circle|polygon" vertex="n" mode="outer|inner"&gt;
 *         &lt;coordinate x=".." y=".."/&gt;         polygon points, fractions of the cell
 *       &lt;/clipShader&gt;
 *     &lt;/item&gt;
 *   &lt;/layout&gt;
 * &lt;/layouts&gt;
 * </pre>
 * The margin is multiplied by sampleScale (the screen density) and rounded to pixels.
 */
public class PullLayoutXMLParser implements LayoutXMLParser {

    @Override
    public List<LayoutParamsSet> parse(InputStream inStream, float sampleScale) throws Exception {
        List<LayoutParamsSet> result = new ArrayList<LayoutParamsSet>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inStream, "UTF-8");
        LayoutParamsSet layout = null;
        FixedItemParam item = null;
        boolean inShader = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // getName is null for text events, and each test calls equals on the constant, so a
            // null name matches no tag and the event is skipped.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (TAG_LAYOUT.equals(name)) {
                    layout = new LayoutParamsSet();
                    // Without an id attribute, the id is the number of layouts already finished,
                    // so the third layout in the file gets 2.
                    layout.setId(intAttr(parser, ATTRIBUTE_ID, result.size()));
                    // A margin of 3 at scale 1.5 gives 4.5, which Math.round turns into 5.
                    layout.setMargin(Math.round(floatAttr(parser, ATTRIBUTE_MARGIN, 0f) * sampleScale));
                } else if (TAG_ITEM.equals(name)) {
                    item = new FixedItemParam();
                    item.setMargin(Math.round(floatAttr(parser, ATTRIBUTE_PADDING, 0f) * sampleScale));
                } else if (TAG_COORDINATE.equals(name) && item != null) {
                    Coordinate c = new Coordinate(floatAttr(parser, ATTRIBUTE_X, 0f), floatAttr(parser, ATTRIBUTE_Y, 0f));
                    if (inShader) {
                        item.setShaderCoordinate(c);
                    } else {
                        item.setStartVertex(c);
                    }
                } else if (TAG_MEASURE.equals(name) && item != null) {
                    // A missing width or height defaults to 1, the whole grid along that axis.
                    item.setWidth(floatAttr(parser, ATTRIBUTE_WIDTH, 1f));
                    item.setHeight(floatAttr(parser, ATTRIBUTE_HEIGHT, 1f));
                } else if (TAG_CLIPSHADER.equals(name) && item != null) {
                    inShader = true;
                    String shader = parser.getAttributeValue(null, ATTRIBUTE_ID);
                    item.setShader(shader != null ? shader : SHADER_RECT);
                    item.setVertex(intAttr(parser, ATTRIBUTE_VERTEX, 0));
                    // Only the exact value "inner" turns inner mode on; a missing or different
                    // value leaves it off.
                    item.setModeInner(MODE_INNER.equals(parser.getAttributeValue(null, ATTRIBUTE_MODE)));
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (TAG_CLIPSHADER.equals(name)) {
                    inShader = false;
                } else if (TAG_ITEM.equals(name)) {
                    // An item closed outside any layout is discarded, and resetting item makes
                    // stray child elements after it be ignored.
                    if (layout != null && item != null) layout.addItemParam(item);
                    item = null;
                } else if (TAG_LAYOUT.equals(name)) {
                    if (layout != null) result.add(layout);
                    layout = null;
                }
            }
        }
        return result;
    }

    private static float floatAttr(XmlPullParser parser, String name, float def) {
        String v = parser.getAttributeValue(null, name);
        // Float.parseFloat throws NumberFormatException on text that is not a number, and it
        // propagates out of parse.
        return v == null ? def : Float.parseFloat(v);
    }

    private static int intAttr(XmlPullParser parser, String name, int def) {
        String v = parser.getAttributeValue(null, name);
        return v == null ? def : Integer.parseInt(v);
    }
}
