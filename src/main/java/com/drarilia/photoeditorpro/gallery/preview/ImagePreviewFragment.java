/*
 * Shows a full-screen, swipeable preview of photos with share, favorite, edit, delete and a "more"
 * menu. The caller must call setupWithPath or setupWithList before the view is created, because
 * initViews builds nothing without a loaded list. onCreateView wires two Rx streams, then builds
 * the pager, then registers with EventManager. Page changes push the current path into a status
 * stream that queries the favorite repository on a background scheduler. The favorite button
 * pushes into a toggle stream. Both streams deliver a (path, flag) pair to accept on the main
 * thread. Toolbars auto-hide after a delay and toggle on single tap; closing removes the fragment
 * by tag and notifies the Callback.
 */
package com.drarilia.photoeditorpro.gallery.preview;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.airbnb.lottie.LottieAnimationView;
import com.drarilia.common.anim.PageTransformer;
import com.drarilia.common.data.ImageStorage;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.FragmentUtils;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.common.view.HackyViewPager;
import com.drarilia.common.view.MediaDetailDialog;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.MainEditorActivity;
import com.drarilia.photoeditorpro.db.RepositoryLocator;
import com.drarilia.photoeditorpro.db.entity.Favorite;
import com.drarilia.photoeditorpro.ui.DeleteDialog;
import com.drarilia.photoeditorpro.filter.ExecutorHolder;
import com.drarilia.photoeditorpro.gallery.DragPhotoView;
import com.drarilia.photoeditorpro.gallery.ParcelableRect;
import com.drarilia.photoeditorpro.gallery.pager.PhotoPagerAdapter;
import com.drarilia.photoeditorpro.gallery.events.EventManager;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.tools.ShareHelper;
import com.drarilia.photoeditorpro.tools.ShareProvider;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the terminal Consumer of both Rx chains and as the DragPhotoView listener and header
 * provider handed to PhotoPagerAdapter, so pager pages call back into this fragment for taps,
 * background alpha, closing and thumbnail geometry.
 */
public class ImagePreviewFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, Consumer,
        DragPhotoView.DragPhotoListener, PhotoPagerAdapter.HeaderProvider, EventManager.Listener {
    private TextView titleText;
    private View moreButton, customView;
    private RecyclerView recyclerView;
    /**
     * Both emitters stay null until bindRxStreams subscribes. Observable.create calls subscribe
     * synchronously during subscribe(this), so they are set by the time initViews emits on
     * pageEmitter.
     */
    private ObservableEmitter<String> pageEmitter, favEmitter;

    private TextView shareButton;
    private TextView favButton;
    private TextView editButton;
    private TextView deleteButton;

    private LottieAnimationView likeAnimation;
    private AppBarLayout titleLayout;
    private ImageStorage photoList;
    private RelativeLayout backLayout;
    private HackyViewPager photoPager;
    private PhotoPagerAdapter pagerAdapter;
    private PopupMenu moreMenu;
    /**
     * Raw pager position, which counts the header page; photoList keeps its own index, which does
     * not.
     */
    private int currentIndex;
    private int firstPosition;
    /**
     * Ids registered with EventManager. Non-null means this fragment is registered; onDestroyView
     * uses the array to unregister and then clears it.
     */
    private int[] listenerIds;
    private boolean toolbarsHidden;
    /**
     * Caps where the header page is inserted; see getHeaderPosition.
     */
    private int preloadCount = 3;
    /**
     * Message 1 hides the toolbars. initViews posts it, and onDestroyView clears pending messages
     * so it cannot touch views after they are gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                hideToolbars();
            }
            super.handleMessage(msg);
        }
    };
    private LinearLayout bottomLayout;
    private Callback callback;

    /**
     * The unchecked cast holds because both chains end with a Pair<String, Boolean>: the first
     * from checkFavorite, the second from showResult.
     */
    @Override
    public void accept(Object result) {
        updateFavIcon((Pair<String, Boolean>) result);
    }

    @Override
    public View getHeaderView() {
        return customView;
    }

    @Override public boolean hasHeader() {
        return customView != null;
    }

    /**
     * Pages report their background alpha here, for example while a photo is dragged; it is
     * forwarded unchanged to applyBackgroundAlpha.
     */
    @Override
    public void setBgAlpha(int overlayAlpha) {
        applyBackgroundAlpha(overlayAlpha);
    }


    /**
     * The header goes after min(size, preloadCount) photos. With 2 photos it sits at position 2,
     * after both; with 10 photos it sits at position 3.
     */
    @Override
    public int getHeaderPosition() {
        if (photoList.items.size() < preloadCount) {
            return photoList.items.size();
        }
        return preloadCount;
    }


    /**
     * Loads the list from a path and starts at the first item. No RecyclerView is kept, so
     * getThumbnailRect returns null for this setup.
     */
    public void setupWithPath(Context context, String path, Callback callback) {
        this.callback = callback;
        photoList = new ImageStorage(path);
        photoList.load(context);
        photoList.setCurrentIndex(0);
    }


    /**
     * firstPosition is the offset of the first photo among the grid's adapter positions, used by
     * getThumbnailRect; startIndex is the index into pahts to show first.
     */
    public void setupWithList(RecyclerView recyclerView, int firstPosition, List<String> pahts, int startIndex, Callback callback) {
        this.recyclerView = recyclerView;
        this.firstPosition = firstPosition;
        this.callback = callback;
        photoList = new ImageStorage();
        photoList.setPaths(pahts.toArray(new String[0]));
        photoList.setCurrentIndex(startIndex);
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    /**
     * Status stream: each path is checked against the favorite repository off the main thread,
     * then handed to accept on the main thread to set the icon.
     */
    private void bindRxStreams() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                pageEmitter = emitter;
            }
        }).observeOn(ExecutorHolder.scheduler)
                .map(new Function() {
                    @Override
                    public Object apply(Object path) {
                        return checkFavorite((String) path);
                    }

                    // True when the repository holds a row for this path, false otherwise.
                    public Pair<String, Boolean> checkFavorite(String path) {
                        if (findStoredPhoto(path) != null) {
                            return new Pair<>(path, true);
                        }
                        return new Pair<>(path, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);


        // Toggle stream: each favorite-button press flips the stored state on the background
        // scheduler. It then plays feedback on the main thread and passes the pair to accept so
        // the icon follows.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                favEmitter = emitter;
            }
        }).observeOn(ExecutorHolder.scheduler)
                .map(new Function() {
                    @Override
                    public Object apply(Object path) {
                        return toggleFavorite((String) path);
                    }

                    // The returned flag is the new state: false after removing an existing row,
                    // true after inserting one.
                    public Pair<String, Boolean> toggleFavorite(String path) {
                        Favorite storedPhoto = findStoredPhoto(path);
                        if (storedPhoto != null) {
                            RepositoryLocator.getFavoriteRepository().delete(storedPhoto);
                            removeStoredPhoto(storedPhoto);
                            return new Pair<>(path, false);
                        } else {
                            saveNewPhoto(path);
                            return new Pair<>(path, true);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object pair) {
                        return showResult((Pair) pair);
                    }

                    // Runs on the main thread, since it follows observeOn(mainThread), so it may
                    // touch the Lottie view and show a toast before forwarding the pair.
                    public Pair<String, Boolean> showResult(Pair<String, Boolean> pair) {
                        updateFavoriteState(pair.second);
                        return pair;
                    }
                }).subscribe(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every touch on the root is consumed (see onTouch). bindRxStreams must run before
        // initViews, which emits the first path on pageEmitter.
        View root = inflater.inflate(R.layout.pe_fragment_image, container, false);
        root.setOnTouchListener(this);
        bindRxStreams();
        initViews(root);
        registerListeners(1, 2);
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (photoPager != null) {
            photoPager.setAdapter(null);
            photoPager.destroyDrawingCache();
        }
        pagerAdapter = null;
        mHandler.removeCallbacksAndMessages(null);
        if (pageEmitter != null) {
            pageEmitter.onComplete();
        }

        if (listenerIds != null) {
            for (int id : listenerIds) {
                EventManager.getInstance().removeListener(id, this);
            }
            listenerIds = null;
        }
    }


    private void initViews(View rootView) {
        // Without a configured list nothing is bound and no auto-hide is scheduled.
        if (photoList == null || photoList.items == null) {
            return;
        }

        likeAnimation = rootView.findViewById(R.id.lottie_like);
        likeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            // The like overlay plays once and then hides itself.
            @Override public void onAnimationEnd(Animator animation) {
                likeAnimation.cancelAnimation();
                likeAnimation.setVisibility(View.GONE);
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });

        toolbarsHidden = false;
        backLayout = rootView.findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        bottomLayout = rootView.findViewById(R.id.bottom_layout);

        titleLayout = rootView.findViewById(R.id.title_layout);
        titleText = titleLayout.findViewById(R.id.title);
        // The title is one-based: index 0 of 5 photos shows "1/5".
        titleText.setText(photoList.getCurrentIndex() + 1 + "/" + photoList.items.size());

        moreButton = titleLayout.findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        editButton = rootView.findViewById(R.id.pic_edit);
        editButton.setOnClickListener(this);

        deleteButton = rootView.findViewById(R.id.pic_delete);
        deleteButton.setOnClickListener(this);

        shareButton = rootView.findViewById(R.id.pic_share);
        shareButton.setOnClickListener(this);

        favButton = rootView.findViewById(R.id.pic_fav);
        favButton.setOnClickListener(this);

        photoPager = rootView.findViewById(R.id.fragment_photos_pager);

        // Example with 10 photos and the header at 3: index 2 stays page 2, and index 3 becomes
        // page 4.
        int targetIndex = photoList.getCurrentIndex();

        // The header page sits before the photo at the header position, shifting later pages by one
        if (hasHeader() && targetIndex >= getHeaderPosition()) {
            targetIndex++;
        }

        pagerAdapter = new PhotoPagerAdapter(this, photoList, this, targetIndex);
        pagerAdapter.setHeaderProvider(this);

        photoPager.setAdapter(pagerAdapter);
        photoPager.setCurrentItem(targetIndex);
        photoPager.setPageTransformer(true, new PageTransformer());
        // Keeps two pages on each side alive, so neighbouring photos are already bound when swiped
        // to.
        photoPager.setOffscreenPageLimit(2);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;

                // On the header page nothing is updated, so the title and favorite icon keep the
                // previous photo's values.
                if (position == getHeaderPosition() && hasHeader()) {
                    return;
                }

                // Reverses the shift from initViews: with the header at 3, page 5 maps back to
                // photo index 4.
                if (hasHeader() && position > getHeaderPosition()) {
                    position -= 1;
                }
                photoList.setCurrentIndex(position); //更新photoList当前选中的里面存储的位置
                //更新标题
                titleText.setText(photoList.getCurrentIndex() + 1 + "/" + photoList.items.size());
                pageEmitter.onNext(photoList.getCurrentItem().getUri().getPath()); //更新底部收藏的按钮状态
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Toolbars start visible and slide away after 1200 ms unless the view is destroyed first.
        mHandler.sendEmptyMessageDelayed(1, 1200);

        // Requests the favorite state of the first photo shown so the icon is correct before any
        // swipe.
        if (photoList.getCount() > 0) {
            pageEmitter.onNext(photoList.getCurrentItem().getUri().getPath());
        }

    }


    private Favorite findStoredPhoto(String path) {
        return (Favorite) RepositoryLocator.getFavoriteRepository().findByPath(path);
    }

    /**
     * The same timestamp is passed to both create and insert.
     */
    private void saveNewPhoto(String path) {
        long currentTime = System.currentTimeMillis();
        Favorite favorite = (Favorite) RepositoryLocator.getFavoriteRepository().create(currentTime);
        favorite.setPath(path);
        RepositoryLocator.getFavoriteRepository().insert(favorite, currentTime);
    }

    private void removeStoredPhoto(Favorite favorite) {
        RepositoryLocator.getFavoriteRepository().delete(favorite);
    }

    /**
     * Called on the main thread after a toggle. When removing, the animation is cancelled only if
     * it is still playing. Listeners are notified with this fragment as data in both cases.
     */
    private void updateFavoriteState(boolean isFavored) {

        if (isFavored) {
            likeAnimation.setVisibility(View.VISIBLE);
            likeAnimation.playAnimation();
            ToastUtils.show(getContext(), R.string.add_to_favorite);
        } else {
            if (likeAnimation.isAnimating()) {
                likeAnimation.cancelAnimation();
                likeAnimation.setVisibility(View.GONE);
            }
            ToastUtils.show(getContext(), R.string.remove_fav_success);
        }
        EventManager.getInstance().notifyListeners(this);
    }

    /**
     * Clicks that arrive after the fragment is detached are ignored.
     */
    @Override public void onClick(View view) {
        final int id = view.getId();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (id == R.id.backLayout) {
            EventTracker.logEvent("PhotoEditor", "gallery/back");
            callback.onBack();
        } else if (id == R.id.pic_edit) { //进入编辑界面
            EventTracker.logEvent("PhotoEditor", "gallery/edit");
            openEditor();
        } else if (id == R.id.pic_delete) { //删除图片
            EventTracker.logEvent("PhotoEditor", "gallery/deleteImage");
            final DeleteDialog dialog = new DeleteDialog(activity);
            dialog.setListener(new DeleteDialog.DeleteListener() {
                @Override
                public void onConfirm() {
                    if (photoList.getCount() == 0) {
                        return;
                    }
                    String currentPath = photoList.getCurrentItem().getPath();
                    photoList.deleteCurrent(activity);
                    ToastUtils.show(getContext(), R.string.delete_success);
                    if (photoList.items.size() == 0) {
                        callback.onPhotoRemoved(currentPath, true);
                        closePreview();
                    } else {
                        callback.onPhotoRemoved(currentPath, false);
                        if (pagerAdapter != null) {
                            pagerAdapter.setDataSource(photoList);
                            pagerAdapter.notifyDataSetChanged();
                        }

                        titleText.setText(photoList.getCurrentIndex() + 1 + " / " + photoList.items.size());
                        dialog.dismiss();
                    }
                }

                @Override public void onCancel() {
                }
            }).build().show();
        } else if (id == R.id.pic_share) {
            EventTracker.logEvent("PhotoEditor", "gallery/share");
            // Shares the current item's URI with its own MIME type.
            ShareHelper.share(activity,
                    -1,
                    photoList.getCurrentItem().getUri(),
                    photoList.getCurrentItem().getMimeType());
        } else if (id == R.id.pic_fav) {
            // Only queues the path on the toggle stream; the icon and animation update later
            // through showResult and accept.
            favEmitter.onNext(photoList.getCurrentItem().getUri().getPath());
        } else if (id == R.id.more) {
            EventTracker.logEvent("PhotoEditor", "gallery/more");
            // The popup is built once, on first use, and reused for later clicks.
            if (moreMenu == null) {
                setupMoreMenu();
            }
            moreMenu.show();
        }
    }


    /**
     * Menu items are matched by comparing their titles with string resources, so the menu titles
     * must stay equal to these strings. "Set as" sends ACTION_ATTACH_DATA with a ShareProvider URI
     * and read permission, and a missing handler is only logged. "Info" shows MediaDetailDialog
     * for the current item.
     */
    private void setupMoreMenu() {
        moreMenu = new PopupMenu(getActivity(), moreButton);
        moreMenu.getMenuInflater().inflate(R.menu.menu_preview, moreMenu.getMenu());
        moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals(getString(R.string.more_wallpaper))) {
                    EventTracker.logEvent("PhotoEditor", "gallery/setas");

                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("mimeType", "image");
                    intent.setData(ShareProvider.getUriForFile(new File(photoList.getCurrentItem().getUri().getPath())));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException nfe) {
                        nfe.printStackTrace();
                    }
                } else if (menuItem.getTitle().equals(getString(R.string.more_info))) {
                    EventTracker.logEvent("PhotoEditor", "gallery/info");
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    final AlertDialog dialog = MediaDetailDialog.create(getActivity(), adb, photoList.getCurrentItem());
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();

                }
                return true;
            }
        });

    }


    /**
     * Slides each bar out by its own height, the title bar up and the bottom bar down, and closes
     * an open popup so it does not float over the hidden bar.
     */
    private void hideToolbars() {
        titleLayout.animate().translationY(-titleLayout.getHeight()).setInterpolator(new AccelerateInterpolator()).setDuration(200).start();
        bottomLayout.animate().translationY(bottomLayout.getHeight()).setInterpolator(new AccelerateInterpolator()).setDuration(200).start();

        if (moreMenu != null) {
            moreMenu.dismiss();
        }
        toolbarsHidden = true;
    }

    /**
     * Posted to the UI thread so it can be called from any thread. It also forces the bottom bar
     * visible before sliding both bars back to zero.
     */
    private void showToolbars() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                bottomLayout.setVisibility(View.VISIBLE);
                titleLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(240).start();
                bottomLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(240).start();
                toolbarsHidden = false;
            }
        });
    }

    /**
     * Returning true stops touches on the fragment root from reaching views behind the preview.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void toggleToolbars() {
        if (toolbarsHidden) {
            showToolbars();
        } else {
            hideToolbars();
        }
    }

    /**
     * The editor is given a single-item list holding the current photo, with count 1 and the dirty
     * flag set. The calling activity's class name is passed to launchEditorWithMode.
     */
    private void openEditor() {
        // Stop pending thumbnail loads before opening the editor
        Glide.with(this).onStop();
        EditorHub.getInstance().setCount(1);
        EditorHub.getInstance().setDirty(true);

        List<CellRef> items = new ArrayList<>();
        items.add(new CellRef(photoList.getCurrentItem().getPath()));
        EditorHub.getInstance().setItems(items);
        MainEditorActivity.launchEditorWithMode(getActivity(), null, -1, false, getActivity().getClass().getName());
    }


    /**
     * On the header page the preview closes at once. On a photo page the page's DragPhotoView is
     * asked to exit, falling back to an immediate close when that view is not bound or the adapter
     * is gone.
     */
    public void handleBack() {
        if (pagerAdapter != null) {
            if (currentIndex == getHeaderPosition() && hasHeader()) {
                closePreview();
            } else {
                DragPhotoView photoView = pagerAdapter.getPhotoView(photoPager.getCurrentItem());
                if (photoView == null) {
                    closePreview(); //关闭预览
                } else {
                    photoView.exit(true);
                }
            }
        } else {
            closePreview();
        }
    }

    /**
     * Opaque black scaled by alpha: 255 gives solid black and 128 about half-transparent.
     */
    @Override public void applyBackgroundAlpha(int alpha) {
        int bgColor = Color.argb(alpha, 0, 0, 0);
        photoPager.setBackgroundColor(bgColor);

    }

    @Override
    public void onSingleTap(final DragPhotoView photoView) {
        toggleToolbars();
    }

    @Override
    public void onDragReset() {

    }


    /**
     * Removes the fragment by the tag "FragmentPreviewImage", so the fragment must have been added
     * under that tag. The callback is optional here, unlike in onClick.
     */
    @Override public void closePreview() {
        FragmentUtils.removeFragment(getFragmentManager(), "FragmentPreviewImage");
        if (callback != null) {
            callback.onClosed();
        }
    }

    /**
     * Returns the on-screen bounds of the grid cell for a photo index, using adapter position
     * firstPosition + index; for example, firstPosition 2 and index 5 give position 7. Returns
     * null when there is no RecyclerView or the cell is not currently bound.
     */
    @Override public ParcelableRect getThumbnailRect(int index) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstPosition + index);
        if (holder == null) {
            return null;
        }
        View itemView = holder.itemView;
        ParcelableRect out = new ParcelableRect();
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        out.left = location[0];
        out.top = location[1];
        out.width = itemView.getWidth();
        out.height = itemView.getHeight();
        return out;
    }


    /**
     * Results for a path that is no longer current are dropped, for example when the user swiped
     * on before the background check returned.
     */
    public void updateFavIcon(Pair<String, Boolean> pair) {
        String path = pair.first;
        boolean isFav = pair.second;
        if (path.equals(photoList.getCurrentItem().getUri().getPath())) {
            if (isFav) {
                favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_fav_selected, 0, 0);
            } else {
                favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_fav, 0, 0);
            }
        }
    }

    /**
     * onPhotoRemoved receives the deleted path and whether the list is now empty.
     */
    public interface Callback {
        void onClosed();
        boolean onBack();
        void onPhotoRemoved(String path, boolean empty);
    }

    /**
     * Only the first call registers; later calls are ignored until onDestroyView clears
     * listenerIds.
     */
    private void registerListeners(int... ids) {
        if (listenerIds == null) {
            listenerIds = ids;
            for (int id : listenerIds) {
                EventManager.getInstance().addListener(id, this);
            }
        }
    }

    /**
     * Events from EventManager are received but not acted on.
     */
    @Override public void onEvent(int id, Object data, boolean withData) {
    }
}
