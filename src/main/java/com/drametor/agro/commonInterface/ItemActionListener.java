package com.drametor.agro.commonInterface;

import com.drametor.agro.model.Post;

/**
 * Reports a chosen Post with its int argument, or that the choice was dismissed.
 */
public interface ItemActionListener {
    public void onItemSelected(Post post, int i);

    public void onDismiss();
}
