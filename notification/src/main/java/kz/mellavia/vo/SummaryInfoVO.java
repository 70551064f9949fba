/*
 * Summary that Jackson reads from JSON: core detail items, comments, and a status change audit
 * trail.
 */
package kz.mellavia.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SummaryInfoVO implements Serializable{

    /**
     * The JSON key "coreDetails" fills this field, although its accessors are named
     * requestSummaryDescriptions.
     */
    @JsonProperty("coreDetails")
    private List<QuestionnaireItemVO> requestSummaryDescriptions;
    /**
     * Unlike the other lists in these classes, none of these three fields is given a starting
     * value. Any of them stays null when its key is absent from the JSON.
     */
    @JsonProperty("commentaries")
    private List<CommentItemVO> commentaries;
    @JsonProperty("statusChangeAudit")
    private List<ChangeItemVO> statusChangeAudit;

    public List<QuestionnaireItemVO> getRequestSummaryDescriptions() {
        return requestSummaryDescriptions;
    }

    public void setRequestSummaryDescriptions(List<QuestionnaireItemVO> requestSummaryDescriptions) {
        this.requestSummaryDescriptions = requestSummaryDescriptions;
    }

    public List<CommentItemVO> getCommentaries() {
        return commentaries;
    }

    public void setCommentaries(List<CommentItemVO> commentaries) {
        this.commentaries = commentaries;
    }

    public List<ChangeItemVO> getStatusChangeAudit() {
        return statusChangeAudit;
    }

    public void setStatusChangeAudit(List<ChangeItemVO> statusChangeAudit) {
        this.statusChangeAudit = statusChangeAudit;
    }
}
