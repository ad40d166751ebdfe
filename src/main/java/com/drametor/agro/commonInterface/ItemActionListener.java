package com.drametor.agro.commonInterface;

import com.drametor.agro.model.Post;

/**
 * Reports a chosen Post with its list position, or that the choice was dismissed.
 */
public interface ItemActionListener {
    public void onItemSelected(Post post, int position);

    public void onDismiss();
}
