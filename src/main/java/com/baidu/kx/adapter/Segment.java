/*
 * Node in a singly linked chain, holding an int start and end.
 */
package com.baidu.kx.adapter;

class Segment {

    int start;

    int end;

    Segment next;
}
