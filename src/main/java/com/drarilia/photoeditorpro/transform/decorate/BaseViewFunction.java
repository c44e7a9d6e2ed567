package com.drarilia.photoeditorpro.transform.decorate;

import android.os.Handler;

import com.drarilia.common.util.Optional;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * Base for Rx mapping steps on Optional values, with a Handler available to subclasses.
 */
public abstract class BaseViewFunction<T, R> implements Function<Optional<T>, Optional<R>> {
    protected Handler mHandler;
    public BaseViewFunction(Handler handler) {
        mHandler = handler;
    }

    /** The scheduler this step runs on; by default the main thread, as steps that touch views. */
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
