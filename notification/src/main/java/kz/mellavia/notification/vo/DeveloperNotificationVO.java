package kz.mellavia.notification.vo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import kz.mellavia.notification.model.FileInfo;

/**
 * Notification container VO for sending notifications to the platform developer
 *
 */
public class DeveloperNotificationVO implements NotificationBaseVO {

	/** Developer email */
	@JsonProperty(value = "to")
	private List<String> to;

	/** List of copy to emails */
	@JsonProperty(value = "cc")
	private List<String> cc;

	/** Email subject for developer */
	@JsonProperty(value = "subject")
	private String subject;

	/** Body of the email */
	@JsonProperty(value = "body")
	private String body;

	/** List of files to attach to email */
	@JsonProperty(value = "fileInfo")
	private List<FileInfo> files = Collections.emptyList();

	/**
	 * Get list of receivers
	 *
	 * @return receivers as list
	 */
	public List<String> getTo() {
		return to;
	}

	/**
	 * @see kz.mellavia.notification.vo.NotificationBaseVO#setTo(java.util.List)
	 */
	@Override
	public NotificationVO setTo(final List<String> to) {
		this.to = to;
		// This type is not a NotificationVO, so the interface setters return null rather than
		// this. Do not chain calls on their result; setBody and setFiles do return this.
		return null;
	}

	/**
	 * @see kz.mellavia.notification.vo.NotificationBaseVO#getCc()
	 */
	@Override
	public List<String> getCc() {
		return cc;
	}

	/**
	 * @see kz.mellavia.notification.vo.NotificationBaseVO#setCc(java.util.List)
	 */
	@Override
	public NotificationVO setCc(final List<String> cc) {
		this.cc = cc;
		return null;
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
		return null;
	}

	/**
	 * Get email body
	 *
	 * @return body of the email
	 */
	public String getBody() {
		return body;
	}

	/**
	 * Set email body
	 *
	 * @param body is a email body message
	 * @return this notification container VO
	 */
	public DeveloperNotificationVO setBody(final String body) {
		this.body = body;
		return this;
	}

	/**
	 * Get list of email attachment files
	 *
	 * @return list of email attachment files
	 */
	public List<FileInfo> getFiles() {
		// Defaults to an immutable empty list, so adding to it without calling setFiles first
		// throws UnsupportedOperationException. Returns null only after setFiles(null).
		return files;
	}

	/**
	 * Set list of attachment files
	 *
	 * @param files to attach to email
	 * @return this notification container VO
	 */
	public DeveloperNotificationVO setFiles(final List<FileInfo> files) {
		// The given list is stored by reference.
		this.files = files;
		return this;
	}


}
