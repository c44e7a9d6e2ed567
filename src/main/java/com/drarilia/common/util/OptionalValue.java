package com.drarilia.common.util;

/**
 * A value that may be absent, plus an error code telling why (0 = none). Rx chains pass it
 * because they cannot carry null. Every instance is an Optional (the factories build Optionals),
 * so a value made here may be cast to Optional further down a chain.
 */
public class OptionalValue<T> {
    protected final T value;
    protected int errorCode;

    protected OptionalValue(T value) {
        this.value = value;
    }

    public static <T> OptionalValue<T> ofNullable(T value) {
        return new Optional<T>(value);
    }

    /** A value that carries an error code (a stage that failed half way) counts as absent. */
    public boolean isPresent() {
        return value != null && errorCode == 0;
    }

    /** Throws if no value is present. */
    public T get() {
        if (!isPresent()) {
            throw new java.util.NoSuchElementException("No value present");
        }
        return value;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
