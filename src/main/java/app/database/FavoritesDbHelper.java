/*
 * Defines the SQLite schema for one on-device database with five tables, among them the favorites
 * table and the home cache that FavoritesStore reads and writes. SQLiteOpenHelper calls onCreate
 * the first time the file is opened and onUpgrade when the stored version is below the one passed
 * to the constructor.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoritesDbHelper extends SQLiteOpenHelper {
    public static String homeTableName = "home";
    public static String favTableName = "fav";


    public FavoritesDbHelper(Context context) {
        // Raising the version above 22 makes existing installs run onUpgrade, which empties every
        // table.
        super(context, "ckbkCLEARABLES.db", null, 22);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `gridcounts` (`dbname` text primary key,`name` text,`recipecount` integer,`followingcount` integer)");
        db.execSQL("CREATE TABLE `pushdata` (`message` text primary key,`deeplink` text)");
        // deeplink is the primary key here, so a replace with the same deeplink overwrites the row
        // instead of adding one.
        db.execSQL("CREATE TABLE `home` (`json` text ,`deeplink` text primary key)");

        db.execSQL("CREATE TABLE `following` (`dbname` text primary key,`name` text)");
        db.execSQL("CREATE TABLE `"+ favTableName+"` (`key1` text primary key,`channelname` text,`highthumbnail` text,`title` text,`id` text,`tags` text,`viewcount` text)");
    }



    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Upgrades keep no data: all five tables are dropped and rebuilt empty by onCreate,
        // whatever the old version was.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS `gridcounts`");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS `following`");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS `pushdata`");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS `home`");

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS `"+ favTableName+"`");

        onCreate(sqLiteDatabase);
    }
}
