package com.valdador.imindmap.messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user interface texts, from messages.properties.
 */
public class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.valdador.imindmap.messages.messages");

    private Messages() {
    }

    /**
     * A key with no text gives the key between exclamation marks.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
