/*
 * Holds ad ids parsed from the server, one public field per id, read through static getters that
 * take the model as an argument rather than being instance methods. Because the model may be null
 * when no setting has arrived, the getters fold that case and a missing field into the same null
 * result.
 */
package com.braranor.browser.adview.model;

/**
 * The server's ads setting: ad ids that override the built-in ones, and whether requests are
 * test requests. The static getters take a null model and give null for a missing id.
 */
public class AdIdModel {
    /**
     * Stays false when the JSON leaves it out.
     */
    public boolean test_request;
    public String facebook_webpage1_id;
    public String facebook_webpage2_id;
    public String facebook_webpage3_id;
    /**
     * The countdown ids sit beside the webpage3 ids of each source; each of the nine string fields
     * has its own getter below.
     */
    public String facebook_webpage3_countdown_id;
    public String google_app_id;
    public String google_webpage1_id;
    public String google_webpage2_id;
    public String google_webpage3_id;
    public String google_webpage3_countdown_id;

    public static String getFacebookWebpage1Id(AdIdModel m) {
        return m == null ? null : m.facebook_webpage1_id;
    }

    public static String getFacebookWebpage2Id(AdIdModel m) {
        return m == null ? null : m.facebook_webpage2_id;
    }

    public static String getFacebookWebpage3Id(AdIdModel m) {
        return m == null ? null : m.facebook_webpage3_id;
    }

    public static String getFacebookWebpage3CountDownId(AdIdModel m) {
        return m == null ? null : m.facebook_webpage3_countdown_id;
    }

    public static String getGoogleAppId(AdIdModel m) {
        return m == null ? null : m.google_app_id;
    }

    public static String getGoogleWebpage1Id(AdIdModel m) {
        return m == null ? null : m.google_webpage1_id;
    }

    public static String getGoogleWebpage2Id(AdIdModel m) {
        return m == null ? null : m.google_webpage2_id;
    }

    public static String getGoogleWebpage3Id(AdIdModel m) {
        return m == null ? null : m.google_webpage3_id;
    }

    public static String getGoogleWebpage3CountDownId(AdIdModel m) {
        return m == null ? null : m.google_webpage3_countdown_id;
    }
}
