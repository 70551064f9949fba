/*
 * One node of a questionnaire tree, read from JSON by Jackson. It adds codes, type, attributes,
 * comments and flags to the inherited description, value list and required flag. Each node's
 * children list holds nested nodes of the same type, so data of any depth maps onto it.
 */
package kz.mellavia.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireItemVO extends NameValueItem implements Serializable {

    /**
     * The "dmc"-prefixed JSON keys are renamed onto shorter field names here. Only these annotated
     * keys differ from the Java names.
     */
    @JsonProperty("dmcCode")
    private String code;
    @JsonProperty("dmcType")
    private String type;
    /**
     * With no annotation, attributes, commentaries, requiresAll and group bind to JSON keys of
     * their own names.
     */
    private Map<String, String> attributes;
    @JsonProperty("dmcDescription")
    private String dmcDescription;
    private List<CommentItemVO> commentaries;
    /**
     * A missing "status" key leaves the default false.
     */
    @JsonProperty("status")
    private boolean status = false;
    private boolean requiresAll = false;

    private boolean group = false;

    /**
     * Passes the single value up, where it is wrapped in a one-element list.
     */
    public QuestionnaireItemVO(String description, String value, boolean required) {
        super(description, value, required);
    }

    public QuestionnaireItemVO() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getDmcDescription() {
        return dmcDescription;
    }

    public void setDmcDescription(String dmcDescription) {
        this.dmcDescription = dmcDescription;
    }

    public List<CommentItemVO> getCommentaries() {
        return commentaries;
    }

    public void setCommentaries(List<CommentItemVO> commentaries) {
        this.commentaries = commentaries;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isRequiresAll() {
        return requiresAll;
    }

    public void setRequiresAll(boolean requiresAll) {
        this.requiresAll = requiresAll;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }


    /**
     * Starts as an empty list, so getChildren returns an empty list, not null, when the JSON has
     * no "children" key. It still returns null after setChildren(null) or an explicit JSON null.
     */
    @JsonProperty("children")
    private List<QuestionnaireItemVO> children = new ArrayList<QuestionnaireItemVO>();

    public List<QuestionnaireItemVO> getChildren() {
        return children;
    }

    public void setChildren(List<QuestionnaireItemVO> children) {
        this.children = children;
    }

}
