package com.baidu.kx.people;

public enum ContactsDetail$ID_TYPE{RAWID, ID, LOOKUP}
