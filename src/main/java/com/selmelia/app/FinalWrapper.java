package com.selmelia.app;

/**
 * Holds one value in a final field. Publishing the wrapper lets other threads see a fully set
 * value without extra locking (used by SocketClient's lazy singleton).
 */
public class FinalWrapper<T> {
    public final T value;

    public FinalWrapper(T value) {
        this.value = value;
    }
}
