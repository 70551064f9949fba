package kz.mellavia.jwtauth.model;

/**
 * The claims of a token's payload that are read here.
 */
public class JwtTokenBody {

    private String sub;

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

}
