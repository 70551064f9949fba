/*
 * Checked exception that tags a failure with a NedbExceptionType, an error code with string
 * parameters, an AppEnum fault source and optionally stack-trace text. Every constructor taking a
 * cause, and the builder, attach it through _setCause, which swaps an SQLException cause for a
 * copy. getCauseStackTrace returns the cause's rendered trace when there is one and the stored
 * text otherwise. The nested builder collects values, creates the requested class by reflection
 * and then copies them on.
 */
package kz.mellavia.rest.exception;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import kz.mellavia.model.AppEnum;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NedbPortalException extends Exception {
    
    private static final long serialVersionUID = -7811468450151453494L;
    protected NedbExceptionType exceptionType;
    protected String[] errorParams;
    protected String errorCode;
    protected AppEnum faultSource;
    /**
     * Read by getCauseStackTrace only when no cause is attached; set here only by the constructor
     * that takes it as text.
     */
    protected String causeStackTrace;
    
    public NedbPortalException() {
        super();
    }
    
    public NedbPortalException(String message) {
        super(message);
    }
    
    public NedbPortalException(Throwable cause) {
        // Calls super(message) rather than super(cause) so initCause in _setCause is still
        // allowed; the message is the cause's getMessage, and a null cause throws
        // NullPointerException.
        super(cause.getMessage());
        _setCause(cause);
    }
    
    public NedbPortalException(String message, Throwable cause) {
        super(message);
        _setCause(cause);
    }
    
    public NedbPortalException(String message, NedbExceptionType exceptionType) {
        super(message);
        this.exceptionType = exceptionType;
    }
    
    public NedbPortalException(String message, NedbExceptionType exceptionType, Throwable cause) {
        super(message);
        this.exceptionType = exceptionType;
        _setCause(cause);
    }
    
    public NedbPortalException(String message, NedbExceptionType exceptionType, String causeStackTrace) {
        super(message);
        this.exceptionType = exceptionType;
        this.causeStackTrace = causeStackTrace;
    }
    
    public String[] getErrorParams() {
        return errorParams;
    }
    
    public void setErrorParams(String[] errParams) {
        // Stores the array reference as given.
        errorParams = errParams;
    }

    /*
     * An SQLException cause is replaced by a plain SQLException copying its message and stack trace.
     */
    protected void _setCause(Throwable cause) {
        // instanceof also matches SQLException subclasses; the copy's message gets two trailing
        // newlines, and SQLState, vendor code, the next-exception chain and the original's own
        // cause are not carried over.
        if (cause instanceof SQLException) {
            SQLException javaSqlEx = new SQLException(cause.getMessage() + "\n\n");
            javaSqlEx.setStackTrace(cause.getStackTrace());
            // initCause may run once per instance and throws IllegalStateException if a cause is
            // already set.
            initCause(javaSqlEx);
        } else {
            initCause(cause);
        }
    }
    
    public NedbExceptionType getExceptionType() {
        return exceptionType;
    }
    
    public void setExceptionType(NedbExceptionType exceptionType) {
        this.exceptionType = exceptionType;
    }
    
    public String getErrorCode() {
        return errorCode;
    }
    
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    
    public AppEnum getFaultSource() {
        return faultSource;
    }
    
    public void setFaultSource(AppEnum faultSource) {
        this.faultSource = faultSource;
    }
    
    public String getCauseStackTrace() {
        // Without a cause, the stack trace text given to the constructor, or "" rather than null.
        if (getCause() == null) {
            return causeStackTrace == null ? "" : causeStackTrace;
        }
        
        // ExceptionUtils.getStackTrace renders the full trace, including nested causes, as text.
        return ExceptionUtils.getStackTrace(getCause());
    }
    
    public static class nedbPortalExceptionBuilder {
        private NedbExceptionType exceptionType;
        private String[] errorParams;
        private String errorCode;
        private String message;
        private Throwable cause;
        private AppEnum faultSource;

        private static final Logger logger = LoggerFactory.getLogger(nedbPortalExceptionBuilder.class);
        
        /**
         * With a message, the public (String) constructor is used, otherwise the no-arg one
         * through Class.newInstance; so a cause without a message leaves the result's message
         * null, unlike the Throwable constructor, which copies the cause's message.
         */
        public <T extends NedbPortalException> T buildnedbPortalException(Class<T> clazz) {
            T e;
            if (message != null) {
                try {
                    e = clazz.getConstructor(String.class).newInstance(message);
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
                    logger.error("Couldn't instantinate {} exception", clazz, e1);
                    // The failure is logged with the class before being rethrown unchecked.
                    throw new RuntimeException("Couldn't instantinate exception object", e1);
                }
            } else {
                try {
                    e = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e1) {
                    logger.error("Couldn't instantinate {} exception", clazz, e1);
                    throw new RuntimeException("Couldn't instantinate exception object", e1);
                }
            }
            
            // Values are copied after construction, so they replace anything the subclass
            // constructor set, and unset builder fields become null.
            e.setErrorCode(errorCode);
            e.setErrorParams(errorParams);
            e.setExceptionType(exceptionType);
            e.setFaultSource(faultSource);
            // A null cause is skipped so initCause is not called; a non-null cause on an instance
            // whose constructor already set one would make initCause throw IllegalStateException.
            if (cause != null) {
                e._setCause(cause);
            }
            return e;
        }
        
        public NedbPortalException buildnedbPortalException() {
            // NedbPortalException has both public constructors this path may need.
            return buildnedbPortalException(NedbPortalException.class);
        }
        
        public NedbExceptionType getExceptionType() {
            return exceptionType;
        }
        
        /**
         * Setters return the builder for chaining; the getters expose values before building.
         */
        public nedbPortalExceptionBuilder setExceptionType(NedbExceptionType exceptionType) {
            this.exceptionType = exceptionType;
            return this;
        }
        
        public String[] getErrorParams() {
            return errorParams;
        }
        
        public nedbPortalExceptionBuilder setErrorParams(String[] errorParams) {
            this.errorParams = errorParams;
            return this;
        }
        
        public String getErrorCode() {
            return errorCode;
        }
        
        public nedbPortalExceptionBuilder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }
        
        public String getMessage() {
            return message;
        }
        
        public nedbPortalExceptionBuilder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        public Throwable getCause() {
            return cause;
        }
        
        public nedbPortalExceptionBuilder setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }
        
        public AppEnum getFaultSource() {
            return faultSource;
        }
        
        public nedbPortalExceptionBuilder setFaultSource(AppEnum faultSource) {
            this.faultSource = faultSource;
            return this;
        }
    }
}
