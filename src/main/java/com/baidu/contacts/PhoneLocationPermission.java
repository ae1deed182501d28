/*
 * Holds the permission name needed to access the phone location service.
 */
package com.baidu.contacts;

public final class PhoneLocationPermission {
	  
	   public static final String PHONE_LOCATION_PERMISSION = "com.baidu.kx.service.phonelocation.PhoneLocationService.permission.ACCESS";
	   
}
