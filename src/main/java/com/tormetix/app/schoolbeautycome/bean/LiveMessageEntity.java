/*
 * A mutable message record built in code through setters. It holds a numeric id, a sender name and
 * url, a cmd string, the gift category and a count.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * A chat or gift line shown in a live room (local, not JSON). cat: 0 rose, 1 perfume, 2 bear.
 */
public class LiveMessageEntity {

    /**
     * id has a setter but no getter, so this class never reads it back.
     */
    private int id;
    private String name;
    private String url;
    private String cmd;
    private int cat;
    private int num;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
