/*
 * Carries one attachment as JSON or in serialized form; ignoreUnknown lets Jackson skip properties
 * the class lacks, so added fields in incoming JSON don't fail reading.
 */
package kz.mellavia.notification.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A mail attachment: its file name and its content in base64.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileInfo implements Serializable {

    private String fileName;
    private String fileContentBase64;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileContentBase64() {
        return fileContentBase64;
    }

    public void setFileContentBase64(String fileContentBase64) {
        this.fileContentBase64 = fileContentBase64;
    }
}
