/*
 * Turns a JSON string into an object of a given class with one shared Gson instance, and reports
 * every failure as the checked GosnParseException.
 */
package com.galrario.struct.parserjson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonJsonParser {

    private static final Gson GSON = new Gson();

    /**
     * Parses json into a new cls. Never returns null: bad, empty or null input throws.
     */
    public static Object parseStringToObject(String json, Class<?> cls) throws GosnParseException {
        Object obj;
        try {
            obj = GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new GosnParseException(e.getMessage(), e);
        }
        // Gson returns null instead of throwing for null input or input holding no JSON value, so
        // this gives callers the same exception for that case.
        if (obj == null) {
            throw new GosnParseException("empty json", null);
        }
        return obj;
    }

    public static class GosnParseException extends Exception {
        public GosnParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
