package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng social's UMServiceFactory.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
