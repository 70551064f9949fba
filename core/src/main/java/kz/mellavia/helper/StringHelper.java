/*
 * Converts between true/false text, Y/N text and Boolean, matching text case-insensitively.
 */
package kz.mellavia.helper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringHelper {
    static Logger logger = LoggerFactory.getLogger(StringHelper.class);

    private StringHelper(){ }

    /**
     * Requires a non-null argument, since equalsIgnoreCase is called on it; other text passes
     * through unchanged, so "maybe" returns "maybe".
     */
    public static String convertTrueFalseToYN(String trueFalse) {
        String YorN = trueFalse;
        if (trueFalse.equalsIgnoreCase("true")) {
            YorN = "Y";
        } else if (trueFalse.equalsIgnoreCase("false")) {
            YorN = "N";
        }
        return YorN;
    }

    /**
     * Null yields null rather than a letter.
     */
    public static String convertTrueFalseToYN(Boolean trueFalse) {
        String YorN = null;
        if(trueFalse != null) {
            if (trueFalse.equals(true)) {
                YorN = "Y";
            } else if (trueFalse.equals(false)) {
                YorN = "N";
            }
        }
        return YorN;
    }

    /**
     * Any value other than Y or N, including null, yields null, so callers must treat null as
     * unknown.
     */
    public static Boolean convertYNToBoolean(String YorN) {
        Boolean returnVal = null;
        if ("Y".equalsIgnoreCase(YorN)) {
            returnVal = Boolean.TRUE;
        } else if ("N".equalsIgnoreCase(YorN)) {
            returnVal = Boolean.FALSE;
        }
        return returnVal;
    }


    /**
     * Same rule for true/false text: "TRUE" gives Boolean.TRUE, "yes" gives null.
     */
    public static Boolean convertTrueFalseToBoolean(String trueFalse) {
        Boolean returnVal = null;
        if ("true".equalsIgnoreCase(trueFalse)) {
            returnVal = Boolean.TRUE;
        } else if ("false".equalsIgnoreCase(trueFalse)) {
            returnVal = Boolean.FALSE;
        }
        return returnVal;
    }

}
