/*
 * Wraps a list of DepartmentEntity items in a single departments field.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class DepartmentListEntity {

    private List<DepartmentEntity> departments;

    public List<DepartmentEntity> getDepartments() {
        return departments;
    }
}
