/*
 * Unchecked exception for REST business errors that carries, beside message and cause, an HTTP
 * status, the incoming request, a third-party request and response, a list of ErrorResponse
 * entries and an AppEnum source. Instances can be made directly or through builder(source), whose
 * fluent calls gather these values. Its two build methods pick a constructor by which of message
 * and cause are set, then copy every field onto the new exception. Subclasses get their REST
 * payload either from their own constructors or from build(Class).
 */
package kz.mellavia.rest.exception;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import kz.mellavia.model.AppEnum;
import kz.mellavia.model.ErrorCodes;
import kz.mellavia.model.ErrorResponse;
import kz.mellavia.model.error.ErrorType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class NedbPortalBusinessException  extends RuntimeException {
    private Response.Status status;
    private Object originalRequest;
    private Object thirdPartyRequest;
    private Object thirdPartyResponse;
    /**
     * Holds the list reference it is given; from build() that is the builder's own list, so
     * further error calls on that builder change it too.
     */
    private List<ErrorResponse> errors;
    private AppEnum source;

    public NedbPortalBusinessException() {
        super();
    }

    public NedbPortalBusinessException(String message) {
        super(message);
    }

    public NedbPortalBusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    public NedbPortalBusinessException(Throwable cause) {
        super(cause);
    }

    public Response.Status getStatus() {
        return status;
    }

    public void setStatus(Response.Status status) {
        this.status = status;
    }

    public Object getOriginalRequest() {
        return originalRequest;
    }

    public void setOriginalRequest(Object originalRequest) {
        this.originalRequest = originalRequest;
    }

    public Object getThirdPartyRequest() {
        return thirdPartyRequest;
    }

    public void setThirdPartyRequest(Object thirdPartyRequest) {
        this.thirdPartyRequest = thirdPartyRequest;
    }

    public Object getThirdPartyResponse() {
        return thirdPartyResponse;
    }

    public void setThirdPartyResponse(Object thirdPartyResponse) {
        this.thirdPartyResponse = thirdPartyResponse;
    }

    public List<ErrorResponse> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorResponse> errors) {
        this.errors = errors;
    }

    public AppEnum getSource() {
        return source;
    }

    /**
     * Unlike the other setters it returns this, so the source can be set in a chain right after a
     * constructor.
     */
    public NedbPortalBusinessException setSource(AppEnum source) {
        this.source = source;
        return this;
    }

/*
Each error is rendered as <message> or <message>: <objectIds list>, joined with the delimiter
* */
    public String joinErrorMessages(String delimiter){
        // Null or empty errors give an empty string rather than null.
        if(CollectionUtils.isEmpty(getErrors())){
            return "";
        }
        // Example: entries with message A and ids x, y (stored by error(...) through
        // Arrays.asList) and message B with no ids, delimiter "; ", give "A: [x, y]; B"; an empty
        // id collection counts as none.
        return getErrors().stream().map(err -> err.getMessage()+
                (CollectionUtils.isEmpty(err.getObjectIds()) ?  "" : ": "+err.getObjectIds())
                )
                .collect(Collectors.joining(delimiter));
    }

    @Override
    public String toString() {
        // Errors are joined by comma using each ErrorResponse's toString; a null list prints as
        // errors=[null] because StringUtils.join returns null for it.
        return "NedbPortalBusinessException{" +
                "status=" + status +
                ", originalRequest=" + originalRequest +
                ", thirdPartyRequest=" + thirdPartyRequest +
                ", thirdPartyResponse=" + thirdPartyResponse +
                ", errors=[" + StringUtils.join(errors,",") +
                "], source=" + source +
                '}';
    }

    /**
     * The builder starts with the source set and status BAD_REQUEST.
     */
    public static Builder builder(AppEnum source){
        return new Builder(source);
    }

    public static class Builder{
        /**
         * Kept unless status(...) or a helper changes it; passwordAttemptsExceededError sets OK.
         */
        private Response.Status status = Response.Status.BAD_REQUEST;
        private String message;
        private Object originalRequest;
        private Object thirdPartyRequest;
        private Object thirdPartyResponse;
        /**
         * Created by the first error or errors call; if none is made it stays null and build hands
         * null to the exception.
         */
        private List<ErrorResponse> errors;
        private Throwable cause;
        private AppEnum source;
        
        public Builder(AppEnum source) {
            this.source = source;
        }

        public Builder message(String message){
            this.message = message;
            return this;
        }

        public Builder cause(Throwable cause){
            this.cause = cause;
            return this;
        }

        public Builder status(Response.Status status){
            this.status = status;
            return this;
        }

        public Builder originalRequest(Object request){
            this.originalRequest = request;
            return this;
        }

        public Builder thirdPartyRequest(Object request){
            this.thirdPartyRequest = request;
            return this;
        }

        public Builder thirdPartyResponse(Object request){
            this.thirdPartyResponse = request;
            return this;
        }

        public Builder error(String code, String message){
            return error(code, message, null);
        }

        public Builder errorByCode(String code){
            // The message text is the one ErrorCodes.getMessage returns for the code.
            return error(code, ErrorCodes.getMessage(code), null);
        }

        public Builder error(String code, String message, ErrorType type){
            // The trailing null reaches the varargs parameter as a null array, so the entry gets
            // no id list at all.
            return error(code, message, type, null);
        }

        public Builder errors(ErrorResponse... errors){
            // Arrays.asList wraps the varargs array so the list overload can append every entry.
            return errors(Arrays.asList(errors));
        }

        public Builder errors(List<ErrorResponse> errors){
            if(this.errors == null){
                this.errors = new ArrayList<>();
            }
            // Appends after earlier entries instead of replacing them; a null list makes addAll
            // throw NullPointerException.
            this.errors.addAll(errors);
            return this;
        }

        public Builder error(String code, String message, ErrorType type, String... objectIds){
            if(this.errors == null){
                this.errors = new ArrayList<>();
            }
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setCode(code);
            errorResponse.setMessage(message);
            errorResponse.setErrorType(type);
            // Only an explicit null skips the id list; a call with zero ids passes an empty array
            // and so stores an empty list, which joinErrorMessages still prints without a suffix.
            if(objectIds != null){
                errorResponse.setObjectIds(Arrays.asList(objectIds));
            }
            this.errors.add(errorResponse);
            return this;
        }

        public Builder commonValidationErrorWithMessage(String message, String... objectIds){
            // Adds a VALIDATION entry with code common_0004 and makes the same text the exception
            // message, so build picks a message constructor.
            return error("common_0004", message, ErrorType.VALIDATION, objectIds).message(message);
        }
        public Builder commonNotFoundErrorWithMessage(String message){
            // Same pattern with code common_0002 and type NOTFOUND, without ids.
            return error("common_0002", message, ErrorType.NOTFOUND).message(message);
        }

        public Builder passwordAttemptsExceededError(){
            // Code and message are the same string, and unlike the other helpers this one also
            // sets the status, to OK.
            return error("entitlement_password_attempts_exceeded","entitlement_password_attempts_exceeded")
                    .status(Response.Status.OK);
        }

        public Builder passwordIsEqualsToPreviousError(){
            // Keeps the builder's current status, BAD_REQUEST unless changed.
            return error("entitlement_new_password_is_equals_to_previous","entitlement_new_password_is_equals_to_previous");
        }

        public NedbPortalBusinessException build(){
            NedbPortalBusinessException exception;
            // With neither message nor cause, the builder's toString, a snapshot of its fields,
            // becomes the message.
            if(message != null && cause != null){
                exception = new NedbPortalBusinessException(message, cause);
            }else if(message != null ){
                exception = new NedbPortalBusinessException(message);
            }else if(cause != null){
                exception = new NedbPortalBusinessException(cause);
            }else{
                exception = new NedbPortalBusinessException(toString());
            }
            // Fields are set after construction; the errors list is passed by reference, not
            // copied.
            exception.setSource(source);
            exception.setStatus(status);
            exception.setOriginalRequest(originalRequest);
            exception.setThirdPartyRequest(thirdPartyRequest);
            exception.setThirdPartyResponse(thirdPartyResponse);
            exception.setErrors(errors);
            return exception;
        }

        /**
         * Same choice as build(), made by reflection: clazz needs a public constructor with the
         * matching parameter types, otherwise the NoSuchMethodException, or any exception thrown
         * inside that constructor, is rethrown wrapped in a RuntimeException.
         */
        public <T extends  NedbPortalBusinessException> T build(Class<T> clazz){
            T exception;
            if(message != null && cause != null){
                try {
                    exception = clazz.getConstructor(String.class, Throwable.class).newInstance(message, cause);
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
                    throw new RuntimeException("Couldn't instantinate exception object", e1);
                }
            }else if(message != null ){
                try {
                    exception = clazz.getConstructor(String.class).newInstance(message);
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
                    throw new RuntimeException("Couldn't instantinate exception object", e1);
                }
            }else if(cause != null){
                try {
                    exception = clazz.getConstructor(Throwable.class).newInstance(cause);
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
                    throw new RuntimeException("Couldn't instantinate exception object", e1);
                }
            }else{
                try {
                    exception = clazz.getConstructor(String.class).newInstance(this.toString());
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
                    throw new RuntimeException("Couldn't instantinate exception object", e1);
                }
            }
            // These setters run after the subclass constructor, so they replace any status or
            // errors it set; a subclass constructor that sets 500 ends with the builder's status,
            // BAD_REQUEST by default.
            exception.setSource(source);
            exception.setStatus(status);
            exception.setOriginalRequest(originalRequest);
            exception.setThirdPartyRequest(thirdPartyRequest);
            exception.setThirdPartyResponse(thirdPartyResponse);
            exception.setErrors(errors);
            return exception;
        }

        @Override
        public String toString() {
            // Serves as the fallback message when neither message nor cause was given.
            return "NedbPortalBusinessException{" +
                    "status=" + status +
                    ", originalRequest=" + originalRequest +
                    ", thirdPartyRequest=" + thirdPartyRequest +
                    ", thirdPartyResponse=" + thirdPartyResponse +
                    ", errors=[" + StringUtils.join(errors,",") +
                    "], source=" + source +
                    '}';
        }
    }
}
