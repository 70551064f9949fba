/*
 * Shared string names for three applications, held as interface constants.
 */
package kz.mellavia.util;

public interface AppNameConstants {
    String NEDB_APP_NAME = "NEDB_APP";
    String ES_APP_NAME = "ES_APP";
    String IQYZMET_APP_NAME = "IQYZMET_APP";
}
