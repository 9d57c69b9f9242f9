// Stand-in for the live-streaming SDK's async HTTP client: the parts of a multipart upload.
package com.duowan.live.one.util;

import app.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class AsyncHttpClient {
    private AsyncHttpClient() {
    }

    public static class RequestParams {
        public final List<FilePart> files = new ArrayList<>();

        public void put(String name, InputStream in, String fileName, String contentType) {
            try {
                files.add(new FilePart(name, fileName, contentType, IOUtils.readStreamBytes(in)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class FilePart {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        FilePart(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }
}
