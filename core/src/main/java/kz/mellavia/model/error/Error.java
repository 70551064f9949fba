/*
 * One entry of an error body's errors block, kept as plain fields with getters and setters.
 * Nothing is checked or filled in, so every field is null until set.
 */
package kz.mellavia.model.error;

import kz.mellavia.model.AppEnum;

/**
 * One entry of the "errors" block of an error body.
 */
public class Error {

    private String errorCode;
    private String errorMessage;
    private String errorUserFriendlyMessage;
    private ErrorType errorType;
    /**
     * The date is kept as text, so its format is whatever the code that fills this entry writes.
     */
    private String errorDate;
    /**
     * The application that reported the error, as one of the AppEnum values.
     */
    private AppEnum module;
    private String[] errorRelatedFields;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorUserFriendlyMessage() {
        return errorUserFriendlyMessage;
    }

    public void setErrorUserFriendlyMessage(String errorUserFriendlyMessage) {
        this.errorUserFriendlyMessage = errorUserFriendlyMessage;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public String getErrorDate() {
        return errorDate;
    }

    public void setErrorDate(String errorDate) {
        this.errorDate = errorDate;
    }

    public AppEnum getModule() {
        return module;
    }

    public void setModule(AppEnum module) {
        this.module = module;
    }

    public String[] getErrorRelatedFields() {
        return errorRelatedFields;
    }

    /**
     * Stores the given array itself, not a copy, so later changes to that array show here.
     */
    public void setErrorRelatedFields(String[] errorRelatedFields) {
        this.errorRelatedFields = errorRelatedFields;
    }
}
