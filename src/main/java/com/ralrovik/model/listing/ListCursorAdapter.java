/*
 * Binds each cursor row to text views by mapping column names to view ids. bindColumns resolves
 * the column positions once per cursor, from the constructor and again on every swapCursor.
 * bindView then reads each mapped column as a string, with null shown as empty text.
 */
package com.ralrovik.model.listing;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ListCursorAdapter extends SimpleCursorAdapter{

    protected int[] viewIds;

    protected String columnNames[];

    protected int columnIndices[];

    public ListCursorAdapter(Context context, int layout,
                             Cursor c,
                             String[] from,
                             int [] to,
                             int flags
                             ) {
        super(context, layout, c, from, to, flags);

        this.viewIds = to;
        this.columnNames = from;
        bindColumns(c, from);
    }


    /**
     * Every name in from must exist in the cursor, or getColumnIndexOrThrow throws
     * IllegalArgumentException. The array is reused when its length matches, and a null cursor
     * clears it.
     */
    protected void bindColumns(Cursor c, String[] from) {
        if ( c != null) {
            int count = from.length;
            if (columnIndices == null || columnIndices.length != count) {
                columnIndices = new int[count];
            }
            for (int i = 0; i < count; i++) {
                columnIndices[i] = c.getColumnIndexOrThrow(from[i]);
            }
        } else {
            columnIndices = null;
        }
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int count = viewIds.length;
        final int[] from = columnIndices;
        final int[] to = viewIds;

        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(to[i]);
            if (v != null) {
                // Relies on columnIndices being set; a null cursor given to the constructor leaves
                // it null until a cursor is swapped in.
                String text = cursor.getString(from[i]);

                Log.i("ListCursor ", "TEXT " + text);
                if (text == null) {
                    text = "";
                }
                Log.i("ListCursor ", "TEXT " + text);

                ((TextView)v).setText(text);
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        bindColumns(c, columnNames);
        return super.swapCursor(c);
    }
}
