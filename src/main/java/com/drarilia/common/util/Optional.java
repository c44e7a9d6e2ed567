package com.drarilia.common.util;

/**
 * An OptionalValue; of(null) is allowed and gives an empty one.
 */
public class Optional<T> extends OptionalValue<T> {
    Optional(T value) {
        super(value);
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<T>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return new Optional<T>(value);
    }

    /**
     * Sets the error code and returns this same object, typed for the caller: it is used on empty
     * values (e.g. Optional.of(null).withErrorCode(2) returned as an Optional&lt;String&gt;), whose
     * type argument does not matter.
     */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> withErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return (Optional<U>) this;
    }
}
