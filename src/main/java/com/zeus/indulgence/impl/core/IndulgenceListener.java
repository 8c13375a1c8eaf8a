package com.zeus.indulgence.impl.core;

/**
 * Told when the indulgence dialog has ended (confirmed, real name chosen or closed).
 */
public interface IndulgenceListener {
    void OnIndulgenceEnd();
}
