/*
 * Returns a new random UUID in its standard 36-character text form.
 */
package com.calvaza.www.Helpers;

import java.util.UUID;

public class UUIDGenerator {
    public static String generateUUID(){
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
