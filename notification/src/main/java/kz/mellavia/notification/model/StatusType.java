/*
 * Maps each notification status to the name of its HTML template resource. The static block fills
 * a synchronized map once, when the class loads, and getTemplateName only reads from it.
 */
package kz.mellavia.notification.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Notification status types enumeration
 *
 */
public enum StatusType {
	SUBMITTED, COMPLETED,
	TASK_ASSIGNED,
	CANCELED,
	WF_NA,
	WF_NO_DATA,
	WF_READY,
	WF_DISABLED,
	WF_NOT_APPLICABLE,
	WF_IN_PROGRESS,
	WF_FORCE_COMPLETED,
	WF_COMPLETED,
	WF_ERROR,
	WF_REJECTED,
	WF_STOPPED;

	/** Template names cache by statuses */
	private static Map<StatusType, String> templates;

	static {
		templates = Collections.synchronizedMap(new HashMap<StatusType, String>());
		templates.put(SUBMITTED, "NewRequestTemplate.html");
		templates.put(COMPLETED, "CompletedRequestTemplate.html");
		templates.put(CANCELED, "CancelledRequestTemplate.html");
		templates.put(TASK_ASSIGNED, "ClientOnBoardingNewAssignmentTemplate.html");
		// This loop must run after the four explicit entries so that containsKey skips them. Any
		// other constant, including a new one, gets the workflow template.
		for (StatusType type : StatusType.values()) {
			if (!templates.containsKey(type)) {
				templates.put(type, "WorkflowTemplate.html");
			}
		}
	}

	/**
	 * Get template resource name for current type
	 *
	 * @return Template resource name
	 */
	public String getTemplateName() {
		// This never returns null, because the static block maps every constant.
		return templates.get(this);
	}
}
