/*
 * Holds no state or behavior; its class body is empty.
 */
package com.baidu.kx.service.contact;

class ContactEmptyHolder {
}
