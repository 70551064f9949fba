/*
 * Builds a small Spring context with a RequestContext and the project's validator factory, then
 * validates a Payment bean that carries each project constraint annotation. The tests check which
 * fields are rejected for plain values and how the conditional constraints react to RequestContext
 * custom params. They also check how ValidationToErrorResponseConverter merges violations that
 * share a message. Setup creates a fresh context per test, so custom params don't carry over.
 */
package kz.mellavia.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import kz.mellavia.model.ErrorResponse;
import kz.mellavia.model.error.ErrorType;
import kz.mellavia.rest.RequestContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

public class ValidationTest {

    @Configuration
    static class Config {
        @Bean
        public RequestContext requestContext() {
            return new RequestContext();
        }

        @Bean
        public LocalValidatorFactoryBean validatorFactory() {
            // The factory comes from ValidationConfig; the conditional tests show its constraints
            // reading the RequestContext bean above.
            return ValidationConfig.getLocalValidatorFactoryBean();
        }
    }

    public static class Payment {
        @ConditionalMandatory(requestContextConditionKey = "ibanRequired")
        String iban;
        @ConditionalPattern(requestContextConditionKey = "strictNames")
        String payer;
        @FractionLimit(2)
        BigDecimal amount;
        @Max("1000")
        BigDecimal fee;
        @IntValue
        String count;
        @DoubleValue(minValue = 0, maxValue = 1)
        String rate;
        @FloatValue(minValue = 0)
        String weight;

        /**
         * Numeric fields are given as strings and become BigDecimal here, keeping exact values
         * such as 1.255; null stays null.
         */
        Payment(String iban, String payer, String amount, String fee, String count, String rate, String weight) {
            this.iban = iban;
            this.payer = payer;
            this.amount = amount == null ? null : new BigDecimal(amount);
            this.fee = fee == null ? null : new BigDecimal(fee);
            this.count = count;
            this.rate = rate;
            this.weight = weight;
        }
    }

    private AnnotationConfigApplicationContext context;
    private Validator validator;
    private RequestContext requestContext;

    @Before
    public void setUp() {
        context = new AnnotationConfigApplicationContext(Config.class);
        validator = context.getBean(LocalValidatorFactoryBean.class).getValidator();
        requestContext = context.getBean(RequestContext.class);
    }

    @After
    public void tearDown() {
        context.close();
    }

    @Test
    public void projectConstraintsRejectBadValues() {
        // All valid: 1.25 has two fraction digits, 1000 sits on the fee limit, 0.5 is inside 0 to
        // 1, and payer "a#b" passes while strictNames is unset.
        assertEquals(set(), invalidFields(new Payment(null, "a#b", "1.25", "1000", "12", "0.5", "3")));
        // 1.255 has three fraction digits, 1000.01 is over the fee limit and "1.0" is not an int.
        // Rate 1 is refused at its top bound, and weight -1 is below 0.
        assertEquals(set("amount", "fee", "count", "rate", "weight"),
                invalidFields(new Payment(null, null, "1.255", "1000.01", "1.0", "1", "-1")));
        // 2147483648 is one above the largest int and x is not a number; the null fields raise
        // nothing.
        assertEquals(set("count", "rate"), invalidFields(new Payment(null, null, null, null, "2147483648", "x", null)));
    }

    @Test
    public void conditionalConstraintsFollowRequestContext() {
        Payment payment = new Payment("", "a#b", null, null, null, null, null);
        assertEquals(set(), invalidFields(payment));

        requestContext.getCustomParams().put("ibanRequired", "true");
        // A condition can be a "true"/"false" string or a Predicate over the field value; this one
        // holds for any non-null payer.
        requestContext.getCustomParams().put("strictNames", (Predicate<Object>) value -> value != null);
        assertEquals(set("iban", "payer"), invalidFields(payment));

        requestContext.getCustomParams().put("ibanRequired", "false");
        // With ibanRequired false only the payer pattern is checked; "ab-c_1" passes it where
        // "a#b" does not.
        assertEquals(set("payer"), invalidFields(new Payment("", "a#b", null, null, null, null, null)));
        assertEquals(set(), invalidFields(new Payment("", "ab-c_1", null, null, null, null, null)));

        // An Integer condition is refused: validation ends in a ValidationException wrapping an
        // IllegalArgumentException.
        requestContext.getCustomParams().put("ibanRequired", 42);
        try {
            invalidFields(payment);
            throw new AssertionError("a condition that is neither a predicate nor a boolean must be refused");
        } catch (javax.validation.ValidationException expected) {
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void violationsWithOneMessageBecomeOneErrorResponse() {
        Payment payment = new Payment(null, null, null, null, null, "two", "three");
        Collection<ConstraintViolation> violations = new ArrayList<>(validator.validate(payment));
        violations.add(new SimpleConstraintViolation<>("Account is closed", payment, "iban"));

        List<ErrorResponse> errors = new ValidationToErrorResponseConverter().convert(violations);
        assertEquals(2, errors.size());
        // rate and weight fail with the same message, so the converter is expected to fold them
        // into one error listing both fields.
        ErrorResponse numbers = errors.stream().filter(e -> e.getMessage().equals("Only numbers are allowed")).findFirst().get();
        ErrorResponse closed = errors.stream().filter(e -> e.getMessage().equals("Account is closed")).findFirst().get();
        assertEquals("common_0004", numbers.getCode());
        assertEquals(ErrorType.VALIDATION, numbers.getErrorType());
        assertEquals(set("rate", "weight"), new TreeSet<>(numbers.getObjectIds()));
        assertEquals(set("iban"), new TreeSet<>(closed.getObjectIds()));

        List<ErrorResponse> badRequest = new ValidationToErrorResponseConverter().convert(violations, ErrorType.BAD_REQUEST);
        // With an explicit type every error takes that type, and its message is also used as the
        // external message.
        assertTrue(badRequest.stream().allMatch(e -> e.getErrorType() == ErrorType.BAD_REQUEST && e.getMessage().equals(e.getExternalMessage())));
    }

    private Set<String> invalidFields(Payment payment) {
        // Collects property paths into a sorted set, so duplicates and order don't affect the
        // comparison.
        return validator.validate(payment).stream()
                .map(violation -> violation.getPropertyPath().toString())
                .collect(Collectors.toCollection(TreeSet::new));
    }

    private static Set<String> set(String... fields) {
        Set<String> set = new TreeSet<>();
        for (String field : fields) {
            set.add(field);
        }
        return set;
    }
}
