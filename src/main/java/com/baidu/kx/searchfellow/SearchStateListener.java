/*
 * Callbacks through which a fellow search reports that it started, how many results it has read,
 * and whether it finished or failed.
 */
package com.baidu.kx.searchfellow;

/**
 * Progress of one fellow search. All calls arrive on the thread that created the
 * SearchFellowManager.
 */
public interface SearchStateListener {
    public void onSearchStarted();

    /**
     * @param progress the number of results read so far
     */
    public void onSearchProgress(int progress);

    public void onSearchFinished();

    /**
     * @param errCode the server's return code, or -1 when the server could not be reached
     */
    public void onSearchFailed(int errCode);
}
