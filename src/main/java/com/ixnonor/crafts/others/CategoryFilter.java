/*
 * Holds one listed item's title, link, images, description lines, categories and tags as plain
 * fields behind accessors, and supports Java serialization.
 */
package com.ixnonor.crafts.others;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryFilter implements Serializable {
    /**
     * Serialized instances can be read back only while this value stays the same. Changing it
     * makes earlier serialized data unreadable.
     */
    static final long serialVersionUID= 727566175075960653L;
    private ArrayList<String> categories;
    private String title,imageUrl,filterType = "all",link,type;
    private String id, author, mainImage, hashtags, shortLink;
    private ArrayList<String> description, images;
    private boolean selected = false;

    private ArrayList<String> tags;

    /**
     * List getters return the stored list itself, so a caller's edits show in this object. Each
     * returns null until its setter is called.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String formattedValues;

    /**
     * Flattens text shaped like a JSON array: ["a","b"] turns commas into spaces and drops
     * brackets and quotes, giving a b. A null argument throws inside the try, and "" is stored.
     */
    public void setFormattedValues(String formattedValues) {
        try {
            this.formattedValues = formattedValues.replace(",", " ").replace("]", "").replace("[", "").replace("\"", "");
        }catch (Exception e){
            e.printStackTrace();
            this.formattedValues = "";
        }
    }



    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public ArrayList<String> getDescription() {
        return description;
    }

    public void setDescription(ArrayList<String> description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType(){
        return this.type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    /**
     * hashtags has a setter but no getter in this class.
     */
    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }


}
