/*
 * Types digit strings on the launcher's dial grid and checks the match list rows for three
 * contacts, including which characters are highlighted, then the call key and the long-press
 * clear. The helper type clears the field with a long press on delete, clicks the grid key of each
 * digit, and waits until the field shows the digits. It then reads each adapter row as name,
 * number and the characters under a ForegroundColorSpan. Matching runs asynchronously, so the test
 * first waits for the contact manager to hold all three contacts.
 */
package com.baidu.kx.controls;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.R;
import com.baidu.kx.PhoneHost;
import com.baidu.kx.people.ContactManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call tab's dial grid: digits typed on it find the phone's contacts by the keypad digits of
 * their names' pinyin (whole syllables or initials, Chinese or Latin names) and by number, with the
 * matched letters or digits highlighted; digits that match nothing list nothing; the call key
 * calls the number typed.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerPadSearchTest {

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        PhoneHost.start();
    }

    @Test
    public void typedDigitsFindContactsByNameDigitsAndNumber() throws Exception {
        // Two Chinese names and one Latin name, so pinyin syllables, initials and number digits
        // are all matched.
        PhoneHost.addContact("张三", "13800000001");
        PhoneHost.addContact("Bob Smith", "13912345678");
        PhoneHost.addContact("王小明", "13600000003");

        // The launcher activity binds KxService, which loads the contacts.
        Baidukx activity = Robolectric.buildActivity(Baidukx.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        DialerPadView pad = (DialerPadView) activity.findViewById(R.id.dialPad);
        // The searches run only after the contact manager holds all three contacts, loaded by the
        // service the activity binds.
        waitFor(() -> ContactManager.getInstance().getAllContacts().size() == 3);

        // "726" is the keypad form of the syllable San: the row shows the name with its pinyin, San
        // highlighted.
        assertEquals("[张三 ZhangSan 13800000001 San]", type(pad, "726").toString());
        // "27": the initials B and S of Bob Smith.
        assertEquals("[Bob Smith Bob Smith 13912345678 BS]", type(pad, "27").toString());
        // A later syllable, though its first key (9) also fits the first (Wang): Xiao and XiaoMing.
        assertEquals("[张三 ZhangSan 13800000001 Zhan, 王小明 WangXiaoMing 13600000003 Xiao]",
                type(pad, "9426").toString());
        assertEquals("[王小明 WangXiaoMing 13600000003 XiaoMing]", type(pad, "94266464").toString());
        // A part of a number finds the contact with that number, the digits highlighted.
        assertEquals("[张三 13800000001 1380]", type(pad, "1380").toString());
        assertEquals("[]", type(pad, "555").toString());
        ListView matches = (ListView) pad.findViewById(R.id.dialpadMatchChooser);
        // After a search with no match the list stays visible, empty.
        assertEquals(View.VISIBLE, matches.getVisibility());

        // The call key calls the typed number.
        type(pad, "1380");
        pad.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent carries exactly the typed digits as a tel: URI.
        assertEquals("tel:1380", call.getDataString());

        // The long press on delete clears the number and brings the (empty) call log back.
        pad.findViewById(R.id.deleteButton).performLongClick();
        // The match list is hidden once the clear's result arrives.
        waitFor(() -> matches.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pad.findViewById(R.id.calllog_empty).getVisibility());
    }

    /**
     * Clears the number, presses the grid keys of the digits and returns the rows the match list
     * shows: name, number line and the highlighted characters.
     */
    private static List<String> type(DialerPadView pad, String digits) throws Exception {
        // (the match tasks run in order, so the results of the clearing come first)
        pad.findViewById(R.id.deleteButton).performLongClick();
        // Keys are found by their tags and DialerButton's labels, not by position in the grid.
        ViewGroup grid = (ViewGroup) pad.findViewById(R.id.dialer_pad_grid);
        for (char digit : digits.toCharArray()) {
            key(grid, String.valueOf(digit)).performClick();
        }
        // the field takes the number with the result of the last key's match
        EditText field = (EditText) pad.findViewById(R.id.edit_number);
        // Waiting on the field text makes sure the last key's match has been applied before the
        // list is read.
        waitFor(() -> field.getText().toString().equals(digits));
        ListView list = (ListView) pad.findViewById(R.id.dialpadMatchChooser);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView builds a fresh row for each adapter item.
            View row = adapter.getView(i, null, list);
            CharSequence name = ((TextView) row.findViewById(R.id.name)).getText();
            CharSequence number = ((TextView) row.findViewById(R.id.number)).getText();
            // Each row reads as name, number, then the highlighted name characters followed
            // directly by the highlighted number characters; typing "1380" on the first contact
            // gives its number with "1380" marked.
            rows.add(name + " " + number + " " + highlighted(name) + highlighted(number));
        }
        return rows;
    }

    /** The dial grid's key showing the digit. */
    private static View key(ViewGroup grid, String digit) {
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                View key = row.getChildAt(k);
                // The key's Integer tag indexes DialerButton.labels, and element 0 of that entry
                // is the digit the key shows.
                if (DialerButton.labels[(Integer) key.getTag()][0].equals(digit)) {
                    return key;
                }
            }
        }
        // A digit with no key on the grid fails the test.
        throw new AssertionError("no key " + digit);
    }

    private static String highlighted(CharSequence text) {
        StringBuilder marked = new StringBuilder();
        // Text without spans yields an empty string.
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (int i = 0; i < text.length(); i++) {
                // A character counts as highlighted when any ForegroundColorSpan covers it; spans
                // of other kinds are ignored.
                if (spanned.getSpans(i, i + 1, ForegroundColorSpan.class).length > 0) {
                    marked.append(text.charAt(i));
                }
            }
        }
        return marked.toString();
    }
}
