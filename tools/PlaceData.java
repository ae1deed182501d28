/*
 * Builds the two lookup assets from a whitespace-separated list of start, length and city lines.
 * Ranges are sorted by start in a TreeMap, and cities are numbered in the order they first appear.
 * city.db is written first. number.db is then written one head at a time, padding with filler
 * records so each head's block begins exactly at its table index.
 */
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Writes the assets that PhoneLocator reads, src/main/assets/city.db and number.db, from the
 * list in tools/places.txt. Run from the project's root: java tools/PlaceData.java
 *
 * city.db is an ObjectOutputStream of writeShort(city id) + writeObject(name) pairs, ids from 1.
 * number.db holds 6-byte big-endian records sorted by start: the range's first seven digits in
 * bytes 0-2, its length in byte 3 and its city id in bytes 4-5. PhoneLocator skips straight to
 * the record index that its head table gives a three-digit head, so each head's block is filled
 * up to the next head's index with records of its last number (HHH9999) that name no city (id 0).
 */
public class PlaceData {

    /** PhoneLocator's head table: each three-digit head and the record index of its first range. */
    private static final int[] HEADS = {130, 0, 131, 3199, 132, 6712, 133, 10315, 134, 15247,
            135, 16926, 136, 19068, 137, 23183, 138, 25191, 139, 26741, 145, 28511, 147, 28987,
            150, 30036, 151, 31835, 152, 33465, 153, 35432, 155, 38752, 156, 40517, 157, 42799,
            158, 43768, 159, 45579, 180, 47577, 182, 48709, 186, 49903, 187, 51374, 188, 53303,
            189, 54461};

    public static void main(String[] args) throws IOException {
        TreeMap<Integer, String[]> ranges = new TreeMap<Integer, String[]>();
        List<String> cities = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get("tools/places.txt"))) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            // The limit of 3 keeps spaces inside the city name, which is the third field.
            String[] fields = line.split("\\s+", 3);
            // Keyed by numeric start, so a repeated start keeps only its last line.
            ranges.put(Integer.valueOf(fields[0]), fields);
            if (!cities.contains(fields[2]))
                cities.add(fields[2]);
        }
        try (ObjectOutputStream city =
                new ObjectOutputStream(new FileOutputStream("src/main/assets/city.db"))) {
            for (int i = 0; i < cities.size(); i++) {
                // Ids start at 1, leaving 0 free for the filler records.
                city.writeShort(i + 1);
                city.writeObject(cities.get(i));
            }
        }
        try (DataOutputStream number = new DataOutputStream(new BufferedOutputStream(
                new FileOutputStream("src/main/assets/number.db")))) {
            int records = 0;
            for (int h = 0; h < HEADS.length; h += 2) {
                // Pads up to this head's index with the previous head's last number. For head 130
                // the target is 0, so the loop never runs and HEADS[h - 2] is never read. If 130
                // wrote 3100 ranges, 99 fillers of 1309999 come before 131's block.
                for (; records < HEADS[h + 1]; records++)
                    writeRecord(number, HEADS[h - 2] * 10000 + 9999, 0, 0);
                // Selects HHH0000 inclusive to (HHH+1)0000 exclusive in ascending order, so ranges
                // whose head is not in HEADS are never written.
                for (String[] fields : ranges.subMap(HEADS[h] * 10000, (HEADS[h] + 1) * 10000)
                        .values()) {
                    writeRecord(number, Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
                            cities.indexOf(fields[2]) + 1);
                    records++;
                }
            }
        }
    }

    private static void writeRecord(DataOutputStream out, int start, int length, int city)
            throws IOException {
        // Takes bits 16-23, then writeShort takes the low 16 bits. For example, 1300000 is written
        // as 0x13, 0xD6, 0x20.
        out.writeByte(start >> 16);
        out.writeShort(start);
        out.writeByte(length);
        out.writeShort(city);
    }
}
