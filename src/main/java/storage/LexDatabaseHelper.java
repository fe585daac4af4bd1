/*
 * Builds a one-table SQLite word list the first time the database is opened, storing each line of
 * the bundled text asset as its own row. A version change drops the table and refills it from the
 * same asset.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

// Holds the lexicon: table lex, one word a row, filled from the asset lex.txt.
public final class LexDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept because onCreate runs later, on the first database open, and needs this context to
     * reach the assets.
     */
    private final Context context;

    public LexDatabaseHelper(Context context) {
        // Version 1; raising this number sends existing databases through onUpgrade.
        super(context, "lex.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lex (word TEXT)");
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(this.context.getAssets().open("lex.txt"), StandardCharsets.UTF_8))) {
            // Every line becomes a row, blank lines and repeats included, since nothing filters or
            // deduplicates them.
            for (String word = reader.readLine(); word != null; word = reader.readLine()) {
                db.execSQL("INSERT INTO lex (word) VALUES (?)", new Object[]{word});
            }
        } catch (IOException e) {
            // onCreate cannot throw checked exceptions, so a read failure is rethrown unchecked
            // and the database open fails.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS lex");
        // Rebuilding from the asset leaves the table matching the current file, whatever the old
        // version held.
        onCreate(db);
    }
}
