/*
 * Groups a CommentEntity list with a HeadlinesEntity, exposed through getters only, so callers
 * should check both for null.
 */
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

    public HeadlinesEntity getHeadline() {
        return headline;
    }
}
