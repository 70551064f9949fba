/*
 * Mutable bean holding a group name and its list of Item entries; a User carries a list of these.
 */
package kz.mellavia.jwtauth.client.model;

import java.util.List;

public class Group {
    private String name;
    private List<Item> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
