/*
 * Mutable holder of one school row, an id and a name, plus a highlight range that search code
 * fills per query.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * A school row of the bundled school database (local, not JSON).
 */
public class SchoolEntity {

    private String id;
    private String name;

    /**
     * Highlight range of the search text in the name; local only.
     */
    private int startIndex;
    /**
     * Together with startIndex it marks the matched part of name; both default to 0, an empty
     * range, until a search sets them.
     */
    private int endIndex;

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Set for each search, so an earlier query's range stays until it is overwritten.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
