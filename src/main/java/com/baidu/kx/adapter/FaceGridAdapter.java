/*
 * Turns face texts in a message into inline images and offers a grid of faces for the composer.
 * applyFaceText loads the face texts once, has findMatches fill a static sorted list of matches
 * (start offset plus face index), lets buildSpannable put an ImageSpan on each, and then can
 * replace tel: and mailto: links with FaceSpans. The grid shows the 20 faces of the first four
 * rows; clicking one inserts its text at the panel's cursor and re-renders the input.
 * showFacePicker builds a separate popup of message actions.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kx.adapter.R;
import com.baidu.kx.controls.InputViewController;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;

public class FaceGridAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "FaceListAdapter";

    /**
     * Faces per row in both tables; a flat index i maps to row i / COLUMNS and column i % COLUMNS,
     * so 12 gives row 2, column 2.
     */
    private static final int COLUMNS = 5;

    /**
     * Menu kinds for showFacePicker: TYPE_FIRST gives four actions, TYPE_SECOND three.
     */
    public static final int TYPE_FIRST = 0;

    public static final int TYPE_SECOND = 1;

    // Face icon drawables, five per row; the last row holds only the delete key
    private static final int[][] faceResIds = {
            {R.drawable.face_1, R.drawable.face_2, R.drawable.face_3, R.drawable.face_4, R.drawable.face_5},
            {R.drawable.face_6, R.drawable.face_7, R.drawable.face_8, R.drawable.face_9, R.drawable.face_10},
            {R.drawable.face_11, R.drawable.face_12, R.drawable.face_13, R.drawable.face_14, R.drawable.face_15},
            {R.drawable.face_16, R.drawable.face_17, R.drawable.face_18, R.drawable.face_19, R.drawable.face_20},
            {R.drawable.nickname, 0, 0, 0, 0},
    };

    /**
     * Text written into a message for each face, laid out like faceResIds; loadFaceTexts
     * overwrites every slot except [2][1], [2][3], [2][4] and [4][1] to [4][4], which keep what is
     * given here.
     */
    private static String[][] faceTexts = {
            {"", "", "", "", ""},
            {"", "", "", "", ""},
            {"", "?_?", "", "Q_Q", "@_@"},
            {"", "", "", "", ""},
            {"", "", "", "", ""},
    };

    /**
     * Set by applyFaceText after its first load; onClick reloads on every click regardless.
     */
    private static boolean textsLoaded = false;

    /**
     * Head of the match list, kept in start order; each Segment's end field holds a face index,
     * not an end offset. Static and shared, so one findMatches and its buildSpannable must finish
     * before another call starts.
     */
    private static Segment matchHead = null;

    private Context context;
    private InputViewController panel;

    private TextView inputView = null;
    private View editorView = null;

    static private int indexOfText(String s, String subStr) {
        return s.indexOf(subStr);
    }

    /**
     * Reads the list left by findMatches; each span runs from the match start for the length of
     * that face's text, so a text of length 3 found at 4 covers 4 to 7.
     */
    static private SpannableString buildSpannable(Context context, String inputStr) {
        SpannableString spannableString = new SpannableString(inputStr);

        for (Segment curSeg = matchHead; curSeg != null; curSeg = curSeg.next) {
            ImageSpan span = getFaceSpan(context.getApplicationContext(), curSeg.end);
            spannableString.setSpan(span, curSeg.start, curSeg.start + faceTexts[curSeg.end / COLUMNS][curSeg.end % COLUMNS].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Maps the flat index to a drawable and sizes it to its intrinsic bounds, which an ImageSpan
     * needs to draw; a negative index gives null.
     */
    static public ImageSpan getFaceSpan(Context context, int index) {
        ImageSpan span = null;
        if (index < 0 || index > COLUMNS * faceResIds.length) {
            return null;
        }

        Drawable drawable = context.getResources().getDrawable(faceResIds[index / COLUMNS][index % COLUMNS]);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        span = new ImageSpan(drawable);

        return span;
    }

    /**
     * Unlinks every node before dropping the head.
     */
    static private void clearMatches() {
        if (matchHead != null) {
            Segment nextSeg;
            for (Segment curSeg = matchHead; curSeg != null; curSeg = nextSeg) {
                nextSeg = curSeg.next;
                curSeg.next = null;
            }

            matchHead = null;
        }
    }

    /**
     * Walks from the head while starts are below ins, remembering the last node passed, and links
     * the new segment right after it; an empty list takes the segment as its head.
     */
    static private void addMatch(int ins, int ext) {
        Segment segInserted = new Segment();
        Segment prevSeg = matchHead;
        Segment curSeg = matchHead;
        segInserted.start = ins;
        segInserted.end = ext;
        segInserted.next = null;
        if (matchHead == null) {
            matchHead = segInserted;
        } else {
            Segment nextSeg;
            for (; curSeg != null && curSeg.start < ins; curSeg = nextSeg) {
                nextSeg = curSeg.next;
                prevSeg = curSeg;
            }

            if (prevSeg != null) {
                segInserted.next = prevSeg.next;
                prevSeg.next = segInserted;
            }
        }
    }

    /**
     * Overwrites the resource-backed slots each time it is called; a null context leaves the table
     * as it is.
     */
    public static void loadFaceTexts(Context context) {
        if (context != null) {
            faceTexts[0][0] = context.getString(R.string.smiley_001);
            faceTexts[0][1] = context.getString(R.string.smiley_002);
            faceTexts[0][2] = context.getString(R.string.smiley_003);
            faceTexts[0][3] = context.getString(R.string.smiley_004);
            faceTexts[0][4] = context.getString(R.string.smiley_005);
            faceTexts[1][0] = context.getString(R.string.smiley_006);
            faceTexts[1][1] = context.getString(R.string.smiley_007);
            faceTexts[1][2] = context.getString(R.string.smiley_008);
            faceTexts[1][3] = context.getString(R.string.smiley_009);
            faceTexts[1][4] = context.getString(R.string.smiley_010);
            faceTexts[2][0] = context.getString(R.string.smiley_011);
            faceTexts[2][2] = context.getString(R.string.smiley_012);
            faceTexts[3][0] = context.getString(R.string.smiley_013);
            faceTexts[3][1] = context.getString(R.string.smiley_014);
            faceTexts[3][2] = context.getString(R.string.smiley_015);
            faceTexts[3][3] = context.getString(R.string.smiley_016);
            faceTexts[3][4] = context.getString(R.string.smiley_017);
            faceTexts[4][0] = context.getString(R.string.delete);
        }
    }

    /**
     * Each face text is looked for in turn; a first occurrence is recorded and the same index is
     * visited again, where that occurrence is now known, so the do-loop gathers the rest.
     */
    static private void findMatches(String inputStr) {
        clearMatches();

        // (5 - 1) * 5 + 1 = 21, so indices 0 to 20: the 20 faces plus the text at [4][0].
        for (int index = 0; index < (faceTexts.length - 1) * COLUMNS + 1; index++) {
            String subStr = faceTexts[index / COLUMNS][index % COLUMNS];
            int loc = inputStr.indexOf(subStr);
            if (loc != -1 && loc >= 0) {
                // Example with face text ab in 1ab2ab: the first visit records 1; the second finds
                // 1 known, cuts it to get 12ab with shiftedLen 2, finds ab at 2 and records 2 + 2
                // = 4, then cuts again and stops.
                if (hasMatchAt(loc)) {
                    // Cut out each occurrence and record the following ones at their offsets in the input
                    int shiftedLen = 0;
                    String curStr = inputStr;
                    do {
                        curStr = curStr.substring(0, loc) + curStr.substring(loc + subStr.length(), curStr.length());
                        shiftedLen += subStr.length();
                        loc = indexOfText(curStr, subStr);
                        if (loc != -1 && loc >= 0) {
                            addMatch(loc + shiftedLen, index);
                        }
                    } while (loc != -1 && loc >= 0);
                    continue;
                }
                addMatch(loc, index);
                // Visit the same face text again to pick up its further occurrences
                index--;
            }
        }
    }

    /**
     * Linear scan for a segment starting exactly at start.
     */
    static private boolean hasMatchAt(int start) {
        boolean b = false;
        if (matchHead != null) {
            Segment curSeg;
            for (curSeg = matchHead; curSeg != null && curSeg.start != start; curSeg = curSeg.next) {
            }

            if (curSeg != null) {
                b = true;
            }
        }

        return b;
    }

    /**
     * Same as applyFaceText with link handling on.
     */
    static public boolean setFaceText(Context context, TextView textView, String s) {
        return applyFaceText(context, textView, s, true);
    }

    /**
     * Returns true only when the text had URL spans and the link pass ran; null text, a null
     * context, linkify off or no links give false. With a null context the text is shown plain.
     */
    static public boolean applyFaceText(Context context, TextView textView, String s, boolean linkify) {
        URLSpan[] spans;
        if (s == null) {
            return false;
        }

        if (context == null) {
            textView.setText(s);
            return false;
        }

        // Face texts are loaded only on the first call that has a context.
        if (!textsLoaded) {
            loadFaceTexts(context);
            textsLoaded = true;
        }

        findMatches(s);
        SpannableString spannableString = buildSpannable(context.getApplicationContext(), s);
        if (spannableString == null) {
            textView.setText(s);
            return false;
        }

        textView.setText(spannableString);
        if (!linkify) {
            return false;
        }

        // getUrls lists the URLSpans of the text just set; without any, the face-only text stays
        // as shown.
        spans = textView.getUrls();
        KxLog.logDebug(TAG, "spans.length:" + spans.length);
        if (spans == null || spans.length <= 0) {
            return false;
        }

        String url;
        int start, end;
        // Length of the link texts already cut out of curStr
        int offset = 0;
        String curStr = s;
        // Link positions are read from the displayed text, while new spans go onto a copy of the
        // face-span text that replaces it at the end.
        Spanned shown = (Spanned) textView.getText();
        SpannableStringBuilder stringbuilder = new SpannableStringBuilder(
                spannableString);
        int i = 0;
        for (int j = spans.length; i < j; i++) {
            url = spans[i].getURL().toString();
            KxLog.logDebug(TAG, "urlstring1:" + url);

             int linkType;
             // Only tel: and mailto: links become FaceSpans, as type 0 and 1; other links are
             // skipped.
             if(url.contains("tel:")) {
                 linkType = 0;
             } else if (url.contains("mailto:")) {
                 linkType = 1;
             } else {
                 continue;
             }
             // Keep what follows the first colon, so tel:123 becomes 123.
             url = url.substring(url.indexOf(":") + 1, url.length());
            KxLog.logDebug(TAG, "urlstring2:" + url + "," + curStr
                    + "," + url.length() + "," + curStr.length());

             FaceSpan faceSpan = new FaceSpan(url, linkType, context);
             int index = shown.getSpanStart(spans[i]);
             start = -1;
             if(index >= 0) {
                 start = index;
                 end = shown.getSpanEnd(spans[i]);
                 curStr = curStr.replace(url, "");
                 offset += url.length();
                 KxLog.logDebug(TAG,
                         "offset:" + start + "," + end + "," + offset
                                 + "," + curStr + ","
                                 + url);
             } else {
                 KxLog.logDebug(TAG, "index is:"
                         + index + ","
                         + curStr.indexOf("" + url));
                 end = -1;
             }

             // A span is set only for a link found in the shown text with a non-empty range; a
             // range the builder rejects is logged and skipped so the remaining links still apply.
             if (end > start && start > -1 && end > -1) {
                 try {
                     stringbuilder.setSpan(faceSpan, start, end,
                             Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                 } catch (IndexOutOfBoundsException e) {
                     KxLog.logDebug(TAG,
                             "IndexOutOfBoundsException:"
                                     + e.toString());
                 }
                 KxLog.logDebug(TAG, "builder:" + start + "," + end
                         + "," + offset);
             }
        }

        textView.setText(stringbuilder);

        return true;
    }

    /**
     * Shows a popup with the message text, a cancel button and a menu whose entries depend on
     * type; the chosen entry goes to ActionItemClickListener, which is given the type, context,
     * text and dialog.
     */
    static void showFacePicker(final Context context, final String text, int type) {
        if (context == null) {
            return;
        }

        String[] strings = null;

        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View view = layoutinflater.inflate(R.layout.action_popup, null);
        final Dialog dialog = new Dialog(context, R.style.kx_dialog_default);
        dialog.setContentView(view);
        dialog.show();

        TextView textview = (TextView) view.findViewById(R.id.sms_content);
        textview.setText(text);

        view.findViewById(R.id.sms_action).setVisibility(View.GONE);
        view.findViewById(R.id.menu_mask).setVisibility(View.VISIBLE);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new DismissClickListener(dialog));
        switch (type) {
            case TYPE_FIRST:
                strings = new String[4];
                strings[0] = context.getString(R.string.copy_sms);
                strings[1] = context.getString(R.string.share_sms);
                strings[2] = context.getString(R.string.copy_all);
                strings[3] = context.getString(R.string.forward);
                break;
            case TYPE_SECOND:
                strings = new String[3];
                strings[0] = context.getString(R.string.call);
                strings[1] = context.getString(R.string.copy_all);
                strings[2] = context.getString(R.string.forward);
                break;
            default:
                break;
        }

        ListView listview = (ListView) view.findViewById(R.id.menu_list);
        ArrayAdapter arrayadapter = new ArrayAdapter(context, R.layout.action_popup_item, R.id.action_item_title, strings);
        listview.setAdapter(arrayadapter);
        listview.setOnItemClickListener(new ActionItemClickListener(type, context, text, dialog));
    }

    public FaceGridAdapter(Context context, InputViewController panel) {
        super();
        this.context = context;
        this.panel = panel;
    }

    /**
     * 5 * (5 - 1) = 20 cells, so the last row of faceResIds never appears in the grid.
     */
    public int getCount() {
        return COLUMNS * (faceResIds.length - 1);
    }

    /**
     * Returns the cell's drawable id, not its face text.
     */
    public Object getItem(int i) {
        return faceResIds[i / COLUMNS][i % COLUMNS];
    }

    public long getItemId(int i) {
        return 0;
    }

    /**
     * Each call builds a new button and ignores convertView; the position tag tells onClick which
     * face was pressed.
     */
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ImageButton imagebutton = new ImageButton(context);
        imagebutton.setScaleType(ImageView.ScaleType.CENTER);
        imagebutton.setBackgroundColor(0);
        imagebutton.setImageResource(faceResIds[position / COLUMNS][position % COLUMNS]);
        imagebutton.setTag(new Integer(position));
        imagebutton.setOnClickListener(this);

        return imagebutton;
    }

    public void onClick(View view) {
        // Texts are reloaded on every click so the table is filled even before applyFaceText has
        // run.
        loadFaceTexts(context);
        int j;
        int i = ((Integer) view.getTag()).intValue();
        // The input views are found on the panel at the first click and kept.
        if (inputView == null) {
            inputView = (TextView) panel.findView(R.id.msg_input);
            editorView = panel.findView(R.id.compost);
        }

        String target = faceTexts[i / COLUMNS][i % COLUMNS];
        j = panel.getCursorPosition();
        String obj = inputView.getText().toString();
        // Example: input hello, cursor 2, face text of length 3 gives he + text + llo; setFaceText
        // then re-renders it with face images.
        inputView.setText(obj.substring(0, j) + target + obj.substring(j));
        setFaceText(context, inputView, obj.substring(0, j) + target + obj.substring(j));
        // The cursor moves past the inserted text, clamped to the rendered length: 2 + 3 = 5 in
        // the example.
        j += target.length();
        if (j > inputView.length()) {
            j = inputView.length();
        }
        panel.setCursorPosition(j);
        KxStatisticsLog.increment("insertfacect");
    }

}
