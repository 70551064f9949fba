package kz.mellavia.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A workflow task of a notification; no task field is read here, so unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskVO implements Serializable {
}
