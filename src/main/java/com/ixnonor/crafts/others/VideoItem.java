/*
 * Holds one video's text fields and up to fourteen tags, filled through setters or through parse
 * from a JSON object. Every string starts as "", so getters return "" rather than null until a
 * value is set. The two pool getters return static lists from AdAssistant instead of data about
 * this video.
 */
package com.ixnonor.crafts.others;

import java.io.Serializable;
import java.util.ArrayList;

import app.assistant.AdAssistant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem implements Serializable {
    /**
     * Serialized instances can be read back only while this value stays the same.
     */
    static final long serialVersionUID= 727566175075960653L;
    private String videoId, title, viewCount ,channelName, duration,description, authorAvatarUrl,publishedDate,thumbnailUrl;

    /**
     * This list only grows, because addTags appends; parsing twice repeats the tags.
     */
    private ArrayList<String> tags = new ArrayList<>();


    public VideoItem() {
        videoId = title = viewCount = channelName = duration = description =authorAvatarUrl = publishedDate =  thumbnailUrl =  "";


    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Returns the same static list object for every item, so an edit through one item shows for
     * all of them.
     */
    public ArrayList<String> getThumbnailPool() {
        return AdAssistant.bgColors;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthorAvatarUrl() {
        return authorAvatarUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.authorAvatarUrl = authorAvatarUrl;
    }

    /**
     * Fills the fields from a video's JSON, as a /video/ deep link carries it.
     */
    public void parse(String json) throws JSONException {
        // Malformed JSON throws here before any field changes. Each later lookup passes the
        // field's current value as its fallback, so an absent key leaves that field unchanged.
        JSONObject object = new JSONObject(json);
        videoId = object.optString("id", videoId);
        title = object.optString("title", title);
        channelName = object.optString("channelname", channelName);
        description = object.optString("high thumbnail", description);
        duration = object.optString("low thumbnail", duration);
        viewCount = object.optString("viewcount", viewCount);
        addTags(object.optJSONArray("tags"));
    }

    /**
     * Looks only at positions 0 to 13 and stops once i passes 13. Each entry is trimmed and blanks
     * are skipped, but blanks still use up positions. With twenty entries and a blank third one,
     * at most thirteen tags are added. A null array adds nothing, and an exception partway through
     * keeps the tags added so far.
     */
    public void addTags(JSONArray tags) {

        try {
            if(tags != null){
                for (int i = 0; i < tags.length(); i++) {
                    if(i > 13){
                        break;
                    }
                    String temp = tags.getString(i).trim();
                    if(! temp.isEmpty()){
                        this.tags.add(temp);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<String> getCategoryPool() {
        return AdAssistant.lightColors;
    }

    /**
     * "1200" becomes "1200 views"; an empty count is returned as "", and a null count set through
     * setViewCount is returned as null.
     */
    public String getFormattedViews() {
        try {
            if(viewCount != null && !viewCount.isEmpty()){
                return (viewCount + " views");
            } else {
                return viewCount;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
