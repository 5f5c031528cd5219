/*
 * Wraps a single list of strings in the field city_list.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class ChartTabListEntity {

    private List<String> city_list;

    public List<String> getCity_list() {
        return city_list;
    }
}
