/*
 * Turns a promotion list XML stream into GiftEntity objects by walking pull-parser events. A start
 * tag named app or item opens a new entity and fills it from that tag's attributes. Later text
 * goes to that entity under the name of the most recently opened child tag. The matching end tag
 * decides whether the entity is kept. Only the entity in progress and the current tag name carry
 * over between events. set maps several spellings of each field onto the entity's setters and
 * ignores names it does not know.
 */
package net.fenberex.android.xmlparser;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Parses a promotion list file:
 * <pre>
 * &lt;apps&gt;
 *   &lt;app&gt;
 *     &lt;title&gt;..&lt;/title&gt; &lt;packagename&gt;..&lt;/packagename&gt; &lt;app_info&gt;..&lt;/app_info&gt;
 *     &lt;icon_url&gt;..&lt;/icon_url&gt; &lt;image_url&gt;..&lt;/image_url&gt;
 *   &lt;/app&gt; ...
 * &lt;/apps&gt;
 * </pre>
 * The same fields may also be given as attributes of &lt;app&gt;. For the gift list, apps already
 * installed on the device and entries without a package are left out; the start-dialog list
 * (isDialog) keeps every entry in order, because it is indexed by position.
 */
public class GiftXmlParser {
    private final Context context;
    private final boolean isDialog;

    public GiftXmlParser(Context context, boolean isDialog) {
        this.context = context;
        this.isDialog = isDialog;
    }

    /**
     * Parser and stream errors, such as malformed XML, propagate to the caller;
     * PromotionHttp.fetchList treats them as a failed download and returns null.
     */
    public ArrayList<GiftEntity> parse(InputStream inputStream) throws Exception {
        ArrayList<GiftEntity> list = new ArrayList<GiftEntity>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        GiftEntity current = null;
        String tag = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                // Tag names are compared without case, so APP or Item also open an entry.
                if ("app".equalsIgnoreCase(tag) || "item".equalsIgnoreCase(tag)) {
                    current = new GiftEntity();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        set(current, parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // Cleared so text lying directly inside the app element is not filed under a
                    // field name.
                    tag = null;
                }
            } else if (event == XmlPullParser.TEXT) {
                // Text outside any entry, or after a child's end tag has cleared tag, is dropped.
                if (current != null && tag != null) {
                    String text = parser.getText();
                    // Whitespace-only text, such as indentation, is skipped. Because attributes
                    // are applied first and child text later, child text wins: an app tag with
                    // title attribute A and a title child B ends with title B.
                    if (text != null && text.trim().length() > 0) {
                        set(current, tag, text.trim());
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if (("app".equalsIgnoreCase(name) || "item".equalsIgnoreCase(name)) && current != null) {
                    if (isDialog) {
                        list.add(current);
                    } else if (current.getPackagename() != null
                            && !PromotionSDK.isAppInstalled(context, current.getPackagename())) {
                        list.add(current);
                    }
                    // Reset so text after the closing app tag cannot reach a finished entry.
                    current = null;
                }
                // Reset on every end tag, so text after a closing title tag is not stored as a
                // title.
                tag = null;
            }
            event = parser.next();
        }
        return list;
    }

    private static void set(GiftEntity entity, String name, String value) {
        // Lower-cased before matching, so PackageName and packagename both set the package.
        String key = name.toLowerCase();
        if (key.equals("title") || key.equals("name")) {
            entity.setTitle(value);
        } else if (key.equals("packagename") || key.equals("package")) {
            entity.setPackagename(value);
        } else if (key.equals("app_info") || key.equals("info") || key.equals("description")) {
            entity.setApp_info(value);
        } else if (key.equals("icon_url") || key.equals("icon")) {
            entity.setIcon_url(value);
        } else if (key.equals("image_url") || key.equals("image")) {
            entity.setImage_url(value);
        }
    }
}
