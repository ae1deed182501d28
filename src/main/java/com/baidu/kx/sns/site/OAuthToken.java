/*
 * Mutable holder for a token and its secret, both empty strings until set.
 */
package com.baidu.kx.sns.site;

public class OAuthToken {
	public String token = "";
	public String tokenSecret = "";
}
