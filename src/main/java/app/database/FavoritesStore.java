/*
 * Wraps the database opened through FavoritesDbHelper to save, look up, delete and list favorite
 * videos keyed by key1, and to cache one JSON string for the home screen. open() must run before
 * the query methods, since they all go through the database field it sets; until then each call
 * throws inside its try block. Errors are printed and swallowed, so callers get false, an empty
 * string or null instead of an exception.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;

import com.ixnonor.crafts.others.VideoItem;

public class FavoritesStore {

    /**
     * Set by open(); null until then.
     */
    private SQLiteDatabase database;
    private FavoritesDbHelper helper;

    public FavoritesStore(Context context) {
        helper = new FavoritesDbHelper(context);
    }

    public boolean isFavorite(String key1) {
        boolean isFav = false;
        try {
            // sqlEscapeString wraps the key in quotes and doubles any single quote inside it, so
            // keys containing quotes still match as plain text.
            Cursor cursor = database.rawQuery("select key1 from "+FavoritesDbHelper.favTableName + " where key1=" + DatabaseUtils.sqlEscapeString(key1), null);
            cursor.moveToFirst();
            // Counts matching rows, so a missing key gives 0 and false.
            isFav = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFav;
    }
    public void closeDatabase(){
        // Closes the helper's database; open() has to be called again before further queries.
        helper.close();
    }
    public void removeFavorite(String key1, VideoItem item){
        try{
            database.execSQL("delete from " + FavoritesDbHelper.favTableName + " where key1=" + DatabaseUtils.sqlEscapeString(key1));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public String getHomeJson() {
        String recipes = "";
        try {
            Cursor cursor = database.rawQuery("select json from " + FavoritesDbHelper.homeTableName, null);
            cursor.moveToFirst();
            // Reads the last row the query returns; on an empty table getString throws and the
            // method returns the empty string.
            cursor.moveToLast();
            recipes = cursor.getString(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recipes;
    }



    public void saveHomeJson(String json, String deepLink) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("json", json);
            // deeplink is the primary key and always gets the same value, so replace overwrites
            // the one cached row rather than adding rows.
            cv.put("deeplink", "main");
            database.replace(FavoritesDbHelper.homeTableName, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void saveFavorite(String key1,VideoItem item){
        try {
            ContentValues cv = new ContentValues();
            cv.put("key1",key1);
            // Columns are filled from the item in this mapping: title into channelname, duration
            // into highthumbnail and channel name into title; loadFavorites reads them back with
            // the same mapping, so the round trip restores each value.
            cv.put("channelname",item.getTitle());
            cv.put("highthumbnail",item.getDuration());
            cv.put("title", item.getChannelName());
            cv.put("id",item.getVideoId());
            // Tags are stored as the text of their toString(); loadFavorites does not parse them
            // back.
            cv.put("tags", item.getTags().toString());
            cv.put("viewcount", item.getFormattedViews());
            // replace removes any row with the same key1 before inserting, so saving the same key
            // twice keeps one row.
            database.replace(FavoritesDbHelper.favTableName, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void open() {
        database = helper.getWritableDatabase();
    }


    public ArrayList<VideoItem> loadFavorites(){
        try{
            Cursor cursor=database.rawQuery("select key1,channelname,highthumbnail,title,id,tags,viewcount from "+FavoritesDbHelper.favTableName+" "
                    ,null);
            cursor.moveToLast();
            // Stays null when there are no rows, so an empty table returns null rather than an
            // empty list.
            ArrayList<VideoItem> homeArrayList=null;
            if(cursor.getCount()>0){
                homeArrayList=new ArrayList<>();
            }
            // walk from the last row back so the newest favorites come first
            for(int i=0;i<cursor.getCount();i++){
                VideoItem videoItem=new VideoItem();
                try {
                    videoItem.setTitle(cursor.getString(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    videoItem.setDuration(cursor.getString(2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The highthumbnail column fills both the duration and the description.
                    videoItem.setDescription(cursor.getString(2));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Fixed literal strings, not values read from the table.
                    videoItem.setAuthorAvatarUrl("#24C6DC");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    videoItem.setPublishedDate("#514A9D");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    videoItem.setChannelName(cursor.getString(3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    videoItem.setVideoId(cursor.getString(4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Tags come back as an empty array; the stored tags column is not read.
                    videoItem.addTags(new JSONArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A null viewcount makes toUpperCase throw; the catch leaves the view count
                    // unset and the row is still added.
                    videoItem.setViewCount(cursor.getString(6).toUpperCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    homeArrayList.add(videoItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.moveToPrevious();
            }
            cursor.close();

            return homeArrayList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
