/*
 * Carries the comment being replied to from the list row to VideoActivity, holding the reference
 * exactly as the constructor received it.
 */
package calrivo.hungkimminhcorp.media.video;

import calrivo.hungkimminhcorp.comments.NewsCommentModel;

/**
 * EventBus event posted when the user taps "reply" on a comment in the media comment list.
 * VideoActivity receives it and opens its reply bar for that comment.
 */
public class EventMediaComment {
    private NewsCommentModel comment;

    public EventMediaComment(NewsCommentModel comment) {
        this.comment = comment;
    }

    public NewsCommentModel getComment() {
        return comment;
    }
}
