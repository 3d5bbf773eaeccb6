package com.solvivan.rocketclean;

/**
 * Creates dynamic cards of one kind, registered under getName(). checkValid tells whether a card
 * may be created now.
 */
public interface ContentCreatorFactory extends ValidityChecker {

    String getName();

    DynamicCard createCreator(String contentUri);
}
