package com.baidu.frontia.api;

import android.net.Uri;

/** Stand-in for Baidu Frontia's share content (the SDK can't be had here): it keeps what it is given. */
public class FrontiaSocialShareContent {
    private String title;
    private String content;
    private String linkUrl;
    private Uri imageUri;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
