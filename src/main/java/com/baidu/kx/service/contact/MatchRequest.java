/*
 * Describes one number match request; ContactNumberMatchTask echoes the cookie back with its
 * results.
 */
package com.baidu.kx.service.contact;

public class MatchRequest
{
    public String number;

    public int matchType;

    public int cookie;

    public boolean exactOnly = false;
}
