// Stand-in for the live-streaming SDK's async HTTP client: the parts of a multipart upload.
package com.duowan.live.one.util;

import java.io.ByteArrayOutputStream;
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
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.add(new FilePart(name, fileName, contentType, out.toByteArray()));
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
