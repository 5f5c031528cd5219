/*
 * Wraps a single list of name strings, with a getter only.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class MatchesEntity {

    private List<String> names;

    public List<String> getNames() {
        return names;
    }
}
