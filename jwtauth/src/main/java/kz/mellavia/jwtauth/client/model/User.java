/*
 * Mutable bean with a username, an iin, the Group memberships and the profile entries, each a
 * plain getter and setter pair with no checks.
 */
package kz.mellavia.jwtauth.client.model;

import java.util.List;

/**
 * The signed-in user as the auth API describes it.
 */
public class User {
    private String username;
    private String iin;
    private List<Group> groups;
    /**
     * Profile data as NameValue pairs; since it is a list, a name may repeat.
     */
    private List<NameValue> profileData;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIin() {
        return iin;
    }

    public void setIin(String iin) {
        this.iin = iin;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public List<NameValue> getProfileData() {
        return profileData;
    }

    public void setProfileData(List<NameValue> profileData) {
        this.profileData = profileData;
    }
}
