package kz.mellavia.notification.util;

import java.io.StringWriter;
import java.util.Map;

import kz.mellavia.notification.api.NotificationDataContext;
import kz.mellavia.vo.CommentItemVO;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Template expression evaluation utilities
 *
 */
public final class ExpressionUtils {

	/** Logger for this class */
	private static final Logger LOGGER = LoggerFactory.getLogger(ExpressionUtils.class);

	/** Expression start pattern */
	private static final String START_EXPRESSION = "#";

	/**  Expression end pattern */
	private static final String END_EXPRESSION = "";

	/**  Suffix for description expressions */
	private static final String SUFFIX = "_DESC";

	/**
	 * Private utility class constructor
	 */
	private ExpressionUtils() {
	}

	/**
	 * Custom data tool extension for Velocity templates evaluation
	 *
	 */
	public static final class NotificationDataTool extends DateTool {

		/** Constant for short month date format */
		public static final String SHORT_MONTH_DATE_PATTERN = "dd-MMM-yyyy";

		/**
		 * @see org.apache.velocity.tools.generic.DateTool#format(java.lang.String, java.lang.Object)
		 */
		@Override
		public String format(final String format, final Object obj) {

			// A null value renders as an empty string instead of being passed to DateTool.
			if (obj == null) {
				return "";
			}

			return super.format(format, obj);
		}

		/**
		 * Get string representation of the management summary item
		 *
		 * @param commentItemVO management summary item
		 * @return string representation of the management summary item
		 */
		public String mgmtSummaryAsString(final CommentItemVO commentItemVO) {
			if (commentItemVO == null) {
				return "";
			}

			StringBuilder sb = new StringBuilder();
			sb.append("Date: ");
			if (commentItemVO.getDate() != null) {
				sb.append(format(SHORT_MONTH_DATE_PATTERN,commentItemVO.getDate()));
			}
			sb.append("<br/>");
			sb.append("COB Analyst: ");
			if (StringUtils.isNotBlank(commentItemVO.getAuthor())) {
				// Author and body are HTML-escaped because the result is HTML with literal br
				// tags, which must stay unescaped.
				sb.append(StringEscapeUtils.escapeHtml(commentItemVO.getAuthor()));
				sb.append(" ");
			}
			sb.append("<br/>");
			if (StringUtils.isNotBlank(commentItemVO.getBody())) {
				sb.append(StringEscapeUtils.escapeHtml(commentItemVO.getBody()));
			}

			return ObjectUtils.toString(sb.toString());
		}

		/**
		 * Get string representation of the task log item
		 *
		 * @param commentVo task comment log item
		 * @return string representation of the task comment log item
		 */
		public String commentVoAsString(final CommentItemVO commentVo) {
			if (commentVo == null) {
				return "";
			}
			// ObjectUtils.toString turns a null body into an empty string before escaping.
			return StringEscapeUtils.escapeHtml(ObjectUtils.toString(commentVo.getBody()));
		}
	}

	/**
	 * Evaluates the given Velocity template text
	 *
	 * @param templateText is the text of the Velocity template
	 * @param context Map having parameters for evaluation
	 * @return Evaluate Velocity template as string or empty string
	 */
	public static String evalVelocity(final String templateText, final Map<String, ?> context) {
		// The argument is the template text itself, not a resource name: evaluate parses the
		// string directly.
		if (templateText == null) {
			return "";
		}
		try {
			VelocityEngine velocityEngine = new VelocityEngine();
			VelocityContext velocityContext = new VelocityContext();
			// The data tool is put before the caller's entries, so a context key named "dataTool"
			// replaces it.
			velocityContext.put("dataTool", new NotificationDataTool());

			if (MapUtils.isNotEmpty(context)) {
				for (String key : context.keySet()) {
					velocityContext.put(key, context.get(key));
				}
			}

			StringWriter sw = new StringWriter();

			velocityEngine.evaluate(velocityContext, sw, "logTag", templateText);

			return sw.toString();

		} catch (Exception e) {
			// Any evaluation failure is logged and swallowed, so callers get an empty string, the
			// same as for null input.
			LOGGER.error(e.getMessage(), e);
			LOGGER.error("unable to eval:" + e.getMessage(), templateText);
		}

		return "";
	}

	/**
	 * Evaluates template text with notification context parameters
	 *
	 * @param templateText to evaluate with context parameters
	 * @param context notification context parameters
	 * @param customParameters additional parameters to substitute
	 * @return Evaluated text content
	 */
	public static String evalTemplate(final String templateText, final NotificationDataContext context, final Map<String, String> customParameters) {

		if (StringUtils.isBlank(templateText)) {
			return "";
		}

		String ltemplate = templateText;

		// Only blank text returns early; context and its notification must be non-null.
		if (MapUtils.isNotEmpty(context.getNotification().getIdentifiers())) {
			for (String key : context.getNotification().getIdentifiers().keySet()) {
                // Placeholders have no end marker, so the longer _DESC keys go first. With keys
                // "X" and "X_DESC", replacing "#_X" first would turn "#_X_DESC" into the X value
                // followed by "_DESC".
                if (ObjectUtils.toString(key).endsWith(SUFFIX)) {
					ltemplate = ltemplate.replace(buildExpression(key), escapeValue(context.getNotification().getIdentifiers().get(key)));
				}
			}
			for (String key : context.getNotification().getIdentifiers().keySet()) {
                if (!ObjectUtils.toString(key).endsWith(SUFFIX)) {
					ltemplate = ltemplate.replace(buildExpression(key), escapeValue(context.getNotification().getIdentifiers().get(key)));
				}
			}
		}

		// Request details are replaced after identifiers, so an identifier wins when both maps
		// share a key. Their _DESC keys go first too.
		if (MapUtils.isNotEmpty(context.getNotification().getRequestDetails())) {
			for (String key : context.getNotification().getRequestDetails().keySet()) {
				if (ObjectUtils.toString(key).endsWith(SUFFIX)) {
					ltemplate = ltemplate.replace(buildExpression(key), escapeValue(context.getNotification().getRequestDetails().get(key)));
				}
			}
			for (String key : context.getNotification().getRequestDetails().keySet()) {
				if (!ObjectUtils.toString(key).endsWith(SUFFIX)) {
					ltemplate = ltemplate.replace(buildExpression(key), escapeValue(context.getNotification().getRequestDetails().get(key)));
				}
			}
		}

		if (MapUtils.isNotEmpty(customParameters)) {
			for (String key : customParameters.keySet()) {
				// Custom values are inserted without escaping, unlike identifier and detail
				// values. A null value makes replace throw NullPointerException.
				ltemplate = ltemplate.replace(buildExpression(key), customParameters.get(key));
			}
		}

		return ltemplate;
	}

	/**
	 * Encode a data value for insertion into an HTML template text,
	 * including the characters that start Velocity references and directives
	 *
	 * @param value data value
	 * @return encoded text
	 */
	private static String escapeValue(final Object value) {
		String escaped = StringEscapeUtils.escapeHtml(ObjectUtils.toString(value));
		// After HTML escaping, '#' and '$' are encoded so substituted data cannot form Velocity
		// references or directives. The lookbehind leaves '#' that follows '&' unchanged. Example:
		// "a#b$c" becomes "a&#35;b&#36;c".
		return escaped.replaceAll("(?<!&)#", "&#35;").replace("$", "&#36;");
	}

	/**
	 * Build expression key for template substitution
	 *
	 * @param key is key value for expression
	 * @return expression string value
	 */
	private static String buildExpression(final String key) {

		// Keys already starting with '_' are not prefixed again, so "ID" and "_ID" both map to the
		// placeholder "#_ID".
		if (key.startsWith("_")) {
			return START_EXPRESSION + ObjectUtils.toString(key) + END_EXPRESSION;
		}
		return START_EXPRESSION + "_" + ObjectUtils.toString(key) + END_EXPRESSION;
	}

}
