/*
 * Helpers for social-site users: read a numeric user id from the last segment of a URL, find or
 * build the profile URL for site type 0, and ask SiteManager's site for a type whether a user is
 * verified.
 */
package com.baidu.kx.sns.util;

import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;

import java.util.List;

public class SnsUserUtils {

	private static final String TAG = "SnsUtil";
	
    /**
     * 根据url返回用户id。
     * 如微博, http://api.t.sina.com.cn/1234567
     * 用户id: 1234567
     * 解析失败时返回 -1
     */
    public static long parseUserIdFromUrl(String url) {

    	// -1 is returned alike for null, empty and non-numeric input.
    	long userId = -1l;
        if (url == null || url.equals(""))
            return userId;
        // Takes the text after the last '/'. With no '/', lastIndexOf gives -1, so the whole
        // string is parsed; a trailing '/' leaves "", which fails to parse.
        String idStr = url.substring(url.lastIndexOf("/") + 1);
        try {
            userId = Long.parseLong(idStr);
        } catch (Exception e) {
        	KxLog.logVerbose(TAG, "getSnsUserIdByUrl:" + url + e.toString());
        }
        return userId;
    }
    
    /**
     * 在微博地址列表中查找新浪微博的个人主页地址。
     * @param sns 站点类型，只处理类型 0
     * @param weibourls 待查地址列表
     * 
     * @return 找到的地址，找不到时返回 null
     */
    public static String findWeiboProfileUrl(int sns, List<String > weibourls ) {
    	if(weibourls == null || weibourls.size() == 0) {
            return null;
        }
    	
    	String profileUrl = null;
    	if(sns == 0) {
            for (String point : weibourls) {
                // The first URL containing the marker wins; other site types skip the scan and get
                // null.
                if(point.contains("m.weibo.cn/u")) {
                	profileUrl = point;
                	break;
                }
            }
    	}
        return profileUrl;
    }
    
    /**
     * 根据用户id构建微博个人主页地址，只处理站点类型 0，其余返回空串
     * @param idstr
     * @param sns
     * @return
     */
    public static String buildWeiboProfileUrl(String idstr, int sns) {
 
    	String imei = "";
    	
    	if(idstr != null 
    			&& sns == 0 ) {
    		 // No scheme is added, so the result is e.g. "m.weibo.cn/u/1234567"; a null id or
    		 // another site type gives "".
    		 imei = "m.weibo.cn/u/" + idstr;
    	}
    	
        return imei;
    }
	
	/**
	 * 判断用户是否为认证用户
	 * @param userId
	 * @param sitetype
	 * @return
	 */
	public static boolean isVerifiedUser(long userId, int sitetype) {
		
		boolean verified = false;
		
		// Returns false without looking up the user when the type has no site or that site has no
		// current user.
		if(SiteManager.getInstance().getSiteByType(sitetype) == null
			|| SiteManager.getInstance().getSiteByType(sitetype).getCurrentUser() == null) {
			return verified;
		}
		
		User user = SiteManager.getInstance().getSiteByType(sitetype).getUser(userId);
		
		if(user != null && user.isVerified()) {
			//已认证用户
			verified = true;
		}
		
		return verified;
	}

}
