// Stand-in for the Pgyer update SDK, which no registry serves: one update's note and download URL.
package com.pgyersdk.javabean;

public class AppBean {
    private String releaseNote;
    private String downloadURL;

    public AppBean(String releaseNote, String downloadURL) {
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
