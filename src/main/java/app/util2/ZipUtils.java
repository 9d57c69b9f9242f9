/*
 * Extracts the entries of a zip file into a target directory, creating that directory and each
 * entry's parent folders as needed. Entry names are rewritten to the platform separator before
 * being joined to the directory, and file contents are copied with StreamUtils.copyStream. An
 * IOException from opening the archive or copying propagates to the caller once the finally block
 * has closed the streams.
 */
package app.util2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static void unzip(File zipFile, String descDir) throws IOException {
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }

        ZipFile zip = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                if (zipEntryName.contains("../") || zipEntryName.contains("..\\")) {
                    // 防止目录遍历漏洞，跳过路径中包含上级目录的zipEntry
                    continue;
                }

                // On a system whose separator is '/', an entry named img\a.png becomes
                // descDir/img/a.png; on a '\' system the slashes are flipped the other way.
                String targetName = descDir + File.separator
                        + (File.separator.equals("\\") ? zipEntryName.replace('/', '\\') : zipEntryName.replace('\\', '/'));
                File outFile = new File(targetName);
                if (entry.isDirectory()) {
                    // 如果是目录就创建目录
                    outFile.mkdirs();
                } else {
                    // 如果是文件就先创建目录
                    outFile.getParentFile().mkdirs();
                    // 再创建文件
                    in = zip.getInputStream(entry);
                    out = new FileOutputStream(outFile);
                    StreamUtils.copyStream(in, out);
                    // Each entry's streams are closed before the next entry, so only one output
                    // file is open at a time.
                    in.close();
                    out.close();
                }
            }
        } finally {
            // Closes whatever streams an exception left open, then the zip file itself.
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            IoUtils.closeZipQuietly(zip);
        }
    }
}
