/*
 * Lists the exception kinds that can be requested for simulation, each tied to the exact text of
 * an exception's simple class name; fromString maps that text back to its constant.
 */
package kz.mellavia.enums;

public enum ExceptionSimulationHeaderEnum {

    SOCKET_TIMEOUT_EXCEPTION("SocketTimeoutException"),
    CONNECT_EXCEPTION("ConnectException"),
    SSL_EXCEPTION("SSLException"),
    SSL_HANDSHAKE_EXCEPTION("SSLHandshakeException"),
    IO_EXCEPTION("IOException"),
    RUNTIME_EXCEPTION("RuntimeException");

    private String name;

    ExceptionSimulationHeaderEnum(String name) {
        this.name = name;
    }

    /**
     * Matching is exact and case-sensitive on the stored text, not the constant name:
     * "IOException" gives IO_EXCEPTION, while "IO_EXCEPTION", "ioexception" or null give null.
     */
    public static ExceptionSimulationHeaderEnum fromString(String name) {

        if(name != null) {
            for(ExceptionSimulationHeaderEnum value : ExceptionSimulationHeaderEnum.values()) {

                if(name.equals(value.name)) {
                    return value;
                }
            }
        }

        return null;
    }

    public String getName() {
        return name;
    }
}
