/*
 * Lets the user browse folders under external storage and pick one, which is saved through
 * StoragePaths when the confirm button is tapped. Each listing runs on an RxJava io thread in
 * loadDirectory, which builds a sorted list of visible subfolders and stores it in entries; the
 * path is then handed back on the main thread. The first load builds the adapter and RecyclerView
 * in showDirectory, while later loads from row taps reuse the adapter through refreshDirectory.
 * Cancel, the toolbar up arrow and the back key end with RESULT_CANCELED, while confirm ends with
 * RESULT_FIRST_USER.
 */
package com.drarilia.selfiecamera.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.photoeditorpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DirSelectorActivity extends BaseAdActivity  implements View.OnClickListener {
    /**
     * Absolute path of external storage; browsing starts here, and no parent entry is added while
     * it is shown.
     */
    private String rootDir;
    /**
     * Set only on the main thread once a listing has been applied, so confirm saves the folder
     * whose contents are on screen.
     */
    private String currentDir;
    /**
     * Replaced as a whole by each loadDirectory call; the adapter receives the new list only on
     * the main thread.
     */
    private ArrayList<DirEntry> entries = new ArrayList<DirEntry>();
    private FolderAdapter folderAdapter;
    private RecyclerView folderList;
    private Toolbar toolbar;
    private TextView confirmButton;
    private TextView cancelButton;
    class DirEntry {
        public File file;
        // Marks the entry that leads up to the parent directory
        public boolean isParent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        currentDir = rootDir;

        initViews();
        loadDirectoryAsync(rootDir);
    }

    // Fills entries with the visible subdirectories of dir, plus a parent entry below the root
    private String loadDirectory(String dir) {
        // A new list is filled here and handed to the adapter on the main thread, so the list the
        // adapter is reading is never changed in place.
        ArrayList<DirEntry> list = new ArrayList<DirEntry>();
        File currentFolder = new File(dir);
        // listFiles returns null when dir cannot be listed, and the listing is then empty apart
        // from a possible parent entry.
        File[] children = currentFolder.listFiles();
        if (children != null) {
            for (File f : children) {
                // Files and hidden folders are dropped, so every row other than the parent entry
                // is a visible folder.
                if (f.isDirectory() && !f.isHidden()) {
                    DirEntry entry = new DirEntry();
                    entry.file = f.getAbsoluteFile();
                    entry.isParent = false;
                    list.add(entry);
                }
            }
        }

        // Sorting uses String.compareTo on names, so it is case sensitive: "Zeta" sorts before
        // "alpha" because uppercase letters have lower char codes.
        Collections.sort(list, new NameComparator());

        // The comparison ignores case, so a path that differs from rootDir only in letter case is
        // also treated as the root and gets no parent entry.
        if (!dir.equalsIgnoreCase(rootDir)) {
            File fDir = new File(dir);
            DirEntry pEntry = new DirEntry();
            pEntry.file = fDir.getParentFile();
            pEntry.isParent = true;
            // Inserted after sorting so the parent entry stays at index 0, above all the folders.
            list.add(0, pEntry);
        }

        entries = list;
        // Returns the path so the next stage of the Rx chain knows which directory was loaded.
        return dir;
    }

    /**
     * Called from onCreate for the root; the path reaches showDirectory, which builds the list
     * view for the first time. The method returns null.
     */
    private Void loadDirectoryAsync(String dir) {
        // subscribeOn puts the file listing on the io scheduler, and observeOn moves the callback
        // to the main thread, where views may be touched.
        Observable.just(dir)
                .map(new Function() {
                    @Override
                    public Object apply(Object dir) {
                        return loadDirectory((String) dir);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object dir) {
                        showDirectory((String) dir);
                    }
                });
        return null;
    }

    /**
     * Same pipeline as loadDirectoryAsync, but the result goes to refreshDirectory, so the
     * existing adapter and layout manager are reused.
     */
    private void openDirectory(String dir) {
        Observable.just(dir)
                .map(new Function() {
                    @Override
                    public Object apply(Object dir) {
                        return loadDirectory((String) dir);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object dir) {
                        refreshDirectory((String) dir);
                    }
                });
    }

    private void initViews() {
        toolbar = findViewById(R.id.qm);
        toolbar.setTitle(R.string.gh);
        toolbar.setTitleTextColor(getResources().getColor(R.color.da));
        Drawable icon = getResources().getDrawable(R.drawable.h3);
        toolbar.setNavigationIcon(icon);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        cancelButton = findViewById(R.id.d_);
        cancelButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.m0);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Builds the adapter on the current entries and attaches it with a vertical layout manager;
     * the toolbar title shows the full path.
     */
    private void showDirectory(String dir) {
        currentDir = dir;

        folderAdapter = new FolderAdapter(entries);
        folderList = findViewById(R.id.ep);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        folderList.setLayoutManager(layoutManager);
        folderList.setAdapter(folderAdapter);

        toolbar.setTitle(dir);

        folderAdapter.notifyDataSetChanged();
    }

    private void refreshDirectory(String dir) {
        currentDir = dir;
        toolbar.setTitle(dir);
        // The adapter takes the newly built list, then notifyDataSetChanged rebinds every row,
        // which also refreshes their position tags.
        folderAdapter.setEntries(entries);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getAdPlacement() {
        return "DirSelectorActivity";
    }

    @Override
    protected int getAdContainerId() {
        return 0;
    }

    @Override
    protected int getAdType() {
        return 0;
    }

    /**
     * Raw Comparator, so compare casts both arguments to DirEntry; any other element type throws
     * ClassCastException.
     */
    class NameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareEntries((DirEntry)o1, (DirEntry)o2);
        }

        public int compareEntries(DirEntry e1, DirEntry e2) {
            return e1.file.getName().compareTo(e2.file.getName());
        }
    }

    class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
        private ArrayList<DirEntry> entries;

        public FolderAdapter(ArrayList<DirEntry> entries) {
            this.entries = entries;
        }
        public void setEntries(ArrayList<DirEntry> entries) {
            this.entries = entries;
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(DirSelectorActivity.this);
            View folderView = inflater.inflate(R.layout.ba, viewGroup, false);

            return new FolderViewHolder(folderView);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            // The position tag is what onClick reads to find the tapped entry in the adapter's
            // list.
            holder.itemView.setTag(Integer.valueOf(position));
            // Rows share the activity as click listener; onClick treats any view that is neither
            // button as a row.
            holder.itemView.setOnClickListener(DirSelectorActivity.this);

            DirEntry entry = entries.get(position);
            if (entry.isParent) {
                // The parent row shows ".." plus a resource string instead of a folder name, since
                // its file is the parent directory.
                holder.nameText.setText(".. " + getString(R.string.f7));
            } else {
                holder.nameText.setText(entry.file.getName());
            }
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.en);
            nameText = itemView.findViewById(R.id.eo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.d_) {
            cancelAndFinish();
        } else if (id == R.id.m0) {
            // RESULT_FIRST_USER marks a confirmed folder, while cancelAndFinish sets RESULT_CANCELED.
            setResult(RESULT_FIRST_USER);
            // Saves currentDir, the last folder whose listing was applied, not the last row
            // tapped.
            StoragePaths.saveDirectory(currentDir);

            overridePendingTransition(R.anim.q, R.anim.u);
            finish();
        } else {
            // Any view other than the two buttons is a folder row. Its tag indexes the list the
            // adapter currently shows.
            int dirIndex = (int)v.getTag();
            DirEntry de = folderAdapter.entries.get(dirIndex);
            // A tap on the parent entry opens its file, the parent folder, so the same path leads
            // both down and up the tree.
            openDirectory(de.file.getPath());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar up arrow, enabled in initViews, cancels just like the cancel button.
        if (id == android.R.id.home) {
            cancelAndFinish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled as a cancel, so leaving this way always returns
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        // Cancel and confirm play the same transition pair before finishing.
        overridePendingTransition(R.anim.q, R.anim.u);
        finish();
    }
}
