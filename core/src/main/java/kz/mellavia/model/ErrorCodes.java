/*
 * Holds string keys for error messages and turns a key into message text through
 * PropertyConfigurer.getErrorMessage, optionally filling String.format placeholders. The keys are
 * grouped by prefix: common_ for generic service, timeout, JSON and generation failures, portalms_
 * for messaging, and entitlement_ for user, password, signature, registration, SMS and token
 * checks. A few keys carry an extra error. prefix. The class only offers static members and cannot
 * be instantiated.
 */
package kz.mellavia.model;

import kz.mellavia.util.PropertyConfigurer;

public class ErrorCodes {

  /**
   * The common keys follow a prefix_NNNN pattern, and the value, not the constant name, is what
   * gets looked up.
   */
  public static final String COMMON_EXTERNAL_SERVICE_IS_NOT_AVAILABLE = "common_0001";
  public static final String COMMON_RESOURCE_NOT_FOUND = "common_0002";
  public static final String COMMON_EXTERNAL_SERVICE_FAILED = "common_0003";
  public static final String COMMON_VALIDATION_FAILED = "common_0004";
  public static final String COMMON_INTERNAL_FAILURE = "common_0005";
  public static final String COMMON_EXTERNAL_SERVICE_TIMEOUT = "common_0006";
  public static final String COMMON_JSON_PARSING_FAILED = "common_0007";
  public static final String COMMON_JSON_MAPPING_FAILED = "common_0008";
  public static final String COMMON_HTOP_GENERATION_FAILED = "common_0011";

  public static final String PORTALMS_MESSAGING_ERROR = "portalms_0001";

  public static final String ENTITLEMENT_AUTH_FAILED = "entitlement_0001";
  public static final String ENTITLEMENT_OBJECT_ALREADY_EXISTS = "entitlement_0003";
  public static final String ENTITLEMENT_OBJECT_HAS_RELATIONS_NO_DELETE = "entitlement_0004";

  /**
   * From here on, the values are descriptive names instead of numbered codes, so message
   * properties must use these exact strings as keys.
   */
  public static final String ENTITLEMENT_USER_SIGNATURE_VERIFICATION_FAIL = "entitlement_signature_verification";
  public static final String ENTITLEMENT_SIGN_ONLY_RSA_METHOD = "sign_only_rsa_method";
  public static final String ENTITLEMENT_USER_USERNAME_IS_NULL = "entitlement_user_username_is_null";
  public static final String ENTITLEMENT_USER_EMAIL_IS_NOT_VALID = "entitlement_user_email_is_not_valid";

  public static final String ENTITLEMENT_PASSWORD_IS_NOT_CORRECT = "entitlement_password_is_not_correct";
  public static final String ENTITLEMENT_PASSWORD_ATTEMPTS_EXCEEDED = "entitlement_password_attempts_exceeded";
  public static final String ENTITLEMENT_NEW_PASSWORD_IS_EQUALS_TO_PREVIOUS = "entitlement_new_password_is_equals_to_previous";
  public static final String ENTITLEMENT_PASSWORD_IS_EXPIRED = "entitlement_password_is_expired";
  public static final String ENTITLEMENT_PASSWORD_IS_NULL = "entitlement_password_is_null";
  public static final String ENTITLEMENT_PASSWORD_POLICY_NOT_FOLLOWED = "entitlement_password_policy_not_followed";
  public static final String ENTITLEMENT_USER_PROFILE_DATA_REGISTRATION_ROLE_DOES_NOT_EXIST = "entitlement_user_profile_data_registration_role_does_not_exist";
  public static final String ENTITLEMENT_USER_PROFILE_DATA_SCHOOL_ID_DOES_NOT_EXIST = "entitlement_user_profile_data_school_id_does_not_exist";
  public static final String ENTITLEMENT_TEACHER_DOES_NOT_WORK_AT_SCHOOL = "entitlement_teacher_does_not_work_at_school";
  public static final String ENTITLEMENT_USER_NOT_FOUND_IN_GBDFL = "entitlement_user_not_found_in_gbdfl";

  public static final String ENTITLEMENT_PASSWORDS_ARE_NOT_EQUAL = "entitlement_passwords_are_not_equal";
  public static final String ENTITLEMENT_USER_BY_ONE_TIME_PASSWORD_NOT_FOUND = "entitlement_user_by_one_time_password_not_found";
  public static final String ENTITLEMENT_USER_NOT_FOUND = "entitlement_user_not_found";

  /**
   * These lookup keys start with error., unlike the entitlement keys around them, so their message
   * properties must carry that prefix too.
   */
  public static final String ENTITLEMENT_TOKEN_IS_NOT_SUITABLE = "error.entitlement_token_is_not_suitable";
  public static final String ENTITLEMENT_TOKEN_MUST_NOT_BE_NULL = "error.entitlement_token_must_not_be_null";
  public static final String ENTITLEMENT_EXISTS_CURRENT_AT_JOBINFO = "error.entitlement_exists_current_at_jobinfo";
  public static final String ENTITLEMENT_EXISTS_CURRENT_AT_USERS = "error.entitlement_exists_current_at_users";
  public static final String ENTITLEMENT_SIGNATURE_IIN_NOT_EQUAL_CURRENT = "error.entitlement_signature_iin_not_equal_current";
  public static final String ENTITLEMENT_USER_PROFILE_DATA_SCHOOL_TYPE_DOES_NOT_EXIST = "entitlement_user_profile_data_school_type_does_not_exist";

  public static final String ENTITLEMENT_USER_REGISTRATION_SMS_CODE_IS_NOT_CORRECT = "entitlement_user_registration_sms_code_is_not_correct";
  public static final String ENTITLEMENT_USER_REGISTRATION_TOKEN_IS_NOT_CORRECT = "entitlement_user_registration_token_is_not_correct";
  public static final String ENTITLEMENT_USER_REGISTRATION_INFO_IS_NULL = "entitlement_user_registration_info_is_null";
  public static final String ENTITLEMENT_USER_REGISTRATION_INFO_TOKEN_IS_NULL = "entitlement_user_registration_info_token_is_null";
  public static final String ENTITLEMENT_MAXIMUM_ALLOWED_ATTEMPTS_NUMBER_EXCEEDED = "entitlement_maximum_allowed_attempts_number_exceeded";
  public static final String ENTITLEMENT_SMS_TOKEN_VERIFICATION_FAILED = "entitlement_sms_token_verification_failed";

  /**
   * A private constructor, so the class is used only through its constants and static methods.
   */
  private ErrorCodes() {

  }

  public static String getMessage(String errorCode) {
    return PropertyConfigurer.getErrorMessage(errorCode);
  }

  /**
   * Java binds getMessage(code) to the one-argument overload, so this one runs with arguments, and
   * formatArg is null only when a null array is passed, which returns the text unformatted.
   * Otherwise the text is a format pattern: "Field %s is required" with "email" gives "Field email
   * is required".
   */
  public static String getMessage(String errorCode, Object... formatArg) {
    if (formatArg != null) {
      return String.format(PropertyConfigurer.getErrorMessage(errorCode), formatArg);
    }
    return PropertyConfigurer.getErrorMessage(errorCode);
  }
}
