/*
 * Plain data classes that Gson fills from the stories response. Fields missing from the JSON stay
 * null, or false for bold.
 */
package com.ixnonor.crafts.fragment.newTracking.model;

import java.util.List;

/**
 * The stories API's answer, as Gson reads it: {"home":{"stories":[{"pages":[{...}]}]}}.
 */
public class Base {
    public Home home;

    public static class Home {
        public List<Story> stories;
    }

    public static class Story {
        public List<Page> pages;
    }

    public static class Page {
        public String topImageUrl;
        public String bottomImageUrl;
        public String backgroundColor;
        public String textColor;
        public List<Text> texts;
    }

    public static class Text {
        /**
         * One run of text on a page; bold marks it to be drawn in bold.
         */
        public String text;
        public boolean bold;
    }
}
