package com.baidu.frontia.api;

import android.net.Uri;

/** Stand-in for Baidu Frontia's share content (the SDK can't be had here): the app fills it and never shows it. */
public class FrontiaSocialShareContent {
    public void setTitle(String title) {
    }

    public void setContent(String content) {
    }

    public void setLinkUrl(String linkUrl) {
    }

    public void setImageUri(Uri imageUri) {
    }
}
