/*
 * Offers the message assistant as done-page content. isValid3 always returns false, and
 * getLauncher builds a launcher with source DonePage.
 */
package com.solvivan.rocketclean;

public final class MessageAssistantCreator implements ContentCreator {
    public MessageAssistantCreator() {
    }

    @Override
    public final boolean isValid3() {
        return false;
    }

    @Override
    public final ContentLauncher getLauncher() {
        return new MessageAssistantLauncher("DonePage");
    }

    @Override
    public final String getName() {
        return "MessageAssistant";
    }

}
