/*
 * Mutable holder for a result list of UnivGirlsEntity, a UniversityEntity under school, and a
 * count string.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class ResponseUnivGirlsListEntity {
    /**
     * count is a string, and nothing here keeps it equal to result.size().
     */
    private String count;
    private UniversityEntity school;
    private List<UnivGirlsEntity> result;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public UniversityEntity getSchool() {
        return school;
    }

    public void setSchool(UniversityEntity school) {
        this.school = school;
    }

    public List<UnivGirlsEntity> getResult() {
        return result;
    }

    public void setResult(List<UnivGirlsEntity> result) {
        this.result = result;
    }

}
