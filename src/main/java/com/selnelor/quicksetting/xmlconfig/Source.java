/*
 * Plain mutable holder for one source entry: its name, display order, visibility flag, custom name
 * and custom id. Fields stay null, 0 and false until their setters run.
 */
package com.selnelor.quicksetting.xmlconfig;

/**
 * One source item of uiconfig.xml.
 */
public class Source {
    private String name;
    private int order;
    private boolean show;
    private String cusName;
    private String cusId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }
}
