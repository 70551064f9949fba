/*
 * Converts between string form and objects of a given class.
 */
package kz.mellavia.jwtauth.client;

public interface ClientMapper {
    <T> T fromString(String value, Class<T> returnType);
    <T> String toString(T object);
}
