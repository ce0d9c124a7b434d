package com.pelviren.base.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * List helpers.
 */
public final class ComponentListUtils {
    private ComponentListUtils() {
    }

    /**
     * Splits text at every occurrence of separator (taken literally), dropping empty parts. For
     * example "a_b__c" with "_" gives [a, b, c]. Null or empty text gives an empty list.
     */
    public static List<String> toStringList(String text, String separator) {
        List<String> list = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return list;
        }
        for (String part : text.split(Pattern.quote(separator))) {
            if (!part.isEmpty()) {
                list.add(part);
            }
        }
        return list;
    }
}
