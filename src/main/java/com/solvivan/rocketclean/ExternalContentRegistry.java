package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contents the app may place on screens outside its own (smart lock, charging screen), by
 * name. A content is either a card factory (ContentCreatorFactory or DynamicCardFactory) or a
 * plain entry that only says whether it is switched on. A ContentCreatorFactory is handed on as a
 * DynamicCardFactory, the form the hosts read (AsyncContentCreatorHolder).
 */
public final class ExternalContentRegistry {

    /**
     * Entry of a content whose card is built elsewhere; isEnabled is its config or feature gate.
     */
    public interface Content {
        String getName();

        boolean isEnabled();
    }

    private static final ExternalContentRegistry INSTANCE = new ExternalContentRegistry();

    private final Map<String, Content> contents = new LinkedHashMap<>();
    private final Map<String, DynamicCardFactory> cardFactories = new LinkedHashMap<>();

    private ExternalContentRegistry() {
    }

    public static ExternalContentRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * In all three forms a second registration under the same name replaces the first.
     */
    public synchronized void register(Content content) {
        contents.put(content.getName(), content);
    }

    public synchronized void register(final ContentCreatorFactory factory) {
        register(new DynamicCardFactory() {
            @Override
            public String getName() {
                return factory.getName();
            }

            @Override
            public DynamicCard createContent(String placement) {
                return factory.createCreator(placement);
            }

            @Override
            public void queryShowCondition(final ContentRecommender.ShowConditionCallback callback) {
                factory.checkValid(new ValidityChecker.Callback() {
                    @Override
                    public void onResult(boolean valid) {
                        callback.onResult(valid);
                    }
                });
            }
        });
    }

    public synchronized void register(DynamicCardFactory factory) {
        cardFactories.put(factory.getName(), factory);
    }

    public synchronized DynamicCardFactory getCardFactory(String name) {
        return cardFactories.get(name);
    }

    /**
     * Every registered name, entries first, then the factories.
     */
    public synchronized List<String> getContentNames() {
        List<String> names = new ArrayList<>(contents.keySet());
        names.addAll(cardFactories.keySet());
        return names;
    }
}
