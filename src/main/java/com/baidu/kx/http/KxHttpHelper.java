/*
 * Declares only an empty public constructor.
 */
package com.baidu.kx.http;

public class KxHttpHelper 
{
    public KxHttpHelper()
    {
    }
}
