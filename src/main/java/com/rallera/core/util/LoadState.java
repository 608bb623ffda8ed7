/*
 * Reports whether a load has finished successfully or has failed.
 */
package com.rallera.core.util;

public interface LoadState {
    boolean isReady();
    boolean isFailed();
}
