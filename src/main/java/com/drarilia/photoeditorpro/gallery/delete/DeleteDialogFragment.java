/*
 * Asks the user to confirm deletion of the marked gallery items, then deletes them in the
 * background while a progress dialog counts them off, and reports the outcome to a DeleteListener.
 * The caller first fills the work list with collectMarkedItems and sets the listener; onResume
 * then shows the confirm dialog. Confirming opens the progress dialog, which starts a one-second
 * timer and then the paced deletion stream. Every end path (cancel button, back key, stream error,
 * completion) calls the listener with the items handled so far and then releaseResources.
 */
package com.drarilia.photoeditorpro.gallery.delete;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drarilia.common.util.Analytics;
import com.drarilia.common.util.FileDeleter;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.db.RepositoryLocator;
import com.drarilia.photoeditorpro.db.entity.Album;
import com.drarilia.photoeditorpro.db.entity.Favorite;
import com.drarilia.photoeditorpro.db.repository.AlbumRepository;
import com.drarilia.photoeditorpro.db.repository.FavoriteRepository;
import com.drarilia.photoeditorpro.filter.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/***
 * This dialog fragment is for those gallery pages which support marking items to delete.
 * A popup dialog will show up asked whether user wants delete selected items,
 * if user clicks cancel on the dialog, do cancel finish action.
 */
public class DeleteDialogFragment<T extends DeletableItem> extends Fragment implements DialogInterface.OnKeyListener,
        View.OnClickListener {

    /**
     * Both onDeleteSuccess and onDeleteCancelled call this without a null check, so it must be set
     * before either dialog closes.
     */
    private DeleteListener<T> resultListener;
    /**
     * Set only by the positive button; the dismiss listener reads it to choose between deleting
     * and cancelling.
     */
    private boolean confirmed;
    private FileDeleter fileDeleter;
    private FavoriteRepository photoStore;
    private AlbumRepository groupStore;
    /**
     * Work list built by collectMarkedItems; a header sits after the items that follow it in the
     * source list.
     */
    private List<T> markedItems;
    /**
     * Grows on the main thread as each item comes out of the stream, so a cancel reports only what
     * was already handled.
     */
    private List<T> deletedItems = new ArrayList<>();
    /**
     * Count of marked non-header items; used in the confirm message and as the progress maximum.
     */
    private int photoCount;
    /**
     * Assigned in the show listener, before deletion starts, so onItemDeleted can move its bar.
     */
    private MaterialDialog progressDialog;
    private Disposable timerSubscription;
    private Disposable subscription;
    /**
     * Stops the confirm dialog from being built again each time the fragment resumes.
     */
    private boolean dialogShown;

    /**
     * Example: marked H1, A, unmarked B, marked H2, C gives [A, H1, C, H2] and adds 2 to
     * photoCount; H1 is flushed when H2 arrives and H2 at the end.
     */
    public void collectMarkedItems(List<T> items) {
        markedItems = new ArrayList<>();
        // a group header is queued once the next header is reached, after the items following it
        T headerItem = null;
        for (T item : items) {
            if (item.isMarked()) {
                if (item.isGroupHeader()) {
                    if (headerItem != null) {
                        markedItems.add(headerItem);
                    }
                    headerItem = item;
                } else {
                    markedItems.add(item);
                    photoCount++;
                }
            }
        }
        if (headerItem != null) {
            markedItems.add(headerItem);
        }
    }

    public void setResultListener(DeleteListener<T> resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_delete, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes the dialogs already shown keep driving the flow, so nothing is rebuilt.
        if (dialogShown) {
            return;
        }
        dialogShown = true;

        // Reset before the dialog is shown, so it counts as a cancel unless the delete button is
        // pressed.
        confirmed = false;

        // Cancel has no click handler, so it only dismisses; that, like any other dismissal
        // without confirmed set, ends in onDeleteCancelled through the dismiss listener.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.delete_photos, photoCount))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed = true;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (confirmed) {
                            // prompt start deleting progress
                            showDeletingProgress();
                        } else {
                            onDeleteCancelled();
                        }
                    }
                }).create().show();
    }

    private void initViews(View root) {

    }

    private void showDeletingProgress() {
        // A determinate bar from 0 to photoCount with its numbers shown; it cannot be closed by
        // touching outside, only cancelled.
        new MaterialDialog.Builder(getContext())
                .title(R.string.deleting)
                .titleGravity(GravityEnum.CENTER)
                .negativeText(R.string.cancel)
                .progress(false, photoCount, true)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onDeleteCancelled();
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Captured before scheduling so the bar exists before the first item
                        // reaches onItemDeleted.
                        progressDialog = (MaterialDialog) dialog;
                        scheduleDeletion();
                    }
                })
                .show();
    }


    private void scheduleDeletion() {
        // Deletion starts after one second; releaseResources disposes this timer, so cancelling
        // within that second deletes nothing.
        timerSubscription = Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) {
                runDeletion();
            }
        });
    }

    private void runDeletion() {
        // Looked up only now, so nothing is touched until the user has confirmed and the delay has
        // passed.
        photoStore = RepositoryLocator.getFavoriteRepository();
        groupStore = RepositoryLocator.getAlbumRepository();
        fileDeleter = new FileDeleter(getContext());

        // Items are read on the executor's scheduler, paired one by one with a 100 ms interval so
        // at most one item is handled per tick (four items take at least 400 ms), deleted in map,
        // and delivered to the main thread for progress updates.
        Observable.fromIterable(markedItems)
                .subscribeOn(ExecutorHolder.executor)
                .filter(new Predicate<T>() {
                    @Override
                    public boolean test(T object) {
                        return object.isMarked();
                    }
                })
                .zipWith(Observable.interval(100, TimeUnit.MILLISECONDS), new BiFunction<T, Long, T>() {
                    @Override
                    public T apply(T t, Long tick) {
                        // Keeps the item and drops the tick; the interval only sets the pace.
                        return t;
                    }
                })
                .map(new Function<T, T>() {
                    @Override
                    public T apply(T object) {
                        // group headers are passed on without deleting anything
                        if (object.isGroupHeader()) {
                            // Headers still go downstream, so they are added to deletedItems and
                            // step the progress bar.
                            return object;
                        }
                        // An item with children stands for a group: its child files and records go
                        // first, then the group record.
                        if (object.hasChildren()) {
                            deleteGroup(object.getPath(), object.getChildPaths());
                        } else {
                            deletePhoto(object.getPath());
                        }
                        return object;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable b) {
                        // Kept so releaseResources can stop the stream when the user cancels
                        // mid-way.
                        subscription = b;
                    }

                    @Override
                    public void onNext(T object) {
                        handleItem(object);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failure in any deletion ends the stream and is reported as a cancel,
                        // with the items finished before it.
                        onDeleteCancelled();
                    }

                    @Override
                    public void onComplete() {
                        // Reached only once every item of markedItems has passed through onNext.
                        onDeleteSuccess();
                    }

                    public void handleItem(T item) {
                        onItemDeleted(item);
                    }
                });
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * The file is deleted first, then any Favorite record stored under the same path.
     */
    private void deletePhoto(String path) {
        fileDeleter.deleteFile(path);
        deletePhotoRecord(path);
    }

    /**
     * Each child goes through deletePhoto before the Album record of the group is removed.
     */
    private void deleteGroup(String groupPath, List<String> childPaths) {
        for (String eachPath : childPaths) {
            deletePhoto(eachPath);
        }
        deleteGroupRecord(groupPath);
    }

    private void deletePhotoRecord(String path) {
        // A path without a stored record is skipped rather than treated as an error.
        Favorite favorite = photoStore.findByPath(path);
        if (favorite != null) {
            photoStore.delete(favorite);
        }
    }

    private void deleteGroupRecord(String path) {
        Album item = groupStore.findByPath(path);
        if (item != null) {
            groupStore.delete(item);
        }
    }

    /**
     * on a single photo are deleted this method is called
     *
     * @param item deleted item
     */
    private void onItemDeleted(T item) {
        // Runs on the main thread after observeOn, so both the list and the dialog change there.
        deletedItems.add(item);
        progressDialog.incrementProgress(1);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on release of the back key and consumes it; every other key is left to the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onDeleteCancelled();
            return true;
        }
        return false;
    }

    /**
     * on all photos deleted this method is called
     */
    private void onDeleteSuccess() {
        // The full list goes to the listener before resources are released.
        ToastUtils.show(getContext(), R.string.delete_success);
        resultListener.onDeleted(deletedItems);
        releaseResources();
    }

    /**
     * trigger the callback for delete process cancelled
     */
    public void onDeleteCancelled() {
        // Passes the partial list so the caller can drop the items already deleted.
        resultListener.onCancelled(deletedItems);
        releaseResources();
    }

    private void releaseResources() {
        // Each disposable is nulled after disposal, so a repeated call skips it.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        // Dismissing does not fire the cancel listener, so this does not call onDeleteCancelled
        // again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Logged on every end path, whether success or cancel.
        Analytics.logEvent(getActivity(), "DD");
    }
}
