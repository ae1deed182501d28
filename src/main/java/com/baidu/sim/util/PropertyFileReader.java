/*
 * Loads key=value lines from a file into a map when constructed; getValue returns the stored
 * value, or null for a key that is absent.
 */
package com.baidu.sim.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

class PropertyFileReader {
    protected HashMap values = new HashMap();

    public PropertyFileReader(String path) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(path));
        readLines(in);
        in.close();
    }

    protected void readLines(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            parseLine(line);
        }
    }

    protected void parseLine(String line) {
        line = line.trim();

        // Lines without '=' are skipped; the key is the text before the first '=' and is not
        // trimmed, so "a = b" stores key "a " with value "b", and a later duplicate key overwrites
        // the earlier one.
        if (line.matches(".*=.*")) {
            int i = line.indexOf('=');
            String name = line.substring(0, i);
            String value = line.substring(i + 1);
            values.put(name, value.trim());
        }
    }

    public String getValue(String name) {
        return (String) values.get(name);
    }
}
