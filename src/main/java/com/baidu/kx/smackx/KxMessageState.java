/*
 * Delivery states reported to IKxMessageStatusListener; each name matches an ack prefix in
 * KxAckPrefixes.
 */
package com.baidu.kx.smackx;

public enum KxMessageState {
    sent,
	unreach,
	reach,
	read,
	listened
}
