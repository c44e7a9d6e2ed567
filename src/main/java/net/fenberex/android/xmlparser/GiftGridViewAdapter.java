/*
 * Turns a list of promoted apps into grid cells showing an icon, a title and a mark driven by
 * PromotionSDK.isNew. Icons come from AsyncGiftImageLoader: a cached icon is shown at once,
 * otherwise a default icon is set and replaced later by the loader's callback.
 */
package net.fenberex.android.xmlparser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberex.promotionsdk.R;

import java.util.ArrayList;

/**
 * Grid of promoted apps: icon, title and a "new" mark for apps not opened yet.
 */
public class GiftGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<GiftEntity> list;
    private final String iconDir;
    private final AsyncGiftImageLoader imageLoader = new AsyncGiftImageLoader();

    public GiftGridViewAdapter(Context context, ArrayList<GiftEntity> list, String iconDir) {
        this.context = context;
        // With a null list the grid simply has zero items instead of failing in getCount.
        this.list = list != null ? list : new ArrayList<GiftEntity>();
        this.iconDir = iconDir;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, so every field below must be set again for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.promotion_gift_item, parent, false);
        }
        final ImageView icon = convertView.findViewById(R.id.gift_item_icon);
        TextView title = convertView.findViewById(R.id.gift_item_title);
        TextView newMark = convertView.findViewById(R.id.gift_item_new);
        final GiftEntity entity = list.get(position);
        // Falls back to the package name when the title is missing.
        title.setText(entity.getTitle() != null ? entity.getTitle() : entity.getPackagename());
        newMark.setVisibility(PromotionSDK.isNew(entity.getPackagename()) ? View.VISIBLE : View.GONE);
        // The tag records which app this cell currently shows; a recycled cell gets a new tag.
        icon.setTag(entity.getPackagename());
        Bitmap bitmap = imageLoader.loadImage(iconDir, entity, new AsyncGiftImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, GiftEntity loaded) {
                // The download finishes later on the main thread; if the cell was recycled
                // meanwhile, the tag no longer matches and the stale icon is dropped.
                if (loaded.getPackagename() != null && loaded.getPackagename().equals(icon.getTag())) {
                    icon.setImageBitmap(bitmap);
                }
            }
        });
        // A non-null result means the icon was already cached; null means a download may be
        // running, so the placeholder stays until the callback replaces it.
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.gift_default_icon);
        }
        return convertView;
    }
}
