/*
 * Lists the deployment environments and turns a name into one of them, ignoring case. Any name
 * that matches nothing falls back to DEV: "uat" gives UAT, while "qa" or null gives DEV.
 */
package kz.mellavia.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum EnvEnum {
    DEV,
    PRESIT,
    SIT,
    UAT,
    PROD,
    COB;

    /**
     * Built once from values(); getAll hands out this same read-only list.
     */
    private static final List<EnvEnum> ENVS = Collections.unmodifiableList(Arrays.asList(values()));

    public static List<EnvEnum> getAll() {
        return ENVS;
    }

    public static EnvEnum getEnv(String env) {
        return ENVS.stream().filter(e -> e.name().equalsIgnoreCase(env)).findAny().orElse(EnvEnum.DEV);
    }
}
