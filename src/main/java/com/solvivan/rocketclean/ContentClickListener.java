package com.solvivan.rocketclean;

/**
 * Told by a card when the user clicks its content; contentId names the content.
 */
public interface ContentClickListener {
    void onContentClicked(String contentId);
}
