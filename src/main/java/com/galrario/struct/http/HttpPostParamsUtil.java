/*
 * Writes request parameters to an output stream as a multipart/form-data body. paramsToUpload
 * walks the parameter list in index order and sends each entry either as a plain field or, when a
 * file type is set, as a file part. For a file part, the bytes are read from disk first if a path
 * is given. It then writes the closing boundary. Every part starts with MP_BOUNDARY and CRLF, so
 * the request's Content-Type must name the same BOUNDARY. IOExceptions are printed and swallowed,
 * so the caller gets no signal that a write stopped partway.
 */
package com.galrario.struct.http;

import com.galrario.struct.util.MyDebug;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HttpPostParamsUtil {

    private static final String TAG = "HttpPostParamsUtil";

    public static final String BOUNDARY = "----------7db1d4f420794";

    public static final String MP_BOUNDARY = "--" + BOUNDARY;

    public static final String END_MP_BOUNDARY = MP_BOUNDARY + "--";

    /**
     * 请求参数到上传
     */
    public static void paramsToUpload(OutputStream out, HttpRequestParamManager httpRequestParamManager) {
        MyDebug.i(TAG, "paramsToUpload");
        // A null manager writes nothing at all, not even the closing boundary.
        if (httpRequestParamManager == null) {
            MyDebug.i(TAG, "params is null");
            return;
        }
        try {
            for (int loc = 0; loc < httpRequestParamManager.size(); loc++) {
                HttpRequestParam param = httpRequestParamManager.getParam(loc);
                MyDebug.i(TAG, "key: " + param.getKey());
                MyDebug.i(TAG, "value: " + param.getValue());
                // The file type, not the path, decides the part kind, so a typed param with no
                // path must already carry its bytes from setFileByte.
                if (param.getFileType() != null) {
                    MyDebug.i(TAG, "has file");
                    if (param.getFilePath() != null) {
                        // 设置了文件路径时，将文件读成字节数组
                        FileInputStream fis = new FileInputStream(
                                param.getFilePath());
                        // Copies the file into memory in 512-byte chunks, so the whole file is
                        // held as one array before any of it is written.
                        byte[] cache = new byte[512];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int num;
                        while ((num = fis.read(cache, 0, cache.length)) != -1) {
                            baos.write(cache, 0, num);
                        }
                        param.setFileByte(baos.toByteArray());
                    }
                    // The param's value is sent as the part's filename, and its key as the field
                    // name.
                    fileContentToUpload(out, param.getKey(), param.getValue(),
                            param.getFileType(), param.getFileByte());
                } else {
                    MyDebug.i(TAG, "has no file");
                    paramToUpload(out, param.getKey(), param.getValue());
                }
            }
            // Written with no trailing CRLF; with an empty manager the body is only this closing
            // line.
            out.write(END_MP_BOUNDARY.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        MyDebug.i(TAG,END_MP_BOUNDARY);
    }

    /**
     * 一般参数上传
     */
    private static void paramToUpload(OutputStream out, String key, String value) {
        // Null or empty keys are skipped silently, while a null value is appended as the text
        // null.
        if (key == null || key.equals("")) {
            return;
        }
        StringBuilder param = new StringBuilder();
        // For key a and value 1, the part is the boundary line, the disposition header, a blank
        // line, then 1 and CRLF.
        param.append(MP_BOUNDARY).append("\r\n");
        param.append("content-disposition: form-data; name=\"").append(key)
                .append("\"\r\n\r\n").append(value).append("\r\n");
        MyDebug.i(TAG, param.toString());
        byte[] res = param.toString().getBytes();
        try {
            out.write(res);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件类型的参数上传
     */
    private static void fileContentToUpload(OutputStream out, String key,
                                            String fileName, String fileType, byte[] file) {
        StringBuilder param = new StringBuilder();
        param.append(MP_BOUNDARY).append("\r\n");
        param.append("Content-Disposition: form-data; name=\"").append(key)
                .append("\"; filename=\"").append(fileName).append("\"\r\n");
        param.append("Content-Type: ").append(fileType).append("\r\n\r\n");
        MyDebug.i(TAG, "post param: \n" + param.toString());
        byte[] res = param.toString().getBytes();
        try {
            out.write(res);
            // file must not be null, because OutputStream.write throws NullPointerException for it
            // and the IOException catch does not stop that.
            out.write(file);
            MyDebug.i(TAG, "file content");
            out.write("\r\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
