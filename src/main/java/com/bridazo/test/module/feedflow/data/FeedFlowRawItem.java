package com.bridazo.test.module.feedflow.data;

/**
 * One news entry of the feed as the server sends it.
 */
public final class FeedFlowRawItem {
    public final String title;
    public final String summary;
    public final String imageUrl;
    public final String link;

    public FeedFlowRawItem(String title, String summary, String imageUrl, String link) {
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.link = link;
    }
}
