/*
 * Returns a new random UUID in its standard 36-character text form.
 */
package com.zeus.core.impl.utils;

import java.util.UUID;

public class UUIDUtils {

    public static String randomUUID() {
        return UUID.randomUUID().toString();
    }
}
