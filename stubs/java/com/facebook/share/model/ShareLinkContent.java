/*
 * Stand-in for the Facebook SDK (share): a link to share, with its title, text and picture.
 */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    private String title;
    private String description;
    private Uri imageUrl;
    private Uri contentUrl;

    public String getContentTitle() {
        return title;
    }

    public String getContentDescription() {
        return description;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {

        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            content.description = description;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        /**
         * This hands out the builder's own object, so setters called after build() change the
         * content already built, unlike the SDK, which builds a new object.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
