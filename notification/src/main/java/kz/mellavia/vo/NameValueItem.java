/*
 * Holds a described value stored as a list of strings plus a required flag, and joins the list
 * into one space-separated string for display. Subclasses add more fields on top of these three.
 */
package kz.mellavia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;

public class NameValueItem implements Serializable {

    private String description;

    private List<String> value;

    private boolean required = false;

    public NameValueItem() {
    }

    /**
     * Wraps the single value in a new one-element list, so getValue has one entry even when the
     * value passed is null.
     */
    public NameValueItem(String description, String value, boolean required) {
        this.description = description;
        this.value = new ArrayList<String>();
        this.value.add(value);
        this.required = required;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List getValue() {
        return value;
    }

    /**
     * Returns "" for a null or empty list; null entries become "" through ObjectUtils.toString, so
     * ["a", null, "b"] gives "a  b".
     */
    public String getSimpleValue() {
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isNotEmpty(getValue())) {
            boolean added = false;
            for (Object item : getValue()) {
                // The space goes before every item but the first, so no separator trails.
                if (added) {
                    sb.append(" ");
                }
                sb.append(ObjectUtils.toString(item));
                added = true;
            }
        }
        return sb.toString();
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
