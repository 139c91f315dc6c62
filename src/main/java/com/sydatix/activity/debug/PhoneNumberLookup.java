/*
 * Resolves a phone number to city and province by querying a read-only SQLite database, which is
 * unpacked on first use from a zipped asset into the app's database directory. startLookup runs a
 * LookupTask in the background; that task calls lookup, which strips non-digits, tries a
 * mobile-prefix query and then falls back to an area-code query. The database handle is opened
 * lazily under a lock and then shared by every later query on the singleton. A number with no
 * matching row yields a NumberInfo whose city and province are empty.
 */
package com.sydatix.activity.debug;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.common.support.BackgroundTask;
import com.cymetro.common.util.RegexUtils;
import com.cymetro.common.util.ResourceUtil;
import com.sydatix.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

public class PhoneNumberLookup {

    /**
     * Created eagerly, so every caller shares one instance and one database handle.
     */
    private static PhoneNumberLookup instance = new PhoneNumberLookup();
    /**
     * Guards the lazy extraction and opening of the database in openDatabase.
     */
    private final Object lock = new Object();

    /**
     * Null until the first query opens it; it then stays open for the life of the singleton.
     */
    private SQLiteDatabase database;
    /**
     * The most recently started task, handed to ResourceUtil.release before a new one replaces it.
     */
    private BackgroundTask lookupTask;

    public static PhoneNumberLookup getInstance() {
        return instance;
    }

    public void startLookup(String number) {
        if (lookupTask != null) {
            ResourceUtil.release(lookupTask);
        }
        // The task's lookup runs in the background and its result is shown on the main thread.
        lookupTask = new LookupTask(this, number).execute2();
    }

    public NumberInfo lookup(String number) {
        // Keeps only ASCII digits, so "+86 138-0013-8000" becomes "8613800138000".
        int originLength = number.length();
        StringBuilder digits = new StringBuilder(originLength);
        for (int i = 0; i < originLength; i++) {
            char ch = number.charAt(i);
            if (ch >= '0' && ch <= '9') {
                digits.append(ch);
            }
        }
        String digitsOnly = digits.toString();

        NumberInfo info = null;
        String[] matches;
        // The do/while(false) lets break skip the area-code pattern once the first pattern
        // matches and its query finds a row.
        do {
            // For "8613800138000" group 2 is "1380013", the seven digits after the optional 86
            // prefix; if no row matches, control falls through to the area-code pattern.
            matches = RegexUtils.matchGroups(digitsOnly, "(86)?(\\d{7})\\d{4}");
            if (matches != null) {
                info = queryPhoneNumber(matches[2]);
                if (info != null) {
                    break;
                }
            }

            // For "01012345678" the 3-to-4 digit group can only be "010", because eight digits
            // must follow it.
            matches = RegexUtils.matchGroups(digitsOnly, "(\\d{3,4})\\d{8}");
            if (matches != null) {
                info = queryAreaCode(matches[1]);
                // This break only ends the block; info can still be null if no area-code row
                // matched.
                break;
            }
        } while (false);

        if (info == null) {
            info = new NumberInfo("", "", "");
        }
        // The caller's original string replaces the num or code column read from the database.
        info.number = number;

        return info;
    }


    private NumberInfo queryPhoneNumber(String number) {
        return queryDatabase("select num, city, province from phone_num_view where num == ?", number);
    }

    private NumberInfo queryAreaCode(String code) {
        return queryDatabase("select code, city, province from area_code_view where code == ?", code);
    }

    /**
     * Returns the first row only, or null when no row matches or when opening the database throws
     * IOException.
     */
    private NumberInfo queryDatabase(String sql, String... args) {
        NumberInfo info = null;
        try {
            SQLiteDatabase database = openDatabase();
            Cursor cursor = database.rawQuery(sql, args);
            info = cursor.moveToNext()
                    ? new NumberInfo(cursor)
                    : null;
            cursor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return info;
    }

    private Context getContext() {
        return App.getInstance2();
    }

    /**
     * Synchronised so that concurrent lookups extract the asset and open the handle only once.
     */
    private SQLiteDatabase openDatabase() throws IOException {
        synchronized (lock) {
            if (database == null) {
                // This local File shadows the field; the field is assigned through this.database
                // below.
                File database = getContext().getDatabasePath("number_info.db");
                if (!database.exists()) {
                    ZipInputStream zin = null;
                    BufferedOutputStream out = null;
                    boolean copied = false;
                    try {
                        zin = new ZipInputStream(new BufferedInputStream(getContext().getAssets().open("number_info.zip")));
                        out = new BufferedOutputStream(new FileOutputStream(database));
                        // Copies only the first zip entry into the database file.
                        if (zin.getNextEntry() != null) {
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = zin.read(buffer)) != -1) {
                                out.write(buffer, 0, length);
                            }
                        }
                        out.flush();
                        copied = true;
                    } finally {
                        ResourceUtil.release(zin, out);
                        // A failed copy deletes the partial file, so the next call retries the
                        // extraction instead of opening a truncated database.
                        if (!copied) {
                            database.delete();
                        }
                    }
                }
                this.database = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
            return this.database;
        }
    }

    /**
     * Value holder for a number and its city and province; toString is what the lookup toast
     * shows.
     */
    public static class NumberInfo {
        private String city, province;
        private String number;

        public NumberInfo(String number, String city, String province) {
            this.number = number;
            this.city = city;
            this.province = province;
        }

        /**
         * Expects the column order number or code, city, province, as both queries select them.
         */
        public NumberInfo(Cursor cursor) {
            this(cursor.getString(0), cursor.getString(1), cursor.getString(2));
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("NumberInfo{");
            sb.append("number='").append(number).append('\'');
            sb.append(", city='").append(city).append('\'');
            sb.append(", province='").append(province).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

}
