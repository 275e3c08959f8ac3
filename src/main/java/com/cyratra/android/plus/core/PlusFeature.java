/*
 * Lists the plus SDK's features; PUSH_NOTIFICATIONS is its only constant.
 */
package com.cyratra.android.plus.core;

/**
 * The features of the plus SDK.
 */
public enum PlusFeature {
    PUSH_NOTIFICATIONS
}
