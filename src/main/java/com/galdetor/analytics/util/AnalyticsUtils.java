/*
 * Static helpers returning wall-clock time in milliseconds and checking names. isValidName prints
 * an error naming the caller-supplied kind and the value, then returns false, on the first rule
 * broken.
 */
package com.galdetor.analytics.util;

import com.galdetor.core.util.AppLogger;

public class AnalyticsUtils {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isValidName(String nameType, String name) {
        if(name == null) {
            AppLogger.printError("Name is required and can't be null. " + nameType + ": " + name);
            return false;
        }

        if(name.length() == 0) {
            AppLogger.printError("Name is required and can't be empty. " + nameType + ": " + name);
            return false;
        }

        // Checks by code point, so a letter outside the Basic Multilingual Plane counts as one
        // character.
        int cp = name.codePointAt(0);
        if (!Character.isLetter(cp)) {
            AppLogger.printError("Name must start with a letter. " + nameType + ": " + name);
            return false;
        }

        int len = name.length();
        // Each step advances by the width of the code point just read, one or two chars.
        for (int offset = Character.charCount(cp); offset < len; offset += Character.charCount(cp)) {
            cp = name.codePointAt(offset);
            if (cp != '_' && !Character.isLetterOrDigit(cp)) {
                AppLogger.printError("Name must consist of letters, digits or _ (underscores). " + nameType + ": " + name);
                return false;
            }
        }

        // Length is counted in UTF-16 chars and checked last, so 20 two-char letters (40 chars)
        // pass and 21 fail. An overlong name with a bad character reports the character error.
        if (name.length() > 40) {
            AppLogger.printError("Names can be up to 40 characters long. " + nameType + ": " + name);
            return false;
        }

        return true;
    }
}
