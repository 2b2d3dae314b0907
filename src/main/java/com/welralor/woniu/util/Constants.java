package com.welralor.woniu.util;

/**
 * @category 常量类, 保存程序中用到的固定值，例如应用的Key, 回调页
 */
public interface Constants {

	/** Key */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	
	/** Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数。
	 * 目前 Scope 支持传入多个 Scope 权限，用逗号分隔。
	 */  
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";
	
	
	
	/** 应用的回调页 */
	public static final String REDIRECT_URL = "http://www.sina.com";
	
	
	
}
