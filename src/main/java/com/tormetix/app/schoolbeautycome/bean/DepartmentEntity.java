/*
 * Holds a department's id and name. Two extra indexes can be set on it to mark a matched span
 * inside that name.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class DepartmentEntity {

    private String department_id;
    private String department_name;

    /**
     * Highlight range of the filter text in the name; local only, not part of the JSON.
     */
    private transient int startIndex;
    /**
     * Being transient, both indexes are skipped by serializers that honour the modifier, and both
     * start at 0 on a new instance.
     */
    private transient int endIndex;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }
}
