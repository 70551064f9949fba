/*
 * Plain mutable bean with two string properties, the application name and the item name, each with
 * a getter and setter.
 */
package kz.mellavia.jwtauth.client.model;

/**
 * A permission: an item name within an application.
 */
public class Item {
    private String appName;
    private String name;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
