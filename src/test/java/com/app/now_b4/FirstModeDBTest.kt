/*
 * Checks FirstModeDB's insert, query, update and delete against Robolectric's SQLite, then
 * confirms that the instance built by the injection module's factories opens the same table. rows
 * turns a query into "id before after" strings ordered by ID, closing the cursor when done. Each
 * test runs with a fresh application, so the ids come only from this test's inserts.
 */
package com.app.now_b4

import android.content.ContentValues
import com.app.now_b4.Const.PATH_IMAGE_AFTER
import com.app.now_b4.Const.PATH_IMAGE_BEFORE
import com.app.now_b4.database.FirstModeDB
import com.app.now_b4.di.Module_ProvideActivityFactory
import com.app.now_b4.di.Module_ProvideContextFactory
import com.app.now_b4.di.Module_ProvideFirstModeDBFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Before/after image pairs in the device's SQLite database. */
@RunWith(RobolectricTestRunner::class)
class FirstModeDBTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A before/after pair uses the two path columns under their Const names.
     */
    private fun pair(before: String, after: String) = ContentValues().apply {
        put(PATH_IMAGE_BEFORE, before)
        put(PATH_IMAGE_AFTER, after)
    }

    /**
     * Rows are ordered by ID, which makes insertion order the expected order. generateSequence
     * stops at the first null, when the cursor runs out, and use closes the cursor.
     */
    private fun FirstModeDB.rows(selection: String = "", vararg args: String) =
        query(arrayOf("ID", PATH_IMAGE_BEFORE, PATH_IMAGE_AFTER), selection, arrayOf(*args), "ID").use { cursor ->
            generateSequence { if (cursor.moveToNext()) "${cursor.getLong(0)} ${cursor.getString(1)} ${cursor.getString(2)}" else null }.toList()
        }

    @Test
    fun insertsQueriesUpdatesAndDeletesPairs() {
        val db = FirstModeDB(context)
        val first = db.insert(pair("a.jpg", "b.jpg"))
        val second = db.insert(pair("c.jpg", "d.jpg"))
        // insert returns each row's id, which the expected strings embed.
        assertEquals(listOf("$first a.jpg b.jpg", "$second c.jpg d.jpg"), db.rows())
        assertEquals(listOf("$second c.jpg d.jpg"), db.rows("$PATH_IMAGE_BEFORE = ?", "c.jpg"))

        // Exactly one row matches by id, so update and delete each report 1.
        assertEquals(1, db.update(ContentValues().apply { put(PATH_IMAGE_AFTER, "e.png") }, "ID = ?", arrayOf("$second")))
        assertEquals(1, db.delete("ID = ?", arrayOf("$first")))
        // The one that the injection module provides opens the same stored table
        val provided = Module_ProvideFirstModeDBFactory.create(Module_ProvideContextFactory.create(Module_ProvideActivityFactory.create()))
        // The provided instance sees the second row with its updated after path, so it reads the
        // same stored data.
        assertEquals(listOf("$second c.jpg e.png"), provided.get().rows())
    }
}
