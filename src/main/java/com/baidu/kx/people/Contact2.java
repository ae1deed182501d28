/*
 * A plain holder of public fields with no behaviour of its own; every list, the map and the photo
 * stay null until filled, and starred and localId start at 0.
 */
package com.baidu.kx.people;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One raw contact as backed up and recovered: the typed data rows as maps, the name columns in
 * info, the group row ids, the photo and the starred flag. localId is the raw contact id on this
 * phone.
 */
public class Contact2 {
    public ArrayList email;
    public ArrayList event;
    public ArrayList im;
    public ArrayList organization;
    public ArrayList phone;
    public ArrayList postal;
    public ArrayList relation;
    public ArrayList website;
    public List nickname;
    public List note;
    public HashMap info;
    public List groupIds;
    public byte[] photo;
    public int starred;
    public long localId;
}
