/*
 * Base for RxJava map stages that turn an Optional of one type into an Optional of another,
 * keeping the Context and Handler each stage is given.
 */
package com.drarilia.photoeditorpro.render;

import android.content.Context;
import android.os.Handler;

import com.drarilia.common.util.Optional;

public abstract class BaseSaver<T, R> implements io.reactivex.functions.Function<Optional<T>, Optional<R>> {

    protected Context context;
    protected Handler mHandler;

    public BaseSaver(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }
}
