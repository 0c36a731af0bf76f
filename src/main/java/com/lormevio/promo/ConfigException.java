/*
 * Checked exception that carries only a message string.
 */
package com.lormevio.promo;

public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }
}
