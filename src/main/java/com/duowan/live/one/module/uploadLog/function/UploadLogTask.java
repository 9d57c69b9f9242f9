/*
 * Uploads one locally stored log file to a log server in resumable chunks, identified by fbId and
 * a begin/end time window. execute starts the chain: getRemoteFileRange asks the server which byte
 * ranges it already holds and for its metadata. Unless the returned status is "1", upload moves to
 * a thread pool, locates the log file, and checks its size and MD5. uploadLogFile then splits the
 * file into 128 KiB chunks, skips chunks covered by the remote ranges, and hands each remaining
 * chunk to requestUpload. requestUpload posts the chunk and retries transport failures.
 */
package com.duowan.live.one.module.uploadLog.function;

import android.text.TextUtils;

import com.duowan.auk.http.HttpClient;
import com.duowan.auk.util.L;
import com.duowan.live.one.module.uploadLog.Response.LogUploadRangeRsp;
import com.duowan.live.one.module.uploadLog.Response.LogUploadRsp;
import com.duowan.live.one.util.AsyncHttpClient;
import com.duowan.live.one.util.LogUtils;
import com.duowan.live.one.util.Md5Util;
import com.duowan.live.one.util.ThreadPoolFactory;
import com.google.gson.Gson;
import com.dallevex.component.login.api.LoginApi;
import com.dallevex.component.login.api.TokenInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadLogTask {
    private long mLogBeginTime;
    private long mLogEndTime;
    private long mMaxFileSize;
    private String mFbId;
    private boolean mIsReload;
    /**
     * Sent as the isNeedMetaData flag, and also compared with the range response status, where "1"
     * means nothing is uploaded.
     */
    private static final String NEED = "1";
    /**
     * Chunk i covers bytes from i*131072 up to the smaller of the file length and (i+1)*131072.
     */
    private static final int DEFAULT_CHUNK_SIZE = 128 * 1024;
    /**
     * requestUpload starts counting at 0 and resends while the count is below 3, so one chunk is
     * posted at most four times.
     */
    private static final int MAX_TRY_TIME = 3;
    private static final String TAG = "UploadLogTask";

    public UploadLogTask(String fbId, long beginTime, long endTime, long maxFileSize, boolean isReload) {
        mFbId = fbId;
        mLogBeginTime = beginTime;
        mLogEndTime = endTime;
        mMaxFileSize = maxFileSize;
        mIsReload = isReload;
    }

    /**
     * Returns one flag per chunk, where true means the server already holds that chunk; chunkSize
     * here is the number of chunks, not a byte count. Each range is a "begin-end" byte pair whose
     * chunk indices are marked inclusively and clipped to the array, so "0-262143" marks chunks 0
     * and 1, while "0-262144" also marks chunk 2.
     */
    private boolean[] getNoNeedUploadChunks(List<String> range, int chunkSize) {
        if (range == null) {
            range = new ArrayList<>();
        }
        boolean[] isUploadChunk = new boolean[chunkSize];
        // A file with a single chunk is never skipped, whatever ranges the server reported.
        if (chunkSize == 1) {
            isUploadChunk[0] = false;
            return isUploadChunk;
        }
        for (int i = 0; i < chunkSize; i++) {
            isUploadChunk[i] = false;
        }
        long beginChunk = DEFAULT_CHUNK_SIZE;
        long endChunk = beginChunk;
        if (range.size() > 0) {
            for (String str : range) {
                // A range string without "-" makes substring throw, and uploadLogFile does not
                // catch that exception type.
                String beginStr = str.substring(0, str.indexOf("-"));
                String endStr = str.substring(str.indexOf("-") + 1);
                beginChunk = Long.valueOf(beginStr);
                endChunk = Long.valueOf(endStr);
                // Ranges ending at 0 mark nothing.
                if (endChunk > 0) {
                    int beginIndex = (int) beginChunk / DEFAULT_CHUNK_SIZE;
                    int endIndex = (int) (endChunk / DEFAULT_CHUNK_SIZE);
                    while (beginIndex <= endIndex && beginIndex < chunkSize) {
                        L.debug(TAG, "fbId %s 's chunk %s has been uploaded before", mFbId, beginIndex);
                        isUploadChunk[beginIndex] = true;
                        beginIndex++;
                    }
                }
            }
        }
        return isUploadChunk;
    }

    /**
     * Sends one chunk as a multipart "file" part, using the file's name and a content type guessed
     * from it. The query carries the total file size and the chunk's start offset so the server
     * can place the bytes. The same byteArray and md5 are reused on every retry.
     */
    private void requestUpload(final String fbId, byte[] byteArray, String md5, final File file, final long startPos, final int times, final boolean isReload) {
        long fileSize = file.length();
        String position = String.valueOf(startPos);
        AsyncHttpClient.RequestParams requestParams = new AsyncHttpClient.RequestParams();
        requestParams.put("file", new ByteArrayInputStream(byteArray), file.getName(),
                URLConnection.guessContentTypeFromName(file.getName()));

        UploadTask logUploadTask = new UploadTask("https://logupload.example/uploadLog?fbId=" + fbId +
                "&isReload=" + 0 +
                "&md5=" + md5 +
                "&fileSize=" + fileSize +
                "&beginPos=" + position) {
            @Override
            public void onResponse(boolean success, AsyncHttpClient.RequestParams params, String response) {
                if (success) {
                    Gson gson = new Gson();
                    try {
                        LogUploadRsp logUploadRsp = gson.fromJson(response, LogUploadRsp.class);
                        String result = logUploadRsp.getResult();
                        // 0: failed, 1: succeed, 2: partially uploaded, -1: unknown result
                        int uploadStatus = -1;
                        // Any other result string, including an unexpected value, leaves the
                        // status at -1 and falls through both switches without action. A null
                        // result makes the string switch throw, and that exception is caught and
                        // logged below.
                        switch (result) {
                            case "0":
                                uploadStatus = 0;
                                break;
                            case "1":
                                uploadStatus = 1;
                                break;
                            case "2":
                                uploadStatus = 2;
                                break;
                        }
                        switch (uploadStatus) {
                            case 1:
                                L.debug(TAG, "---file %s is upload succeed to %s, now is to delete it---", file.getName(), logUploadRsp.getUrl());
                                // Result "1" means the server reports the whole file complete, so
                                // the local copy is removed.
                                boolean isSuc = file.delete();
                                L.info(TAG, "---file %s is deleted %s---", file.getName(), isSuc ? "succeed" : "failed");
                                break;
                            case 0:
                                L.info(TAG, "---file %s is uploaded failed, %s uploadTime %d---", file.getName(), logUploadRsp.getDescription(), System.currentTimeMillis());
                                break;
                            case 2:
                                L.debug(TAG, "---- start %d file %s is partial uploaded---", startPos, file.getName());
                                break;
                        }
                    } catch (Exception ex) {
                        L.error(TAG, ex);
                    }
                } else {
                    L.info(TAG, "%s uploadLogTask is failed, %s uploadTime %d", file.getName(), response, times);
                    // Only transport failures are retried: failures at counts 0, 1 and 2 resend,
                    // and a failure at count 3 stops. A parsed "0" result is only logged.
                    if (times < MAX_TRY_TIME) {
                        requestUpload(fbId, byteArray, md5, file, startPos, times + 1, isReload);
                    }
                }
            }
        };

        logUploadTask.runPost(requestParams, true);
    }

    private void uploadLogFile(final String fbId, List<String> remoteRange, File file, boolean isReload, String md5) {
        L.debug(TAG, " 上传指定文件uploadLogFile-> %s", fbId);
        RandomAccessFile randomAccessFile = null;
        try {
            long fileSize = file.length();
            // The chunk count is rounded up. For example, 300000 bytes gives 2 full chunks plus a
            // remainder of 37856 bytes, so 3 chunks. An empty file gives 0 chunks and nothing is
            // sent.
            int chunkSize = (int) (fileSize / DEFAULT_CHUNK_SIZE);

            //last Chunk
            if (fileSize % DEFAULT_CHUNK_SIZE > 0) {
                chunkSize = chunkSize + 1;
            }
            boolean[] isUploadChunk = getNoNeedUploadChunks(remoteRange, chunkSize);

            randomAccessFile = new RandomAccessFile(file, "rw");

            long startPos;
            int bufferSize = 0;
            for (int i = 0; i < chunkSize; i++) {
                if (isUploadChunk[i]) {
                    continue;
                }

                // The long cast keeps offsets correct past 2 GiB, where i*131072 would overflow an
                // int.
                startPos = i * (long) DEFAULT_CHUNK_SIZE;
                // The length is re-read on each pass, so a file that has shrunk gives a size of 0
                // or less and ends the loop instead of sending empty chunks.
                bufferSize = (int) Math.min(file.length() - startPos, DEFAULT_CHUNK_SIZE);
                if (bufferSize <= 0) {
                    L.error(TAG, "bufferSize <= 0");
                    break;
                }

                randomAccessFile.seek(startPos);

                byte[] buffer = new byte[bufferSize];
                int length = randomAccessFile.read(buffer);
                // A return of -1 means the offset is already at end of file, so the remaining
                // chunks are abandoned.
                if (length == -1) {
                    L.error(TAG, "read chunk failed");
                    break;
                }
                requestUpload(fbId, buffer, md5, file, startPos, 0, isReload);
            }
        } catch (FileNotFoundException ex) {
            L.error(TAG, "log file not found error");
        } catch (IOException ex) {
            L.error(TAG, ex);
        } finally {
            // Closed in finally on every path; an error from close is ignored.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Does nothing for an empty fbId. Otherwise it posts the fbId, the metadata flag, and the
     * default login token with its type, then decides from the reply whether to upload. A failed
     * request is logged only and not retried.
     */
    public void getRemoteFileRange(final String fbId, final long beginTime, final long endTime, final long mMaxFileSize) {
        if (TextUtils.isEmpty(fbId)) {
            return;
        }
        HttpClient.RequestParams requestParams = new HttpClient.RequestParams();
        requestParams.putBody("fbId", fbId);
        requestParams.putBody("isNeedMetaData", NEED);
        TokenInfo tokenInfo = LoginApi.getDefaultToken();
        requestParams.putBody("token", tokenInfo.getToken());
        requestParams.putBody("ticketType", String.valueOf(tokenInfo.getTokenType()));
        HttpClient.post("https://logupload.example/getRemoteFileRange", requestParams, new HttpClient.HttpHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    Gson gson = new Gson();
                    LogUploadRangeRsp logUploadRangeRsp = gson.fromJson(response, LogUploadRangeRsp.class);
                    // A body that parses to null ends the flow silently.
                    if (logUploadRangeRsp == null) {
                        return;
                    }
                    // Uploading happens only when the returned status is not "1". Any parse or
                    // upload setup error here is logged.
                    if (!NEED.equals(logUploadRangeRsp.getStatus())) {
                        String md5 = null;
                        if (logUploadRangeRsp.getMetadata() != null) {
                            md5 = logUploadRangeRsp.getMetadata().getMd5();
                        }
                        List<String> range = logUploadRangeRsp.getRange();
                        // upload reads remoteRange.size(), so a missing range list is replaced
                        // with an empty one here.
                        if (range == null) {
                            range = new ArrayList<>();
                        }
                        upload(fbId, beginTime, endTime, mMaxFileSize, md5, range);
                    }
                } catch (Exception ex) {
                    L.error(TAG, ex);
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, List<String>> headers, byte[] responseBody, Exception error) {
                L.error(TAG, "getRemoteFileRange onFailure...");
            }
        });
    }

    /**
     * Runs the file work on the thread pool, so locating, hashing and reading the log stay off the
     * caller's thread. remoteRange must not be null, because its size is read first.
     */
    public void upload(final String fbId, final long beginTime, final long endTime, final long maxFileSize, final String remoteMd5, final List<String> remoteRange) {
        L.debug(TAG, " upload %s", fbId);
        ThreadPoolFactory.run(new Runnable() {
            @Override
            public void run() {
                // A non-empty remote range means a previous upload was partial, and this flag is
                // passed to the file lookup.
                boolean isReload = remoteRange.size() > 0;
                File file = LogUtils.getLogByTime(fbId, beginTime, endTime, isReload);
                if (file == null) {
                    L.error(TAG, "file is null, so drop this upload");
                    return;
                }
                // Files larger than maxFileSize are dropped rather than truncated.
                if (file.length() > maxFileSize) {
                    L.error(TAG, "file's size is over mMaxFileSize or null, so drop this upload");
                    return;
                }
                String localMd5 = Md5Util.encryptFileMD5(file);
                // The MD5 check applies only when the server returned one. If the local file
                // differs from what the server already holds part of, the chunks skipped from the
                // remote ranges would not match this file's content. The local MD5 is then sent
                // with every chunk.
                if (!TextUtils.isEmpty(remoteMd5)) {
                    if (!localMd5.equals(remoteMd5)) {
                        L.error(TAG, "local file md5 is not same...");
                        return;
                    }
                }
                uploadLogFile(fbId, remoteRange, file, isReload, localMd5);
            }
        });
    }

    /**
     * Entry point: starts the remote range query with the values given to the constructor.
     */
    public void execute() {
        getRemoteFileRange(mFbId, mLogBeginTime, mLogEndTime, mMaxFileSize);
    }
}
