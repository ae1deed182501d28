/*
 * Wraps a ContactMatchService for one DialerPadView. search() first gives the grid's adapter the
 * current number, then starts a match task tagged with a cookie that grows with every call.
 * onMatchResult hands results to the owner only when their cookie equals the latest one.
 */
package com.baidu.kx.controls;

import android.telephony.PhoneNumberUtils;

import com.baidu.kx.service.contact.ContactMatchService;
import com.baidu.kx.service.contact.MatchRequest;

import java.util.List;

/**
 * Runs the contact match for a number on the dialer, also when the number has not changed (the
 * dial grid itself only matches on a change). Only the results of the latest request reach the
 * dialer.
 */
class DialerSearcher implements ContactMatchService.ContactMatchListener {

    final DialerPadView owner;

    private ContactMatchService matchService;

    /**
     * Raised on every search and sent as the request cookie.
     */
    private int requestCount = 0;

    DialerSearcher(DialerPadView dialerPadView) {
        owner = dialerPadView;
        matchService = new ContactMatchService(this);
    }

    /**
     * Hands the number to the dial grid, so its next key press continues from it, and matches it.
     */
    void search(String number) {
        owner.panelAdapter.setNumber(number);
        // Equality is all that is checked, so wrapping past Integer.MAX_VALUE still tells requests
        // apart.
        requestCount++;
        MatchRequest request = new MatchRequest();
        // The match gets the number with separators stripped, while the grid's adapter above got
        // it as typed.
        request.number = PhoneNumberUtils.stripSeparators(number);
        request.cookie = requestCount;
        matchService.startMatchTask(request);
    }

    @Override
    public void onMatchResult(List results, String query, int cookie) {
        // For example, searches for "13" and then "138" send cookies 1 and 2; a late result with
        // cookie 1 is dropped.
        if (cookie == requestCount) {
            owner.onSearchResult(results, query);
        }
    }
}
