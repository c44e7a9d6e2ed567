/*
 * Adds the marked gallery items to the favourites store, or removes them from it, behind a
 * confirmation prompt and a progress dialog. The caller fills the fragment with collectMarked and
 * then adds it. onResume shows the prompt once, and dismissing the prompt after OK opens a
 * progress dialog whose show listener starts processMarked. That RxJava stream handles one item
 * per 100 ms tick and reports each item on the main thread to advance the bar. Completion, error,
 * cancel and a Back key routed to onKey all end in cleanup, which stops the stream, closes the
 * dialog, dispatches a type-two event and removes the fragment registered as "fof".
 */
package com.drarilia.photoeditorpro.gallery.album;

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
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drarilia.common.util.Analytics;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.db.entity.Favorite;
import com.drarilia.photoeditorpro.db.repository.FavoriteRepository;
import com.drarilia.photoeditorpro.db.RepositoryLocator;
import com.drarilia.photoeditorpro.filter.ExecutorHolder;
import com.drarilia.photoeditorpro.gallery.delete.DeletableItem;
import com.drarilia.photoeditorpro.gallery.events.EventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FavoriteProgressFragment<T extends DeletableItem> extends Fragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * 0 adds to favourites and 1 removes from them, as chosen in the switch inside processMarked;
     * any other value only advances the progress bar.
     */
    private int mode;
    /**
     * Incremented for each item collectMarked keeps and never reset, so each instance expects a
     * single collectMarked call; it is the count shown in the prompt and the progress maximum.
     */
    private int markedCount;
    /**
     * Written by the OK button and read by the prompt's dismiss listener to choose between
     * starting the work and cancelling.
     */
    private boolean confirmed;
    private List<T> selectedItems;
    private MaterialDialog progressDialog;
    private Disposable disposable;
    private FavoriteRepository photoDao;
    /**
     * Keeps a later onResume, for example after returning from another app, from showing the
     * prompt a second time.
     */
    private boolean dialogShown;

    /**
     * Keeps only marked items that are not group headers; for a header, three marked photos and
     * one unmarked photo, selectedItems holds the 3 photos and markedCount becomes 3.
     */
    public void collectMarked(List<T> total, int mode) {
        selectedItems = new ArrayList<>();
        this.mode = mode;
        for (T item : total) {
            if (item.isMarked() && !item.isGroupHeader()) {
                selectedItems.add(item);
                ++markedCount;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialogShown) {
            return;
        }
        dialogShown = true;

        // Reset before the prompt is shown, so closing it counts as a cancel unless OK was pressed.
        confirmed = false;
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.add_fav_tips, markedCount))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed = true;
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Every way of closing the prompt reaches this listener, including the
                        // Cancel button, which has no listener of its own; only OK sets confirmed
                        // first, so everything else cancels.
                        if(confirmed) {
                            showProgressDialog();
                        }else{
                            cancelOperation();
                        }
                    }
                });
        dialog.create().show();
    }

    private void showProgressDialog() {
        // A determinate bar with markedCount as its maximum that cannot be closed by touching
        // outside; cancelling it goes through cancelOperation.
        new MaterialDialog.Builder(getContext())
                .titleGravity(GravityEnum.CENTER)
                .negativeText(R.string.cancel)
                .progress(false, markedCount, true)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelOperation();
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The work starts only once the dialog is showing, so progressDialog is
                        // assigned before onItemDone first increments it.
                        progressDialog = (MaterialDialog) dialog;
                        processMarked();
                    }
                }).show();
    }

    private void processMarked() {
        photoDao = RepositoryLocator.getFavoriteRepository();
        // filter checks isMarked again when each item is processed; zipWith pairs every item with
        // one 100 ms interval tick, so 20 items take about 2 seconds, and the stream completes
        // once the item list is used up.
        Observable.fromIterable(selectedItems)
                .subscribeOn(ExecutorHolder.SCHEDULER)
                .filter(new Predicate<T>() {
                    @Override
                    public boolean test(T item) {
                        return item.isMarked();
                    }
                })
                .zipWith(Observable.interval(100L, TimeUnit.MILLISECONDS), new BiFunction<T, Long, T>() {
                    @Override
                    public T apply(T item, Long count) {
                        return item;
                    }
                }).map(new Function<T, T>() {
                    @Override
                    public T apply(T item) {
                        if (item.isGroupHeader()) {
                            // Nothing to do for group headers.
                            return item;
                        }
                        // mode 0 adds to the favourites, mode 1 removes from them
                        switch (mode) {

                            case 0:
                                addFavorite(item.getPath());
                                break;

                            case 1:
                                remove(item.getPath());
                                break;
                            // An unknown mode changes nothing, but the item is still emitted and
                            // still counts on the progress bar.
                            default:
                                break;
                        }
                        return item;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so that cleanup can dispose the stream when the user cancels
                        // partway through.
                        FavoriteProgressFragment.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(T item) {
                        onItemDone(item);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failing repository call stops the run like a cancel, without the
                        // success toast.
                        cancelOperation();
                    }

                    @Override
                    public void onComplete() {
                        onFavoriteComplete();
                    }
                });
    }

    private void addFavorite(String path) {
        Favorite p = photoDao.findByPath(path);
        // A path that is already a favourite is skipped, so running the add twice does not create
        // a duplicate row.
        if(p != null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The same timestamp is passed to create and insert, so both record one moment.
        p = photoDao.create(now);
        p.setPath(path);
        photoDao.insert(p, now);
    }

    private void remove(String path) {
        // Removing a path that is not a favourite does nothing.
        Favorite p = photoDao.findByPath(path);
        if(p != null) {
            photoDao.delete(p);
        }
    }

    private void onItemDone(T item) {
        progressDialog.incrementProgress(1);
    }
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of Back is handled, so one press cancels once; other keys return false
        // and are left to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            cancelOperation();
            return true;
        }
        return false;
    }
    private void onFavoriteComplete() {
        // The toast text depends on mode alone: 0 gives the added message and every other value
        // the removed message.
        ToastUtils.show(getContext(),mode == 0 ? R.string.add_to_favorite : R.string.remove_fav_success);
        cleanup();

    }
    public void onClick(View v) {

    }

    public void cancelOperation() {
        cleanup();
    }

    private void cleanup() {
        // Only a live subscription is disposed, and the field is nulled so a second cleanup skips
        // it.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Runs on success, error and cancel alike, so listeners are told the operation ended
        // whatever its outcome.
        EventManager.getInstance().dispatchTypeTwo(null);
        Analytics.removeFragment(getActivity(),"fof");
    }
}
