package com.galrario.struct.http;

/**
 * One request parameter; a non-null fileType makes it a file part of a multipart POST, value being
 * the file name.
 */
public class HttpRequestParam {
    private String key;
    private String value;
    private String fileType;
    private String filePath;
    private byte[] fileByte;

    public HttpRequestParam(String key, String value, String fileType, String filePath) {
        this.key = key;
        this.value = value;
        this.fileType = fileType;
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public byte[] getFileByte() {
        return fileByte;
    }

    public void setFileByte(byte[] fileByte) {
        this.fileByte = fileByte;
    }
}
