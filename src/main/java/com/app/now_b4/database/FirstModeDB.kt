/*
 * Stores pairs of before and after image paths in one SQLite table named FirstMode. The
 * constructor opens a writable database through the inner DatabaseHelper, and that helper creates
 * the table the first time the database file is made. insert, query, delete and update each pass
 * ContentValues and selection strings straight to that one handle, so callers never write SQL
 * themselves.
 */
package com.app.now_b4.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.util.Log

import javax.inject.Inject

class FirstModeDB @Inject constructor(context: Context) {

    private val dbName = "ImageStorageDB"
    private val dbTable = "FirstMode"
    private val colID = "ID"
    private val colImageBefore = "PathImageBefore"
    private val colImageAfter = "PathImageAfter"
    private val dbVersion = 1

    /**
     * ID is an INTEGER PRIMARY KEY, so SQLite assigns the row ID when a caller's ContentValues
     * leave ID out.
     */
    val sqlCreateTable = "CREATE TABLE IF NOT EXISTS $dbTable ($colID INTEGER PRIMARY KEY,$colImageBefore TEXT, $colImageAfter TEXT);"
    var sqlDB: SQLiteDatabase? = null

    /**
     * Opening the database here runs onCreate on first use; SQLiteOpenHelper keeps the opened
     * database, so the logged handle and the stored one are the same.
     */
    init {
        Log.i("TAG", "context1: $context")
        val db = DatabaseHelper(context)
        Log.i("TAG", "db: $db")
        Log.i("TAG", "sqlDB: ${db.writableDatabase}")
        sqlDB = db.writableDatabase
    }

    fun insert(values: ContentValues): Long {
        // Returns the new row ID, or -1 when SQLite rejects the row.
        return sqlDB!!.insert(dbTable, "", values)
    }

    fun query(
        projection: Array<String>,
        selection: String,
        selectionArgs: Array<String>,
        sortOrder: String
    ): Cursor {
        // Builds a SELECT on FirstMode with no GROUP BY or HAVING; the caller must close the
        // returned Cursor.
        val qb = SQLiteQueryBuilder()
        qb.tables = dbTable
        return qb.query(sqlDB, projection, selection, selectionArgs, null, null, sortOrder)
    }

    fun delete(selection: String, selectionArgs: Array<String>): Int {
        return sqlDB!!.delete(dbTable, selection, selectionArgs)
    }

    fun update(values: ContentValues, selection: String, selectionArgs: Array<String>): Int {
        return sqlDB!!.update(dbTable, values, selection, selectionArgs)
    }

    inner class DatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, dbName, null, dbVersion) {

        var context: Context? = context

        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL(sqlCreateTable)

        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            db?.execSQL("Drop table IF EXISTS ${dbTable}")

        }

    }
}
