package com.lormevio.nets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a model parsed from JSON.
 */
@Target(ElementType.TYPE)
public @interface JsonObject {
}
