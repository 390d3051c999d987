/*
 * Supplies the filter cursor for SearchCursorAdapter. A null or empty query returns null and
 * leaves the filter text unchanged. Otherwise it records the text for highlighting, then queries
 * the adapter's database.
 */
package com.ralrovik.model.listing;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class SearchQueryProvider implements FilterQueryProvider {
    final SearchCursorAdapter adapter;

    SearchQueryProvider(SearchCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Cursor runQuery(CharSequence charSequence) {
        Cursor cursor = null;

        if (charSequence == null || charSequence.length() <= 0) return cursor;

        adapter.setFilterText(charSequence.toString());

        String queryString = charSequence.toString();
        return adapter.database.getSuggestions(adapter.columns, adapter.columnNames,
                queryString, adapter.keyColumn, adapter.sortColumn);

    }
}
