/*
 * Robolectric tests of a content provider under one authority, run through the application's
 * shared ContentResolver. They check that queries on the lex path are filtered and sorted, that
 * other paths give null, and that a selection cannot break out of its clause. They also check that
 * the provider registers itself with a keyboard authority through inserts, which the resolver's
 * shadow records and keyboardInserts counts.
 */
package org.selvenia.hlider.lex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LexProviderTest {

    /**
     * Robolectric's shadow of this resolver records every insert made through it, which
     * keyboardInserts reads back.
     */
    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    static Uri uri(String path) {
        return Uri.parse("content://org.selvenia.hlider.lexicon.en/" + path);
    }

    @Test
    public void queryReturnsMatchingWordsSorted() {
        Cursor cursor = resolver.query(uri("lex"), new String[]{"word"}, "word LIKE ?", new String[]{"th%"}, "word DESC");
        List<String> words = new ArrayList<>();
        while (cursor.moveToNext()) {
            words.add(cursor.getString(0));
        }
        // "word DESC" sorts by descending string order, so "this" comes before "they", "they"
        // before "there", and so on down to "that".
        assertEquals(List.of("this", "they", "there", "their", "the", "that"), words);
    }

    @Test
    public void queryGivesNullOffTheLexPathAndRejectsEscapingSelections() {
        assertNull(resolver.query(uri("other"), null, null, null, null));
        // The auth path accepts inserts, but queries on it still give null.
        assertNull(resolver.query(uri("auth"), null, null, null, null));
        // This selection tries to close the WHERE parenthesis and append a UNION over
        // sqlite_master, so the test expects an SQLiteException rather than extra rows.
        assertThrows(SQLiteException.class, () -> resolver.query(uri("lex"), null,
                "1) UNION SELECT name FROM sqlite_master WHERE (1", null, null));
    }

    @Test
    public void registersWithKeyboardOnCreateAndOnAuthInsert() {
        // This query is the test's first contact with the provider, so the single insert counted
        // below comes from the provider's creation.
        resolver.query(uri("lex"), null, null, null, null);
        assertEquals(1, keyboardInserts());
        ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("EN", values.getAsString("lang"));
        assertEquals("org.selvenia.hlider.lexicon.en", values.getAsString("authorities"));
        // Inserting on the auth path returns null but registers again, raising the count to 2,
        // while an insert on the lex path neither returns a uri nor registers.
        assertNull(resolver.insert(uri("auth"), new ContentValues()));
        assertEquals(2, keyboardInserts());
        assertNull(resolver.insert(uri("lex"), new ContentValues()));
        assertEquals(2, keyboardInserts());
    }

    /**
     * Counts only inserts aimed at the keyboard authority, so other recorded inserts do not affect
     * the expected totals.
     */
    long keyboardInserts() {
        return shadowOf(resolver).getInsertStatements().stream()
                .filter(insert -> "org.selvenia.hlider.keyboard.lex".equals(insert.getUri().getAuthority())).count();
    }
}
