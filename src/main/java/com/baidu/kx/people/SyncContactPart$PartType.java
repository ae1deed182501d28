package com.baidu.kx.people;

public enum SyncContactPart$PartType {
		CONTACT,
		GROUP
	}
