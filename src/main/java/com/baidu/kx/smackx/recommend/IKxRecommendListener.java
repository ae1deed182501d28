package com.baidu.kx.smackx.recommend;

import java.util.List;

/**
 * recommend interface for recv recommend info
 */
public interface IKxRecommendListener {
    
    /**
     * receive recommend info
     * 
     * @param items
     * @return
     */
    boolean onRecommend(List<RecommendItem> items);
}
