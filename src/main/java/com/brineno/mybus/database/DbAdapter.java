/*
 * Query helpers over the SQLite handle in db, each returning a Cursor that the caller must close,
 * except getStopNumber, which closes its own. A route type containing "Majestic" becomes filter
 * value 1 and any other becomes 2, both in buildQuery and in getSuggestions. getStopsBetween looks
 * up two stop numbers with getStopNumber and then reads the stops between them on one route.
 */
package com.brineno.mybus.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DbAdapter extends DbBase {

	/**
	 * Every query method reads through this handle, so it must be set and open before any of them
	 * is called.
	 */
	protected SQLiteDatabase db;

	private String tag = "dbadapter";
	/**
	 * Both log and several call sites test this flag, so setting it to false silences every
	 * message.
	 */
	private boolean loggingEnabled = true;

	private void log(String TAG, String msg) {
		if (loggingEnabled)
			Log.v(TAG, msg);
	}

	/**
	 * Needs at least one field name. The filter is added only when filterField and routeType are
	 * both non-null. Example: route_stops, {stop_name}, filter "type", route type "Majestic X",
	 * group stop_name gives SELECT _id, stop_name FROM route_stops WHERE type = '1' GROUP BY
	 * stop_name.
	 */
	private String buildQuery(String tableName, String[] fieldNames,
			String filterField, String routeType, String groupBy) {
		String query = "SELECT _id, " + fieldNames[0];

		if (fieldNames.length > 1) {
			for (int i = 1; i < fieldNames.length; i++) {
				query = query + ", " + fieldNames[i];
			}
		}
		query = query + " FROM " + tableName;

		if (filterField != null && routeType != null) {
			int range = 2;
			if (routeType.contains("Majestic"))
				range = 1;

			query = query + " WHERE " + filterField + " = '" + range + "'";
		}

		if (groupBy != null) {
			query = query + " GROUP BY " + groupBy;
		}

		return query;
	}

	public static String[] getTableNames() {
		return new String[] { "route_stops" };
	}

	/**
	 * A bracketed alias is split off the name. "Central [CST]" gives destName "Central " with the
	 * trailing space kept and alias "CST", because the substring drops the last character. LIMIT 1
	 * takes the first matching row, and -1 means no match.
	 */
	public int getStopNumber(String tableName, String routeId, String stopName) {

		String destNameAlias = null, destName = stopName;
		int num = stopName.indexOf("[");
		if (num != -1) {
			destNameAlias = stopName.substring(num + 1, stopName.length() - 1);
			log(tag, "  destNameAlias " + destNameAlias);
			destNameAlias.replace("]", "");
			log(tag, "  destNameAlias " + destNameAlias);
			destName = stopName.substring(0, num);
		}

		// The parentheses keep ROUTE_ID applied to both name alternatives of the OR.
		String whereClause = "ROUTE_ID = ? AND ( STOP_NAME"
				+ " Like ?";
		String[] whereArgs;

		if (destNameAlias != null) {
			whereClause += " OR STOP_NAME LIKE ? )";
			whereArgs = new String[] { routeId, destName, destNameAlias };
		} else {
			whereClause += ")";
			whereArgs = new String[] { routeId, destName };
		}

		if (loggingEnabled)
			log(tag, "[getStopNumber] :: tableName " + tableName);

		Cursor cursor = db.query(tableName, new String[] { "stop_number" },
				whereClause, whereArgs, null, null, null, "1");
		if (loggingEnabled)
			log(tag, "[getStopNumber] " + whereClause);
		// -1 is the not-found value that getStopsBetween tests before building its range query.
		int number = -1;
		if (cursor.moveToFirst())
			number = cursor.getInt(0);
		cursor.close();
		return number;
	}

	/**
	 * Returns every column in _id order, and the caller closes the cursor.
	 */
	public Cursor getAllRows(String TableName) {
		String query = "SELECT * FROM " + TableName + " order by _id ASC  ";
		Cursor c = db.rawQuery(query, null);
		log("DBImpl", query);
		return c;
	}

	/**
	 * Returns null when either stop is not found. Source 8 and destination 3 become the range 3 to
	 * 8 ordered DESC, so rows still run from source to destination. The stop numbers are inlined,
	 * so only routeId is bound.
	 */
	public Cursor getStopsBetween(String tableName, String routeId,
			String stopSrc, String stopDest) {

		Cursor cursor = null;

		int stopNoSrc = getStopNumber(tableName, routeId, stopSrc);
		int stopNoDest = getStopNumber(tableName, routeId, stopDest);

		if (loggingEnabled)
			log(tag, stopNoSrc + "  stop dest  " + stopNoDest);

		if (stopNoSrc != -1 && stopNoDest != -1) {
			String orderBy = "stop_number";
			String whereClause = " >= " + stopNoSrc + " AND stop_number"
					+ " <=" + stopNoDest;

			if (stopNoSrc > stopNoDest) {
				whereClause = " >= " + stopNoDest + " AND  stop_number"
						+ " <=" + stopNoSrc;
				orderBy = "stop_number DESC";
			}

			String whereClause2 = "ROUTE_ID = ? AND "
					+ "stop_number  " + whereClause;

			if (loggingEnabled)
				log(tag, " *******************  " + whereClause2);

			cursor = db.query(tableName, new String[] { "_ID", "STOP_NAME" },
					whereClause2, new String[] { routeId }, null, null, orderBy,
					null);
		}
		return cursor;
	}

	/**
	 * Delegates to queryColumns with no filter and no ordering, so the local query string is used
	 * only for the log line.
	 */
	public Cursor getColumnData(String TABLE, String[] COLUMNS) {
		String query = "SELECT _id, " + COLUMNS + " FROM " + TABLE
				+ " ORDER BY " + COLUMNS[0];
		log("DBUtil", "getColumnData :: " + query);

		return queryColumns(TABLE, COLUMNS, null, null, null);
	}

	/**
	 * The filter value is bound as a parameter. orderBy is appended after "_id", so "DESC" gives
	 * ORDER BY _id DESC. The log reads column 1, which exists because _id and at least one field
	 * are always selected.
	 */
	public Cursor queryColumns(String tableName, String[] fieldNames,
			String filterField, String filterValue, String orderBy) {
		String query = "SELECT _id, " + fieldNames[0];
		if (fieldNames.length > 1) {
			for (int i = 1; i < fieldNames.length; i++) {
				query = query + ", " + fieldNames[i];
			}
		}
		query = query + " FROM " + tableName;

		String[] selectionArgs = null;
		if (filterField != null && filterValue != null) {
			query = query + " WHERE " + filterField + " = ?";
			selectionArgs = new String[] { filterValue };
		}

		if (orderBy != null) {
			query = query + " ORDER BY _id " + orderBy;
		}

		log("DBUtil", "getColumnData :: " + query);
		if (loggingEnabled)
			log(tag, query);
		Cursor cursor = db.rawQuery(query, selectionArgs);

		log(tag,
				" Cursor size " + cursor.getCount() + "  "
						+ cursor.getColumnName(0) + "  "
						+ cursor.getColumnName(1));

		return cursor;
	}

	/**
	 * Uses only the first two table names and the first two columns. With filterField and
	 * searchText set, it applies the range filter and groups by the first column. Otherwise it
	 * groups by filterValue. For "sio" the pattern is LIKE '%sio%'.
	 */
	public Cursor getSuggestions(String[] TABLE_NAMES, String[] COLUMNS,
			String searchText, String filterField, String filterValue) {

		// Escape quotes so the search text stays inside the LIKE literal
		if (searchText != null)
			searchText = searchText.replace("'", "''");

		String query = "SELECT _id, " + COLUMNS[0];

		if (COLUMNS.length > 1)
			query += " , " + COLUMNS[1];

		query += " FROM " + TABLE_NAMES[0] + " WHERE " + COLUMNS[0] + " LIKE "
				+ "'%" + searchText + "%'";

		if (filterField != null && searchText != null) {
			int range = 2;
			if (filterValue.contains("Majestic")) {
				range = 1;
			}
			query = query + " AND " + filterField + "=" + "'" + range + "' "
					+ "GROUP BY " + COLUMNS[0];
		} else
			query = query + " GROUP BY " + filterValue;

		log("DBUtil", "getSuggestion :: " + query);

		// The second table gets the same clauses and is joined with UNION ALL, so rows found in
		// both tables appear twice.
		if (TABLE_NAMES.length > 1) {
			query = query + " UNION ALL " + "SELECT _id, " + COLUMNS[0];

			if (COLUMNS.length > 1)
				query += " , " + COLUMNS[1];

			query += " FROM " + TABLE_NAMES[1] + " WHERE " + COLUMNS[0]
					+ " LIKE " + "'%" + searchText + "%'";

			if (filterField != null && searchText != null) {
				int range = 2;
				if (filterValue.contains("Majestic")) {
					range = 1;
				}
				query = query + " AND " + filterField + "=" + "'" + range
						+ "' " + "GROUP BY " + COLUMNS[0];
			} else
				query = query + " GROUP BY " + filterValue;

			log("DBUtil", "getSuggestion :: " + query);
		}

		// Everything is inlined into the SQL text, so no selection arguments are passed.
		Cursor cursor = db.rawQuery(query, null);

		log(tag,
				" Cursor size " + cursor.getCount() + "  "
						+ cursor.getColumnName(0) + "  "
						+ cursor.getColumnName(1));

		return cursor;
	}

	/**
	 * Same query shape as buildQuery, run without bound arguments.
	 */
	public Cursor queryWithFilter(String tableName, String[] fieldNames,
			String filterField, String routeType, String groupBy) {

		String query = buildQuery(tableName, fieldNames, filterField, routeType,
				groupBy);
		if (loggingEnabled)
			log(tag, query);
		Cursor cursor = db.rawQuery(query, null);

		log(tag,
				" Cursor size " + cursor.getCount() + "  "
						+ cursor.getColumnName(0) + "  "
						+ cursor.getColumnName(1));
		return cursor;
	}

	/**
	 * GROUP BY collapses stops shared by several routes into one row per stop name.
	 */
	public Cursor getStopsList() {
		String query = " SELECT _id,stop_name FROM route_stops GROUP BY stop_name";
		log("DBUtil", "getStopsList :: " + query);
		return db.rawQuery(query, null);
	}

}
