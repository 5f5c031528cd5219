package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

/**
 * One page of a headline's comments; headline may be null.
 */
public class CommentListEntity {

    private List<CommentEntity> comments;
    private HeadlinesEntity headline;

    public List<CommentEntity> getComments() {
        return comments;
    }

    public void setComments(List<CommentEntity> comments) {
        this.comments = comments;
    }

    public HeadlinesEntity getHeadline() {
        return headline;
    }

    public void setHeadline(HeadlinesEntity headline) {
        this.headline = headline;
    }
}
