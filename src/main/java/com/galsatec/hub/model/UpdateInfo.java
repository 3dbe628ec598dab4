/*
 * Carries one update check result: latest and minimum version codes, download URL, a forced flag,
 * release text and version name, with plain accessors and no validation.
 */
package com.galsatec.hub.model;

public class UpdateInfo {

    /**
     * Boxed Integer, so it can be null; UpdateHelper compares it with a stored int, which unboxes
     * it.
     */
    private Integer latestVersion;
    private Integer minVersion;
    private String url;
    private boolean forceUpdate;
    private String updateContext;
    private String versionName;

    public Integer getLatestVersion() {

        return latestVersion;
    }

    public void setLatestVersion(Integer latestVersion) {
        this.latestVersion = latestVersion;
    }

    public Integer getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getUpdateContext() {
        return updateContext;
    }

    public void setUpdateContext(String updateContext) {
        this.updateContext = updateContext;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
