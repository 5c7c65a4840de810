/*
 * Carries one error outcome: an ErrorCode plus optional class, method and exception names, a stack
 * trace text and the Exception object itself. Each constructor first resets every field, then
 * assigns the given values, so a fresh instance reports NO_ERROR with all other fields null. The
 * setError overloads differ in what they overwrite: the code-only form clears the four text fields
 * but keeps any stored Exception, the Exception form leaves class and method names as they were,
 * and the ErrorInfo form copies every field. toString reports only the three names.
 */
package auth;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorInfo {
    private ErrorCode error;
    private String className;
    private String methodName;
    private String exceptionName;
    private String stackTrace;
    private Exception exception;

    public ErrorInfo() {
        error = ErrorCode.NO_ERROR;
        className = null;
        methodName = null;
        exceptionName = null;
        stackTrace = null;
        exception = null;

        error = ErrorCode.NO_ERROR;
    }

    public ErrorInfo(ErrorCode errorCode) {
        error = ErrorCode.NO_ERROR;
        className = null;
        methodName = null;
        exceptionName = null;
        stackTrace = null;
        exception = null;

        error = errorCode;
    }

    public ErrorInfo(ErrorCode errorCode, String stackStr) {
        error = ErrorCode.NO_ERROR;
        className = null;
        methodName = null;
        exceptionName = null;
        stackTrace = null;
        exception = null;

        error = errorCode;
        stackTrace = stackStr;
    }

    public ErrorInfo(ErrorCode errorCode, String errClassName, String errMethodName, String errExcepionName,
                     String errStackTrace) {
        error = ErrorCode.NO_ERROR;
        className = null;
        methodName = null;
        exceptionName = null;
        stackTrace = null;
        exception = null;

        error = errorCode;
        className = errClassName;
        methodName = errMethodName;
        exceptionName = errExcepionName;
        stackTrace = errStackTrace;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Replaces a null code with NO_ERROR on read, so callers never see null even after
     * setError(null).
     */
    public ErrorCode getError() {
        if (error == null)
            error = ErrorCode.NO_ERROR;
        return error;
    }

    public Exception getException() {
        return exception;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setClassName(String errClassName) {
        className = errClassName;
    }

    /**
     * The stored Exception object is not cleared here, so getException can still return an earlier
     * exception.
     */
    public void setError(ErrorCode errorCode) {
        error = errorCode;

        className = null;
        methodName = null;
        exceptionName = null;
        stackTrace = null;
    }

    /**
     * Renders the full stack trace into a string via a StringWriter; a null e throws here, after
     * the code has already been replaced.
     */
    public void setError(ErrorCode errorCode, Exception e) {
        error = errorCode;

        StringWriter strWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(strWriter);
        e.printStackTrace(printWriter);

        exceptionName = e.getClass().getName();
        stackTrace = strWriter.toString();
        exception = e;
    }

    public void setError(ErrorCode errorCode, String errClassName, String errMethodName, String errExcepionName,
                         String errStackTrace) {
        error = errorCode;
        className = errClassName;
        methodName = errMethodName;
        exceptionName = errExcepionName;
        stackTrace = errStackTrace;
    }

    /**
     * Copying through getError turns a null source code into NO_ERROR in both objects; a null
     * argument leaves this object unchanged.
     */
    public void setError(ErrorInfo errorInfo) {
        if (errorInfo == null)
            return;

        error = errorInfo.getError();
        className = errorInfo.getClassName();
        methodName = errorInfo.getMethodName();
        exceptionName = errorInfo.getExceptionName();
        stackTrace = errorInfo.getStackTrace();
        exception = errorInfo.getException();
    }

    public void setException(Exception ex) {
        exception = ex;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public void setMethodName(String errMethodName) {
        methodName = errMethodName;
    }

    public void setStackTrace(String errStackTrace) {
        stackTrace = errStackTrace;
    }

    /**
     * Omits the error code and stack trace; unset fields print as null, e.g.
     * "[class-null][method-null][exception-null]".
     */
    public String toString() {
        return String.format("[class-%s][method-%s][exception-%s]",
                className, methodName, exceptionName);
    }
}
