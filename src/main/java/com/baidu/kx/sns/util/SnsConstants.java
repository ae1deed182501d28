package com.baidu.kx.sns.util;

/**
 * Result and error codes for the SNS layer; each error is errorCodeBase plus an offset, so 10001
 * to 10012.
 */
public class SnsConstants {
	//数据成功
    public final static int resultSuccess = 0;
    
    //数据等待获取过程中
    public final static int resultPending = 1;
    
    //错误基数
    public final static int errorCodeBase = 10000;
    
    //对应错误码为 10001 ：新浪发送请求错误
    public final static int errorCode10001 = errorCodeBase + 1;
    
    //对应错误码为 10002 ：没有权限进行该操作
    public final static int errorCode10002 = errorCodeBase + 2;
    
    //对应错误码为 10003 ：没有联网
    public final static int errorCode10003 = errorCodeBase + 3;
    
    //对应错误码为 10004 ：找不到对应的数据
    public final static int errorCode10004 = errorCodeBase + 4;
    
    //对应错误码为 10005 ：json解析出错
    public final static int errorCode10005 = errorCodeBase + 5;

    //对应错误码为 10006 ：数据库冲突
    public final static int errorCode10006 = errorCodeBase + 6;

    //对应错误码为 10007 ：用户绑定过程中
    public final static int errorCode10007 = errorCodeBase + 7;

    //对应错误码为 10008 ：用户未登录
    public final static int errorCode10008 = errorCodeBase + 8;

    //对应错误码为 10009 ：用户已经被绑定
    public final static int errorCode10009 = errorCodeBase + 9;

  //对应错误码为 10010 ：用户解除绑定中
    public final static int errorCode10010 = errorCodeBase + 10;

  //对应错误码为 10011 ：用户连接微博中
    public final static int errorCode10011 = errorCodeBase + 11;

  //对应错误码为 10012 ：用户解除连接微博中
    public final static int errorCode10012 = errorCodeBase + 12;
    
    //用户连接微博的标记
    public final static int  flagOn = 1;
    
    //用户断开连接微博的标记
    public final static int  flagOff = 0;
    
    //用户是否都连接了微博的标记
    public final static String WEIBO_FRIENDS_FLAG = "hasweibofriends";
    
    //请求超时
    public final static int defaultTimeout = 5000;
}
