/*
 * Carries one EventBus message between the gallery screens. The constructor fixes the tag, and
 * each setter returns the same event, so a sender can chain only the fields its action needs, for
 * example new HomeEvent(tag).setIndex(2).setFlag(true). A receiver switches on getTag and reads
 * those fields back. Fields that are never set keep Java's defaults: null for the objects and
 * lists, false for flag and 0 for index.
 */
package picture.image.photo.gallery.folder.event;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Message posted on the EventBus between the gallery screens; the tag names the action and the
 * other fields carry whatever that action needs.
 */
public class HomeEvent {

    /**
     * This is the only field without a setter, so the action an event names cannot change after
     * construction.
     */
    private String tag;
    private boolean flag;
    private int index;
    private String message;
    /**
     * The list is stored by plain assignment, so sender and receiver share the same ArrayList
     * object.
     */
    private ArrayList<MediaItem> tempList;
    private ArrayList<Uri> uriList;
    private File file;
    private Uri uri;
    private AlbumItem album;

    public HomeEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public boolean isFlag() {
        return flag;
    }

    public HomeEvent setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public HomeEvent setIndex(int index) {
        this.index = index;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public HomeEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public ArrayList<MediaItem> getTempList() {
        return tempList;
    }

    public HomeEvent setTempList(ArrayList<MediaItem> tempList) {
        this.tempList = tempList;
        return this;
    }

    public ArrayList<Uri> getUriList() {
        return uriList;
    }

    public HomeEvent setUriList(ArrayList<Uri> uriList) {
        this.uriList = uriList;
        return this;
    }

    public File getFile() {
        return file;
    }

    public HomeEvent setFile(File file) {
        this.file = file;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public HomeEvent setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AlbumItem getAlbum() {
        return album;
    }

    public HomeEvent setAlbum(AlbumItem album) {
        this.album = album;
        return this;
    }
}
