/*
 * Stand-in for the profiling SDK's scheduler interface that GaletteLyonnaise implements.
 */
package io.presage;

public interface Gouda36mois {
    void scheduleWithDelay(long delay);

    void cancelJob();
}
