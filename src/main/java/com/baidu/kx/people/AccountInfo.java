/*
 * Pairs an account name, empty by default, with an enabled flag, false by default.
 */
package com.baidu.kx.people;

public class AccountInfo {
	public String name = "";
	public boolean enabled = false;
	
	public AccountInfo(){
		
	}
	
	public AccountInfo(String name){
		this.name = name;
	}
	

}
