package com.baidu.kx.service.contact;

import java.util.List;

public interface ContactMatchService$ContactMatchListener
{

    /**
     * Receives the results for a query; requestId lets callers discard replies to stale queries.
     */
    public abstract void onMatchResult(List results, String query, int requestId);
}
