/*
 * A name string and a value string, set through either constructor or the setters.
 */
package kz.mellavia.jwtauth.client.model;

public class NameValue {
    private String name;
    private String value;

    /**
     * Leaves both fields null, for tools that build the object first and fill it in later.
     */
    public NameValue() {
    }

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
