/*
 * Holds property keys for the subjects and bodies of password-reset mail and user-import notices.
 * A key is turned into text through PropertyConfigurer.getProperty, with String.format applied
 * when arguments are given. Unlike ErrorCodes, it reads general properties, not error messages,
 * and can be instantiated.
 */
package kz.mellavia.model;

import kz.mellavia.util.PropertyConfigurer;

public class MessageCodes {


  public static final String MESSAGE_MAIL_RESET_PASSWORD_SUBJECT = "mail.reset.password.subject";
  public static final String MESSAGE_MAIL_RESET_PASSWORD_MESSAGE = "mail.reset.password.message";
  public static final String MESSAGE_IMPORT_USERS_USER_CREATED_SUCCESSFULLY_SUBJECT = "message.import.users.user.created.successfully.subject";
  public static final String MESSAGE_IMPORT_USERS_USER_CREATED_SUCCESSFULLY_MESSAGE = "message.import.users.user.created.successfully.message";
  public static final String MESSAGE_IMPORT_USERS_USER_ALREADY_EXISTS_SUBJECT = "message.import.users.user.already.exists.subject";
  public static final String MESSAGE_IMPORT_USERS_USER_ALREADY_EXISTS_MESSAGE = "message.import.users.user.already.exists.message";

  public static String getMessage(String messageCode) {
    return PropertyConfigurer.getProperty(messageCode);
  }

  /**
   * The same overload rule as in ErrorCodes applies: getMessage(code) binds to the one-argument
   * version, and only an explicit null array skips formatting.
   */
  public static String getMessage(String messageCode, Object... formatArg) {
    if (formatArg != null) {
      return String.format(PropertyConfigurer.getProperty(messageCode), formatArg);
    }
    return PropertyConfigurer.getProperty(messageCode);
  }


}
