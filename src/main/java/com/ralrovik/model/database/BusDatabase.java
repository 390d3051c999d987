/*
 * Manages one shared SQLite bus database stored as mtc.db in the app's files directory.
 * getInstance hands out a single lazily created object, and openDatabase opens the file read-write
 * when it exists. It stores the handle in both its own field and the inherited db field, so
 * DbAdapter's query helpers use it, and records it for closeAll. isDatabaseValid reads the VERSION
 * table and closes the handle it was given. It unpacks the bundled gzipped asset over the file
 * when the handle is null, the query throws or the version differs, so callers must reopen with
 * openDatabase after checking.
 */
package com.ralrovik.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.brineno.mybus.database.DbAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class BusDatabase extends DbAdapter {
    private Context context;
    public final String dbPath;
    /**
     * Created on the first getInstance call; the context given then is kept, and contexts passed
     * on later calls are ignored.
     */
    private static BusDatabase instance;
    private SQLiteDatabase database;
    /**
     * Handles recorded through registerDatabase, which openDatabase calls after each successful
     * open, so closeAll can close them together.
     */
    private ArrayList openDatabases;
    private String logTag = "dbadapter";
    private boolean debug = false;


    private BusDatabase(Context context) {
        this.context = context;
        dbPath = context.getFilesDir().getPath();
        openDatabases = new ArrayList();
    }


    public static BusDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BusDatabase(context);
        }
        return instance;
    }

    private void log(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    // Unpacks the gzipped database asset into the app's files directory.
    private void copyDatabase() {
        String dbName = "mtc.db";
        String dbPathName = dbPath + "/" + dbName;
        log("Database ", " copyDatabase ");
        try {
            InputStream myInput = context.getResources().getAssets().open("Chennai_mtc_zip");
            GZIPInputStream myZipInput = new GZIPInputStream(myInput);
            // Overwrites any existing mtc.db; the gzip stream is decompressed 512 bytes at a time
            // until read returns -1.
            OutputStream myOutput = new FileOutputStream(dbPathName);
            byte[] buffer = new byte[512];
            int length;
            while ((length = myZipInput.read(buffer, 0, buffer.length)) != -1)
                myOutput.write(buffer, 0, length);
            myOutput.flush();
            myOutput.close();
            myZipInput.close();
            log("Database ", " copyDatabase ");

        } catch (IOException e) {
            System.out.println("  msg  " + e);
            e.printStackTrace();
        }
    }

    public SQLiteDatabase openDatabase() {

        File databaseFile = new File(dbPath + "/mtc.db");

        // When the file is absent nothing is opened and the previously held handle is returned,
        // which is null before any successful open.
        if (databaseFile.exists() && !databaseFile.isDirectory()) {
            synchronized (this) {
                database = SQLiteDatabase.openDatabase(dbPath + "/mtc.db", null, SQLiteDatabase.OPEN_READWRITE);
                // db is the inherited field that the DbAdapter query methods read, so it has to
                // point at the same handle.
                db = database;
            }
            registerDatabase(database);
        }
        return database;
    }

    protected void registerDatabase(SQLiteDatabase db) {
        openDatabases.add(db);
    }

    public void closeAll() {
        // Closes each recorded handle; the list itself keeps its entries.
        for (SQLiteDatabase database : (ArrayList<SQLiteDatabase>) openDatabases) {
            database.close();
        }
    }

    // Checks the stored version; on a mismatch or failure the asset database is copied again.
    public boolean isDatabaseValid(SQLiteDatabase sqliteDatabase) {
        log("Database ", " Database not present ");
        if (sqliteDatabase != null) {
            try {
                SQLiteStatement statement = sqliteDatabase.compileStatement("SELECT VERSION FROM VERSION");
                String version_number = statement.simpleQueryForString();
                statement.close();
                log(logTag, "Database version " + version_number);
                // The handle is closed even when the version matches, so a caller must open the
                // database again before querying it.
                sqliteDatabase.close();
                // Only the exact string 10 counts as current; a stored 9, for example, falls
                // through to the copy below.
                if (version_number.equals("10")) {
                    return true;
                }
            } catch (Exception e) {
                Log.e("Database ", " Database not present " + e.getMessage());
                sqliteDatabase.close();
                copyDatabase();
                return false;
            }
        }
        copyDatabase();
        return false;
    }
}
