/*
 * Contract for building a fully populated JwtContext; JwtContextProviderImpl and its stub subclass
 * implement it.
 */
package kz.mellavia.jwtauth.provider.context;

import kz.mellavia.jwtauth.model.JwtContext;

public interface JwtContextProvider {

    JwtContext createContext();

}
