/*
 * Top-level holder that Jackson fills from JSON with two lists of questionnaire items: documents
 * and children.
 */
package kz.mellavia.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON keys are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireInfoVO implements Serializable {

    @JsonProperty("documents")
    private List<QuestionnaireItemVO> documents;

    /**
     * Bound to the JSON key "children", though the field and its accessors say "childrens".
     */
    @JsonProperty("children")
    public List<QuestionnaireItemVO> childrens;

    public List<QuestionnaireItemVO> getDocuments() {
	return documents;
    }

    public void setDocuments(List<QuestionnaireItemVO> documents) {
	this.documents = documents;
    }

    public List<QuestionnaireItemVO> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<QuestionnaireItemVO> childrens) {
        this.childrens = childrens;
    }
}
