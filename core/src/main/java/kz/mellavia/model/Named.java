/*
 * An interface for types that expose a name through getName.
 */
package kz.mellavia.model;

public interface Named {

  String getName();

}
