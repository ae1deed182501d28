package com.baidu.kx.smackx.recommend;

/**
 * xml element body writer interface
 */
interface ElementBody {
    
    void write();
}
