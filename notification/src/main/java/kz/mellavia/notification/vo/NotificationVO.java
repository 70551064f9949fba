package kz.mellavia.notification.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kz.mellavia.notification.model.FileInfo;
import kz.mellavia.notification.model.StatusType;
import kz.mellavia.vo.CommentItemVO;
import kz.mellavia.vo.TaskVO;
import kz.mellavia.vo.WorkflowVO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Notification container VO for basic parameters of the notification
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationVO  implements NotificationBaseVO {


	/** Status of notification */
	@JsonProperty(value = "status")
	private StatusType status;

	/** Workflow status */
	@JsonProperty(value = "wfStatus", required = false)
	private String wfStatus;

	/** Rerouting trigger flag, default is false */
	@JsonProperty(value = "rerouting", required = false)
	private boolean rerouting = false;

	/** Client name */
	@JsonProperty(value = "_CLIENT_NAME")
	private String clientName;

	/** Identifiers of the request submission */
	@JsonProperty(value = "identifiers")
	private Map<String, String> identifiers;

	/** Request details */
	@JsonProperty(value = "requestDetails")
	private Map<String, String> requestDetails;

	/** Request Id value */
	@JsonProperty(value = "_REQUEST_ID")
	private String requestId;

	/** Original requestor information */
	@JsonProperty(value = "_ORIGINAL_REQUESTOR")
	private String originalRequestor;

	/** Request date */
	@JsonProperty(value = "_REQUEST_DATE")
	private Date requestDate;

	/** Primary onboarding analyst */
	@JsonProperty(value = "_ONBOARDING_PRIMARY_ANALYST")
	private String onboardingPrimaryAnalyst;

	/** Onboarding region */
	@JsonProperty(value = "_ONBOARDING_REGION")
	private String onboardingRegion;

	/** Link to Request details */
	@JsonProperty(value = "_REQUEST_LINK", required = false)
	private String requestLink;

	/** Management summary item */
	@JsonProperty(value = "_MGMT_SUMMARY")
	private CommentItemVO mgmtSummary;

	/** List of workflows for the request */
	@JsonProperty(value = "_PROGRESS_INFO_TABLE", required = false)
	private List<WorkflowVO> workflows;

	/** Task details */
	@JsonProperty(value = "taskDetails", required = false)
	private TaskVO taskDetails;

	/** Workflow details */
	@JsonProperty(value = "workflowDetails", required = false)
	private WorkflowVO workflowDetails;

	/** Field to save request cancellation reason */
	@JsonProperty(value = "_CANCELLED_REASON")
	private String canceledReason;

	/** List of notification receivers */
	@JsonProperty(value = "to")
	private List<String> to;

	/** Carbon copy list of receivers */
	@JsonProperty(value = "cc")
	private List<String> cc;

	/** Email subject */
	@JsonProperty(value = "subject")
	private String subject;

	/** Email body */
	@JsonProperty(value = "body")
	private String body;

	/** HTML flag for body html filter */
	@JsonProperty(value = "isHtml")
	private boolean html = true;

	/** List of files to attach on email */
	@JsonProperty(value = "fileInfo")
	private List<FileInfo> files = Collections.emptyList();

	/**
	 * Get status value
	 *
	 * @return status of the notification
	 */
	public StatusType getStatus() {
		return status;
	}

	/**
	 * Set status of notification
	 *
	 * @param status of notification
	 */
	public void setStatus(final StatusType status) {
		this.status = status;
	}

	/**
	 * Get current active workflow instance: the workflow details if set,
	 * otherwise the first instance from the workflow list
	 *
	 * @return Current WorkflowVO instance or first instance from all workflow list, or null
	 */
	@JsonIgnore
	public WorkflowVO getCurrentWorkflow() {

		// workflowDetails takes precedence. Otherwise the first element of workflows is used, so
		// list order matters. Returns null when details are null and the list is null or empty.
		// @JsonIgnore keeps this derived value out of the JSON.
		if (getWorkflowDetails() == null && CollectionUtils.isNotEmpty(getWorkflows())) {
			return getWorkflows().get(0);
		} else if (getWorkflowDetails() != null) {
			return getWorkflowDetails();
		} else {
			return null;
		}
	}

	/**
	 * Get client name
	 *
	 * @return client name
	 */
	public String getClientName() {
		return clientName;
	}

	/**
	 * Set client name
	 *
	 * @param clientName of the client on the request
	 * @return this notification VO
	 */
	@JsonSetter(value = "_CLIENT_NAME")
	public NotificationVO setClientName(final String clientName) {
		// The value is stored escaped, HTML first and then JavaScript, and the getter returns the
		// escaped form. Example: "O'Neil & Co" becomes "O\'Neil &amp; Co". JSON input for
		// "_CLIENT_NAME" goes through this setter too. Passing the getter's result back in escapes
		// it a second time.
		this.clientName = StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(clientName));
		return this;
	}

	/**
	 * Get request Id value
	 *
	 * @return request Id
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * Set request Id value
	 *
	 * @param requestId is a request Id set
	 * @return this notification VO
	 */
	@JsonSetter(value = "_REQUEST_ID")
	public NotificationVO setRequestId(final String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * Get link to request details
	 *
	 * @return link to request details
	 */
	public String getRequestLink() {
		return requestLink;
	}

	/**
	 * Set link to request details
	 *
	 * @param requestLink to request details
	 * @return this notification VO
	 */
	@JsonSetter(value = "_REQUEST_LINK")
	public NotificationVO setRequestLink(final String requestLink) {
		this.requestLink = requestLink;
		return this;
	}

	/**
	 * Get management summary item VO
	 *
	 * @return management summary item VO
	 */
	public CommentItemVO getMgmtSummary() {
		return mgmtSummary;
	}

	/**
	 * Set management summary item VO
	 *
	 * @param mgmtSummary log item VO
	 * @return this notification VO
	 */
	@JsonSetter(value = "_MGMT_SUMMARY")
	public NotificationVO setMgmtSummary(final CommentItemVO mgmtSummary) {
		this.mgmtSummary = mgmtSummary;
		return this;
	}

	/**
	 * Get data identifiers
	 *
	 * @return data identifiers
	 */
	public Map<String, String> getIdentifiers() {
		return identifiers;
	}

	/**
	 * Set data identifiers
	 *
	 * @param identifiers of the request
	 * @return this notification VO
	 */
	public NotificationVO setIdentifiers(final Map<String, String> identifiers) {
		// Keys become template placeholders "#_" + key, or "#" + key when the key already starts
		// with '_'. Values are stored raw and HTML-escaped only when substituted. Keys ending in
		// "_DESC" are substituted before the others. The map is stored by reference.
		this.identifiers = identifiers;
		return this;
	}

	/**
	 * Get request details dictionary
	 *
	 * @return request details dictionary
	 */
	public Map<String, String> getRequestDetails() {
		return requestDetails;
	}

	/**
	 * Set request details dictionary
	 *
	 * @param requestDetails on request
	 * @return this notification VO
	 */
	public NotificationVO setRequestDetails(final Map<String, String> requestDetails) {
		// Keys map to placeholders the same way as identifiers. Where a key appears in both maps,
		// the identifier value is used, because identifiers are substituted first.
		this.requestDetails = requestDetails;
		return this;
	}

	/**
	 * Get workflows progress info
	 *
	 * @return workflows progress info
	 */
	public List<WorkflowVO> getWorkflows() {
		return workflows;
	}

	/**
	 * Set workflows progress info
	 *
	 * @param workflows for request
	 * @return this notification VO
	 */
	@JsonSetter(value = "_PROGRESS_INFO_TABLE")
	public NotificationVO setWorkflows(final List<WorkflowVO> workflows) {
		// getCurrentWorkflow falls back to the first element, so the list order decides the
		// current workflow when workflowDetails is not set.
		this.workflows = workflows;
		return this;
	}

	/**
	 * Get request cancellation reason
	 *
	 * @return request cancellation reason
	 */
	public String getCanceledReason() {
		return canceledReason;
	}

	/**
	 * Set request cancellation reason
	 *
	 * @param canceledReason for request cancellation
	 * @return this notification VO
	 */
	public NotificationVO setCanceledReason(final String canceledReason) {
		this.canceledReason = canceledReason;
		return this;
	}

	/**
	 * @return receivers as list
	 */
	public List<String> getTo() {
		return to;
	}

	/**
	 * @param to receivers as list
	 * @return This notification VO
	 */
	@Override
	public NotificationVO setTo(final List<String> to) {
		this.to = to;
		// Returns this, as the interface setters are meant to, so calls can be chained.
		return this;
	}

	/**
	 * @return Carbon copy receivers
	 */
	@Override
	public List<String> getCc() {
		return cc;
	}

	/**
	 * @param cc receivers as list
	 * @return this notification VO
	 */
	@Override
	public NotificationVO setCc(final List<String> cc) {
		this.cc = cc;
		return this;
	}

	/**
	 * @see kz.mellavia.notification.vo.NotificationBaseVO#getSubject()
	 */
	@Override
	public String getSubject() {
		return subject;
	}

	/**
	 * @see kz.mellavia.notification.vo.NotificationBaseVO#setSubject(java.lang.String)
	 */
	@Override
	public NotificationVO setSubject(final String subject) {
		this.subject = subject;
		return this;
	}

	/**
	 * Get task details for task assigning events
	 *
	 * @return task details for task assigning events
	 */
	public TaskVO getTaskDetails() {
		return taskDetails;
	}

	/**
	 * Set task details container
	 *
	 * @param taskDetails for task assigning events
	 * @return this notification VO
	 */
	public NotificationVO setTaskDetails(final TaskVO taskDetails) {
		this.taskDetails = taskDetails;
		return this;
	}

	/**
	 * Get original requestor
	 *
	 * @return original requestor
	 */
	public String getOriginalRequestor() {
		return originalRequestor;
	}

	/**
	 * Set original requestor
	 *
	 * @param originalRequestor for the request
	 * @return this notification VO
	 */
	public NotificationVO setOriginalRequestor(final String originalRequestor) {
		this.originalRequestor = originalRequestor;
		return this;
	}

	/**
	 * Get request date
	 *
	 * @return request date
	 */
	public Date getRequestDate() {
		return requestDate;
	}

	/**
	 * Set request date
	 *
	 * @param requestDate for the request
	 * @return this notification VO
	 */
	public NotificationVO setRequestDate(final Date requestDate) {
		this.requestDate = requestDate;
		return this;
	}

	/**
	 * Get primary onboarding analyst
	 *
	 * @return primary onboarding analyst
	 */
	public String getOnboardingPrimaryAnalyst() {
		return onboardingPrimaryAnalyst;
	}

	/**
	 * Set primary onboarding analyst
	 *
	 * @param onboardingPrimaryAnalyst is a analyst responsible for the onboarding
	 * @return this notification VO
	 */
	public NotificationVO setOnboardingPrimaryAnalyst(final String onboardingPrimaryAnalyst) {
		this.onboardingPrimaryAnalyst = onboardingPrimaryAnalyst;
		return this;
	}

	/**
	 * Get onboarding geographical region
	 *
	 * @return onboarding geographical region
	 */
	public String getOnboardingRegion() {
		return onboardingRegion;
	}

	/**
	 * Set onboarding region
	 *
	 * @param onboardingRegion geopgraphical region of the onboarding request
	 * @return this notification VO
	 */
	public NotificationVO setOnboardingRegion(final String onboardingRegion) {
		this.onboardingRegion = onboardingRegion;
		return this;
	}

	/**
	 * Get workflow details instance
	 *
	 * @return workflow details instance
	 */
	public WorkflowVO getWorkflowDetails() {
		return workflowDetails;
	}

	/**
	 * Set current workflow details instance
	 *
	 * @param workflowDetails container value
	 * @return this notification VO
	 */
	public NotificationVO setWorkflowDetails(final WorkflowVO workflowDetails) {
		// When set, this instance is returned by getCurrentWorkflow, whatever the workflows list
		// holds.
		this.workflowDetails = workflowDetails;
		return this;
	}

	/**
	 * Get workflow status
	 *
	 * @return wfStatus is a workflow status
	 */
	public String getWfStatus() {
		return wfStatus;
	}

	/**
	 * Set workflow status
	 *
	 * @param wfStatus for current workflow
	 * @return this notification VO
	 */
	public NotificationVO setWfStatus(final String wfStatus) {
		// Kept as a free string, unlike status, which must match a StatusType constant.
		this.wfStatus = wfStatus;
		return this;
	}

	/**
	 * Get notification body string
	 *
	 * @return body of the notification
	 */
	public String getBody() {
		return body;
	}

	/**
	 * Set notification body
	 *
	 * @param body for notification
	 * @return this notification VO
	 */
	public NotificationVO setBody(final String body) {
		this.body = body;
		return this;
	}

	/**
	 * Get html status of the body
	 *
	 * @return true if notification body is written in HTML
	 */
	public boolean isHtml() {
		return html;
	}

	/**
	 * Set HTML body indicator
	 *
	 * @param isHtml flag of the notification VO
	 * @return this notification VO
	 */
	public NotificationVO setHtml(final boolean isHtml) {
		// Defaults to true, including when "isHtml" is absent from the JSON.
		html = isHtml;
		return this;
	}

	/**
	 * Get status of rerouting flow
	 *
	 * @return status of rerouting flow
	 */
	public boolean isRerouting() {
		return rerouting;
	}

	/**
	 * Set rerouting flow status
	 *
	 * @param rerouting is a reouting flow trigger
	 * @return this notification VO
	 */
	public NotificationVO setRerouting(final boolean rerouting) {
		// Defaults to false, including when "rerouting" is absent from the JSON.
		this.rerouting = rerouting;
		return this;
	}

	/**
	 * List of attachment files for notification
	 *
	 * @return list of attachment files for notification
	 */
	public List<FileInfo> getFiles() {
		return files;
	}

	/**
	 * Set list of files to attach for notification
	 *
	 * @param files for notification attachment
	 * @return this notification VO
	 */
	public NotificationVO setFiles(final List<FileInfo> files) {
		// Defaults to an immutable empty list until replaced. The given list is stored by
		// reference, and null is accepted.
		this.files = files;
		return this;
	}


}
