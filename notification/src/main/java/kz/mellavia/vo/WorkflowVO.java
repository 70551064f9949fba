/*
 * A workflow read from JSON: id, name, tracking number, status, three dates, a comment and a list
 * of tasks. Most JSON keys are capitalised, such as "WorkflowName". Each is mapped onto a
 * lower-case field by an annotation on the field and a matching one on its setter.
 */
package kz.mellavia.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkflowVO implements Serializable {

    private static final ThreadLocal<DateFormat> WORKFLOW_DATE_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("dd-MMM-yyyy");
        }
    };

    /**
     * "id" and "tasks" are lower-case keys, unlike the workflow keys below.
     */
    @JsonProperty("id")
    private String id;
    @JsonProperty("tasks")
    private List<TaskVO> tasks = new ArrayList<TaskVO>();

    @JsonProperty("WorkflowName")
    private String workflowName;
    @JsonProperty("TrackingNumber")
    private String tracking;
    @JsonProperty("WorkflowStatus")
    private String status;
    /**
     * No date format annotation is set on the date fields. These values are read by the mapper's
     * own Date handling.
     */
    @JsonProperty("WorkflowStartDate")
    private Date startDate;
    @JsonProperty("WorkflowEndDate")
    private Date endDate;

    @JsonProperty("WorkflowLastUpdatedDate")
    private Date lastUpdatedDate;

    /**
     * Filled as a nested object from "WorkflowComment". Its setter has no JsonSetter, so the field
     * annotation alone binds it.
     */
    @JsonProperty("WorkflowComment")
    private CommentItemVO comment;

    public String getWorkflowName() {
        return workflowName;
    }

    /**
     * Repeats the key named on the field, so both point Jackson at one property. Renaming one
     * without the other would split the binding.
     */
    @JsonSetter("WorkflowName")
    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getTracking() {
        return tracking;
    }

    @JsonSetter("TrackingNumber")
    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    public String getStatus() {
        return status;
    }

    @JsonSetter("WorkflowStatus")
    public void setStatus(String status) {
        this.status = status;
    }


    public Date getStartDate() {
        return startDate;
    }

    @JsonSetter("WorkflowStartDate")
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * The end date stays null when the JSON omits "WorkflowEndDate".
     */
    @JsonSetter("WorkflowEndDate")
    public void setEndDate(Date endDate) {

        this.endDate = endDate;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    @JsonSetter("WorkflowLastUpdatedDate")
    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public CommentItemVO getComment() {
        return comment;
    }

    public void setComment(CommentItemVO comment) {
        this.comment = comment;
    }

    public List<TaskVO> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskVO> tasks) {
        this.tasks = tasks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
