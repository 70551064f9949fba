/*
 * The five HTTP methods this code names, as enum constants.
 */
package kz.mellavia.util;

public enum HttpVerbsEnum {
    GET,
    POST,
    PUT,
    DELETE,
    HEAD
}
