package com.galrario.struct.task;

/**
 * Progress of DownLoadUtils.download, called on the downloading thread. Sizes are in bytes.
 */
public interface OnDownloadListener {
    void onDownloadConnect(int totalSize);

    void onDownloadUpdate(int size);

    void onDownloadComplete(Object result);

    void onDownloadError(Exception e);
}
