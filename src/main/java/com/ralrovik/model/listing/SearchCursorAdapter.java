/*
 * Extends ListCursorAdapter for search lists: rows bind to text or image views, and text views
 * show the current filter text in the theme's accent color. installFilter attaches a
 * SearchQueryProvider. On each query it stores the typed text through setFilterText and asks the
 * shared BusDatabase for suggestions using columns, columnNames, keyColumn and sortColumn. The
 * constructor opens that database and keeps it for those queries.
 */
package com.ralrovik.model.listing;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovik.model.database.BusDatabase;
import com.brineno.mybus.mtc.R;

import java.text.Normalizer;
import java.util.Locale;

public class SearchCursorAdapter extends ListCursorAdapter {

    String[] columns; // name of other colums in Database
    public String filterText;

    final String keyColumn;
    final String sortColumn;

    private final LayoutInflater inflater;
    final BusDatabase database;
    private int layout;

    /**
     * Because it is static, highlight uses the color from the most recently built adapter for
     * every instance.
     */
    private static int accentColor;

    public SearchCursorAdapter(Context context, int layout, Cursor c,
                               String[] from, int [] to,
                               int flags,
                               String[] other, //other
                               String key, String sortBy) {
        super(context, layout, c, from, to, flags);

        this.viewIds = to;
        this.columnNames = from;
        columns =other;
        keyColumn = key;
        sortColumn = sortBy;
        bindColumns(c, from);
        accentColor = getAccentColor(context);
        inflater = LayoutInflater.from(context);
        this.layout = layout;
        database = BusDatabase.getInstance(context);
        database.openDatabase();

    }


    public static CharSequence highlight(String needle, String haystack){
        CharSequence text = haystack;

        // Matching ignores accents and case because the haystack is NFD-decomposed, stripped of
        // combining marks and lowercased. For example, "Café" becomes "cafe", so the needle "caf"
        // matches at index 0.
        String str = Normalizer.normalize(haystack, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.ENGLISH);
        int i = needle == null ? -1 : str.indexOf(needle.toLowerCase(Locale.ENGLISH));

        if(i>=0) {
            Spannable span = new SpannableString(haystack);
            int end;
            // Offsets found in the normalized copy are applied to the original text and clamped to
            // its length. The search resumes at end, so matches never overlap: the needle "aa" in
            // "aaaa" colors 0–2 and 2–4.
            for(;i>=0; i = str.indexOf(needle.toLowerCase(Locale.ENGLISH), end)) {
                int start = Math.min(i, haystack.length());
                end = Math.min(i+needle.length(), haystack.length());
                span.setSpan(new ForegroundColorSpan(accentColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text = span;
        }
        return text;
    }

    void setFilterText(String filter) {
        this.filterText = filter;

    }

    public int getAccentColor(Context c) {
        TypedValue ta = new TypedValue();
        c.getTheme().resolveAttribute(R.attr.colorAccent, ta, true);
        return ta.data;
    }

    public void installFilter(){
        super.setFilterQueryProvider(new SearchQueryProvider(this));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Uses the parent's column-to-view mapping. TextViews get highlighted text, ImageViews go
        // to setViewImage with the column value, and any other view type throws
        // IllegalStateException.
        final int count = viewIds.length;
        final int[] from = columnIndices;
        final int[] to = viewIds;

        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(to[i]);
            if (v != null) {
                String text = cursor.getString(from[i]);
                if (text == null) {
                    text = "";
                }

                if (v instanceof TextView) {
                    ((TextView) v).setText(highlight(filterText, text));
                } else if (v instanceof ImageView) {
                    setViewImage((ImageView) v, text);
                } else {
                    throw new IllegalStateException(v.getClass().getName() + " is not a " +
                            " view that can be bounds by this SimpleCursorAdapter");
                }
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each row inflates the constructor's layout without attaching it to parent, and bindView
        // fills it afterwards.
        return inflater.inflate(layout, parent, false);
    }



}
