/*
 * Describes one part of a contact sync, given either by name or by raw bytes, with a size and
 * whether it holds contacts or groups; each constructor leaves the other source field null, and
 * the package-private fields are read by same-package code.
 */
package com.baidu.kx.people;

public class SyncContactPart {
	byte[] content;
	String name;
	int size;
	SyncContactPart.PartType partType;

	public SyncContactPart() {
	}

	public SyncContactPart(String name, int size, SyncContactPart.PartType partType) {
		this.name = name;
		this.size = size;
		this.partType = partType;
	}

	public SyncContactPart(byte[] content, int size, SyncContactPart.PartType partType) {
		this.content = content;
		this.size = size;
		this.partType = partType;
	}

    public enum PartType {
    		CONTACT,
    		GROUP
    	}
}
