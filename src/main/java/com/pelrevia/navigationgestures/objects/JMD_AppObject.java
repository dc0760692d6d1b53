package com.pelrevia.navigationgestures.objects;

/**
 * A launchable app in the app picker: its label, package name and icon URI string.
 */
public class JMD_AppObject {
    private String appLabel;
    private String pkgName;
    private String icon;

    public JMD_AppObject(String appLabel, String pkgName, String icon) {
        this.appLabel = appLabel;
        this.pkgName = pkgName;
        this.icon = icon;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getIcon() {
        return icon;
    }
}
