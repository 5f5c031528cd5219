/*
 * Holds the home screen's card data on top of whatever NetBaseEntity provides. It has a list of
 * RecentlyGirls entries, declared as an ArrayList, and a list of headlines, declared as a List.
 * Both are exposed through a plain getter and setter.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardEntity extends NetBaseEntity {

    private ArrayList<RecentlyGirls> recently_girls;
    private List<HeadlinesEntity> headlines;

    public ArrayList<RecentlyGirls> getRecently_girls() {
        return recently_girls;
    }

    public void setRecently_girls(ArrayList<RecentlyGirls> recently_girls) {
        this.recently_girls = recently_girls;
    }

    public void setHeadlines(List<HeadlinesEntity> headlines) {
        this.headlines = headlines;
    }

    public List<HeadlinesEntity> getHeadlines() {
        return headlines;
    }
}
