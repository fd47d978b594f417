package com.selmelia.app.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Upper-cases the first character and leaves the rest as it is: "parent" gives "Parent",
     * "mAYBE" gives "MAYBE". Null and empty strings are returned unchanged.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Turns the toString() text of a parsed Gson map back into JSON, so it can be parsed into a
     * model again: {id=3.0, name=Food, color=#FF0000} gives
     * {"id":"3.0","name":"Food","color":"#FF0000"}. Nested maps ({...}) and lists ([...]) are
     * converted too, and "null" becomes a JSON null. Scalars are written as JSON strings; Gson
     * reads those into number and boolean fields as well. Text that already is valid JSON is
     * returned unchanged.
     */
    public static String convertObjectToJSONString(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (isStrictJson(trimmed)) {
            return trimmed;
        }
        int[] pos = {0};
        JsonElement element = parseValue(trimmed, pos, false);
        return element.toString();
    }

    private static boolean isStrictJson(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(false);
            Streams.parse(reader);
            return reader.peek() == com.google.gson.stream.JsonToken.END_DOCUMENT;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads one value starting at pos[0]. insideMap tells where a scalar ends: inside a map it
     * runs up to the next ", key=" or the closing brace, inside a list up to the next ", " or the
     * closing bracket.
     */
    private static JsonElement parseValue(String s, int[] pos, boolean insideMap) {
        skipSpaces(s, pos);
        if (pos[0] < s.length() && s.charAt(pos[0]) == '{') {
            return parseMap(s, pos);
        }
        if (pos[0] < s.length() && s.charAt(pos[0]) == '[') {
            return parseList(s, pos);
        }
        int start = pos[0];
        int end = insideMap ? findMapValueEnd(s, start) : findListValueEnd(s, start);
        pos[0] = end;
        String scalar = s.substring(start, end).trim();
        if ("null".equals(scalar)) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(scalar);
    }

    private static JsonObject parseMap(String s, int[] pos) {
        JsonObject object = new JsonObject();
        pos[0]++; // '{'
        skipSpaces(s, pos);
        if (pos[0] < s.length() && s.charAt(pos[0]) == '}') {
            pos[0]++;
            return object;
        }
        while (pos[0] < s.length()) {
            skipSpaces(s, pos);
            int eq = s.indexOf('=', pos[0]);
            if (eq < 0) {
                break;
            }
            String key = s.substring(pos[0], eq).trim();
            pos[0] = eq + 1;
            object.add(key, parseValue(s, pos, true));
            skipSpaces(s, pos);
            if (pos[0] >= s.length()) {
                break;
            }
            char c = s.charAt(pos[0]);
            pos[0]++;
            if (c == '}') {
                break;
            }
        }
        return object;
    }

    private static JsonArray parseList(String s, int[] pos) {
        JsonArray array = new JsonArray();
        pos[0]++; // '['
        skipSpaces(s, pos);
        if (pos[0] < s.length() && s.charAt(pos[0]) == ']') {
            pos[0]++;
            return array;
        }
        while (pos[0] < s.length()) {
            array.add(parseValue(s, pos, false));
            skipSpaces(s, pos);
            if (pos[0] >= s.length()) {
                break;
            }
            char c = s.charAt(pos[0]);
            pos[0]++;
            if (c == ']') {
                break;
            }
        }
        return array;
    }

    /**
     * End of a map value: the closing brace of the map, or a ", " followed by a key and '=', so a
     * name such as "Food, drinks" stays one value.
     */
    private static int findMapValueEnd(String s, int start) {
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '}') {
                return i;
            }
            if (c == ',' && isKeyAhead(s, i + 1)) {
                return i;
            }
        }
        return s.length();
    }

    private static int findListValueEnd(String s, int start) {
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ']' || c == ',') {
                return i;
            }
        }
        return s.length();
    }

    private static boolean isKeyAhead(String s, int from) {
        int i = from;
        while (i < s.length() && s.charAt(i) == ' ') {
            i++;
        }
        int keyStart = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
            i++;
        }
        return i > keyStart && i < s.length() && s.charAt(i) == '=';
    }

    private static void skipSpaces(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }
}
