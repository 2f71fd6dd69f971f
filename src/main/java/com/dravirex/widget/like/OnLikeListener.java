package com.dravirex.widget.like;

/**
 * Told when a LikeButton is tapped into the liked or unliked state, and when a tap is blocked
 * because the button is disabled.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);

    /**
     * Called instead of liked or unLiked when a tap arrives while the button is disabled.
     */
    void intercept(LikeButton likeButton);
}
