package com.drarilia.photoeditorpro.activity;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.activity.BaseCCGalleryMoreActivity;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;

/**
 * Album detail list that sends selected images to the grid editor. After an edit result, it adds
 * the new item to the home gallery, refreshes the albums and opens the detail viewer.
 */
public class CCGalleryMoreActivity extends BaseCCGalleryMoreActivity {

	@Override
	protected void MoreClickGrid(ArrayList<Uri> imgList, ArrayList<MediaItem> dataSet) {
		Intent i = new Intent(this, CCGGridActivity.class);
		i.putParcelableArrayListExtra("result_multi_pick", imgList);
		i.putParcelableArrayListExtra("adapterData", dataSet);
		startActivityForResult(i, 5);
	}
	
	@Override
	protected void handleEditImg(Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			MediaItem mediaItem = CCGUtils.QueryPhoto(this, uri);
			ArrayList<MediaItem> items = new ArrayList<>();
			items.add(mediaItem);
			// The addMoreItem event is sent with a list, so the single queried item goes into a
			// one-element list first.
			CCGUtils.sendHomeEvent("addMoreItem",items);
			CCGUtils.sendHomeEvent("update_album");
			startActivityForResult(
					CCGalleryDetailActivity.getDetailTimeIntent(this, -1,
							false, 0),
					9);
		}
	}

 
}
