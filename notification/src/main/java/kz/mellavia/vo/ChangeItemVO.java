package kz.mellavia.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An entry of a status change audit; no field is read here, so unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangeItemVO implements Serializable {
}
