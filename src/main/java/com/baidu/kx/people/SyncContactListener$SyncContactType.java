package com.baidu.kx.people;

public enum SyncContactListener$SyncContactType{NONE, BACKUP, RECOVERY}
