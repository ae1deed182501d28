/*
 * Plain holder for a text value, its label and a primary flag.
 */
package com.baidu.kx.people;

public class TextField {
	public String text = "";
	public String label = "";
	public boolean primary = false;

	public TextField(){
	}

	public TextField(String text){
		this.text = text;
	}
}
