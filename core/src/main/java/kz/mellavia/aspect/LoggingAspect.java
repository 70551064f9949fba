/*
 * Spring AOP aspect that writes debug log lines on entry to and exit from methods of *Handler
 * classes under kz.mellavia.rest, including their argument values. It takes effect only when
 * registered as a bean with AspectJ proxying enabled, as CoreConfig does.
 */
package kz.mellavia.aspect;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class LoggingAspect {

    static Logger LOGGER = LoggerFactory.getLogger(LoggingAspect.class);

    /**
     * Matches every method of classes whose names end in Handler, in kz.mellavia.rest and its
     * subpackages.
     */
    @Before("execution(* kz.mellavia.rest..*Handler.*(..))")
    public void logBefore(JoinPoint joinPoint) {
        // getTarget() is the proxied object, so the logged name is the real class, not the proxy
        // class.
        LOGGER.debug("ENTERING [" + joinPoint.getTarget().getClass().getName() + "." + joinPoint.getSignature().getName() + "()"+ "]");
        // Arrays.toString calls each argument's toString, so argument contents reach the log; the
        // strings are built even when debug logging is off.
        String arguments = Arrays.toString(joinPoint.getArgs());
        LOGGER.debug("Arguments:" + arguments);
    }

    @After("execution(* kz.mellavia.rest..*Handler.*(..))")
    public void logAfter(JoinPoint joinPoint) {
        LOGGER.debug("EXITING [" + joinPoint.getTarget().getClass().getName() + "." + joinPoint.getSignature().getName() + "()"+ "]");
    }

    @AfterReturning(pointcut = "execution(* kz.mellavia.rest..*Handler.*(..))", returning = "result")
    public void logAfterReturning(JoinPoint joinPoint, Object result) {
    }

}
