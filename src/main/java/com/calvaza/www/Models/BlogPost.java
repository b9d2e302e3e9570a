package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One blog post as the WordPress REST API sends it (/wp/v2/posts with _embed). A post built with
 * the no-argument constructor is the adapters' loading row, so all its fields are null.
 */
public class BlogPost {
    /**
     * Public, like Rendered.rendered: the adapters read these as fields.
     */
    @SerializedName("link")
    @Expose
    public String link;

    @SerializedName("title")
    @Expose
    private Rendered title;

    @SerializedName("excerpt")
    @Expose
    private Rendered excerpt;

    /**
     * Filled only when the posts were requested with _embed. Otherwise it is null, and so is
     * everything reached through it.
     */
    @SerializedName("_embedded")
    @Expose
    private Embedded embedded;

    public Rendered getTitle() {
        return title;
    }

    public Rendered getExcerpt() {
        return excerpt;
    }

    public Embedded getEmbedded() {
        return embedded;
    }

    /**
     * WordPress's {"rendered": "..."} wrapper of a text field. The value is HTML.
     */
    public static class Rendered {
        @SerializedName("rendered")
        @Expose
        public String rendered;

        public String getRendered() {
            return rendered;
        }
    }

    /**
     * The objects WordPress embeds into the post: its authors and its featured media.
     */
    public static class Embedded {
        @SerializedName("author")
        @Expose
        private List<Author> author;

        /**
         * The JSON key contains a colon, which no Java identifier can, so the field has its own
         * name.
         */
        @SerializedName("wp:featuredmedia")
        @Expose
        private List<FeaturedMedia> wpFeaturedmedia;

        public List<Author> getAuthor() {
            return author;
        }

        /**
         * Null when the key is absent from _embedded.
         */
        public List<FeaturedMedia> getWpFeaturedmedia() {
            return wpFeaturedmedia;
        }
    }

    public static class Author {
        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("avatar_urls")
        @Expose
        private AvatarUrls avatarUrls;

        public String getName() {
            return name;
        }

        public AvatarUrls getAvatarUrls() {
            return avatarUrls;
        }
    }

    /**
     * Avatar URLs keyed by their size in pixels.
     */
    public static class AvatarUrls {
        /**
         * The JSON key is the digit string "96", which cannot be a Java name, so the field is _96.
         */
        @SerializedName("96")
        @Expose
        private String _96;

        public String get_96() {
            return _96;
        }
    }

    /**
     * The post's featured image: the full-size URL, and the other sizes under media_details.
     */
    public static class FeaturedMedia {
        /**
         * ISO date-time string.
         */
        @SerializedName("date")
        @Expose
        private String date;

        @SerializedName("source_url")
        @Expose
        private String sourceUrl;

        @SerializedName("media_details")
        @Expose
        private MediaDetails mediaDetails;

        public String getDate() {
            return date;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public MediaDetails getMediaDetails() {
            return mediaDetails;
        }
    }

    public static class MediaDetails {
        @SerializedName("sizes")
        @Expose
        private Sizes sizes;

        public Sizes getSizes() {
            return sizes;
        }
    }

    /**
     * Only the medium size is mapped. Gson skips the other sizes in the JSON.
     */
    public static class Sizes {
        @SerializedName("medium")
        @Expose
        private Size medium;

        /**
         * Null when the sizes object has no medium entry.
         */
        public Size getMedium() {
            return medium;
        }
    }

    public static class Size {
        @SerializedName("source_url")
        @Expose
        private String sourceUrl;

        public String getSourceUrl() {
            return sourceUrl;
        }
    }
}
