// Stand-in for the Umeng share SDK, which no registry serves: a video by its URL, with title, thumb and description.
package com.umeng.socialize.media;

public class UMVideo {
    private String url;
    private String title;
    private UMImage thumb;
    private String description;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
