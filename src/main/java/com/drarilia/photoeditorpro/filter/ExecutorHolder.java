package com.drarilia.photoeditorpro.filter;

import java.util.concurrent.Executors;

public class ExecutorHolder {

    /**
     * Backed by a single-thread executor, so work handed to it runs on one thread.
     */
    public static final c.b.m executor = c.b.g.a_2.b(Executors.newSingleThreadExecutor());

}
