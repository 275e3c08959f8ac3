/*
 * An immutable bus event whose only data is an int code.
 */
package com.braranor.commontools.bus;

/**
 * An event posted on {@link AppBus}, told apart by its code.
 */
public class BusEvent {

    private final int code;

    public BusEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
