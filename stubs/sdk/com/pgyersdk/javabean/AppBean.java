// Stand-in for the Pgyer SDK's AppBean: the update description, parsed by Gson from its JSON.
package com.pgyersdk.javabean;

public class AppBean {
    private int versionCode;
    private String versionName;
    private String releaseNote;
    private String downloadURL;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
