package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/**
 * Stand-in for Play services' task completion listener.
 */
public interface OnCompleteListener<T> {
    void onComplete(@NonNull Task<T> task);
}
