/*
 * Writes the account entries as one JSON array to a file in the app's files directory and reads
 * them back into a caller's list. Both directions fetch the current list of installed packages and
 * hand it to each AccountEntry as it is built from or turned into JSON.
 */
package app.accounts;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.io.IOUtils;

/**
 * Saves the shared accounts and the apps using each in a file of the app, and reads them back;
 * apps no longer installed are dropped on reading.
 */
public class AccountEntryStore {
    static final String FILE = "shared_accounts.json";

    /**
     * Appends to entries without clearing them first. A missing file, unreadable JSON or any other
     * failure adds nothing from that point on, so the list may end up partly filled.
     */
    public static void loadEntries(Context context, List<AccountEntry> entries) {
        File file = new File(context.getFilesDir(), FILE);
        if (!file.isFile()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            JSONArray array = new JSONArray(IOUtils.readStreamToString(in, StandardCharsets.UTF_8));
            List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < array.length(); i++) {
                try {
                    AccountEntry entry = new AccountEntry(installed, array.getJSONObject(i));
                    // An entry is kept only if it has an account and at least one package.
                    if (entry.getAccount() != null && entry.getPackageCount() > 0) {
                        entries.add(entry);
                    }
                } catch (RuntimeException ignored) {
                    // an entry that no longer reads is dropped
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean storeEntries(Context context, List<AccountEntry> entries) {
        JSONArray array = new JSONArray();
        List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
        // The loop runs over a copy, so a change to the caller's list during the write does not
        // break it.
        for (AccountEntry entry : new ArrayList<AccountEntry>(entries)) {
            JSONObject json = entry.toJson(installed);
            // An entry whose toJson gives null is left out of the file.
            if (json != null) {
                array.put(json);
            }
        }
        File file = new File(context.getFilesDir(), FILE);
        // The array is written to a temporary file and then renamed over the real one, so a failed
        // write leaves the earlier file whole.
        File temp = new File(context.getFilesDir(), FILE + ".tmp");
        try {
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
                // sync pushes the bytes to storage before the rename makes them the real file.
                out.getFD().sync();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Could not replace " + FILE);
            }
            return true;
        } catch (IOException e) {
            // On failure the temporary file is removed, false is returned, and the old file stays
            // in place.
            temp.delete();
            return false;
        }
    }
}
