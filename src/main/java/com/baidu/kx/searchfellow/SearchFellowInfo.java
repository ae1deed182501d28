/*
 * A plain result record filled by SearchFellowManager from one entry of the server's reply, with
 * the local contact id looked up by number.
 */
package com.baidu.kx.searchfellow;

/**
 * One person found by a fellow search.
 */
public class SearchFellowInfo {
    public String name;
    public String number;
    /**
     * The id of the local contact that holds the number, or -1 when the phone has none.
     */
    public long id = -1;
}
