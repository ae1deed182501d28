package stubs.phone;

/**
 * Stands in for the phone's loose number comparison (the PHONE_NUMBERS_EQUAL rule of the
 * platform's contacts and messaging stores): separators are ignored, and a number matches a
 * longer one that ends with it when at least 7 digits are compared, so "138 0013 8000"
 * equals "+8613800138000". Addresses with no digits (e-mail) match only as written.
 */
final class PhoneNumbers {

    private static final int MIN_MATCH = 7;

    private PhoneNumbers() {
    }

    /** Digits of the number, in order; "" when it has none. */
    static String digits(String number) {
        StringBuilder sb = new StringBuilder();
        if (number != null) {
            for (int i = 0; i < number.length(); i++) {
                char c = number.charAt(i);
                if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    static boolean equal(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String da = digits(a);
        String db = digits(b);
        if (da.length() == 0 || db.length() == 0 || a.indexOf('@') >= 0 || b.indexOf('@') >= 0) {
            return a.trim().equalsIgnoreCase(b.trim());
        }
        if (da.equals(db)) {
            return true;
        }
        String shorter = da.length() < db.length() ? da : db;
        String longer = shorter == da ? db : da;
        return shorter.length() >= MIN_MATCH && longer.endsWith(shorter);
    }
}
