package com.drarilia.photoeditorpro.filter;

import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class ExecutorHolder {

    /**
     * Backed by a single-thread executor, so work handed to it runs on one thread.
     */
    public static final Scheduler executor = Schedulers.from(Executors.newSingleThreadExecutor());

    // Other names the gallery uses for the same scheduler.
    public static final Scheduler scheduler = executor;
    public static final Scheduler SCHEDULER = executor;

}
