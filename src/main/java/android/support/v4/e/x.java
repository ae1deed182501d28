/*
 * Callback with one method that takes a view, a cursor and a column index and returns a boolean.
 */
package android.support.v4.e;

import android.database.Cursor;
import android.view.View;

public interface x {
	boolean a(View view, Cursor cursor, int column);
}
