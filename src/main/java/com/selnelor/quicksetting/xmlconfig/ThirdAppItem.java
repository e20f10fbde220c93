/*
 * Mutable holder for one third-party app entry: a resource id, app, package and class names, an
 * apppage flag and a replace value. Every field keeps its Java default (0, null or false) until
 * its setter runs.
 */
package com.selnelor.quicksetting.xmlconfig;

/**
 * One third-party app item of uiconfig.xml.
 */
public class ThirdAppItem {
    private int resid;
    private String appname;
    private String pkgname;
    private String clsname;
    private boolean apppage;
    private int replace;

    public void setResid(int resid) {
        this.resid = resid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setClsname(String clsname) {
        this.clsname = clsname;
    }

    public boolean isApppage() {
        return apppage;
    }

    public void setApppage(boolean apppage) {
        this.apppage = apppage;
    }

    public void setReplace(int replace) {
        this.replace = replace;
    }
}
