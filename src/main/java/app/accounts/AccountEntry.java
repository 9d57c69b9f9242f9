/*
 * Holds one account with the package names that use it and a queue of at most 64 key/value user
 * data entries, and converts the whole entry to and from JSON. Reading from JSON keeps only
 * packages still installed under the stored uid, and writing takes each package's current uid from
 * the installed list. Each user data write or lookup re-inserts the entry it touches so the
 * queue's ordering reflects it, and the entry at the queue head is the one dropped when the cap is
 * reached. Equality and hashing follow the wrapped account alone, so equals also accepts a bare
 * Account.
 */
package app.accounts;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import accounts.ipc.Account;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountEntry {
    public Account account;
    public final ArrayList<String> packages;
    /**
     * The 64 here is only an initial capacity, since a PriorityBlockingQueue is unbounded; the cap
     * of 64 comes from putUserData and loadUserData polling the head.
     */
    public final PriorityBlockingQueue<UserDataEntry> userData = new PriorityBlockingQueue<>(64);

    /**
     * A null or empty package name leaves the package list empty.
     */
    public AccountEntry(Account account, String packageName) {
        this.account = account;
        this.packages = new ArrayList<>();
        if (!TextUtils.isEmpty(packageName)) {
            this.packages.add(packageName);
        }
    }

    public final void addPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            if (!this.containsPackage(packageName)) {
                this.packages.add(packageName);
            }
        }
    }

    /**
     * Any entry equal to the new one is removed first, then the size is held at 64 at most. With
     * 64 entries and a new key, one poll drops the head before the offer and the size ends at 64
     * again; if an equal entry was removed first, the size is 63 and nothing is polled. The
     * contains and remove match depends on UserDataEntry's equals.
     */
    public void putUserData(String key, String value) {
        UserDataEntry entry = new UserDataEntry(key, value);
        if (this.userData.contains(entry)) {
            this.userData.remove(entry);
        }

        if (this.userData.size() >= 64) {
            this.userData.poll();
        }

        this.userData.offer(entry);
    }

    /**
     * Rebuilds an entry from JSON in the shape toJson writes. User data is loaded first. A package
     * is then kept only if some installed package has the same name and an application uid equal
     * to the stored "uid"; a missing "uid" reads as 0. Duplicate names collapse in the HashSet,
     * which does not keep their order, and a null installed list leaves no packages.
     */
    public AccountEntry(List<PackageInfo> installedPackages, JSONObject json) {
        this.account = new Account(json);
        JSONArray userDataArray = json.optJSONArray("userdata");
        this.loadUserData(userDataArray);
        HashSet<String> validPackages = new HashSet<>();
        JSONArray packageArray = json.optJSONArray("packages");
        PackageInfo packageInfo;
        if (packageArray != null) {
            for (int i = 0; i < packageArray.length(); ++i) {
                JSONObject packageJson = packageArray.optJSONObject(i);
                if (packageJson != null) {
                    String packageName = packageJson.optString("pkg");
                    int uid = packageJson.optInt("uid");
                    if (!TextUtils.isEmpty(packageName) && installedPackages != null) {
                        Iterator<PackageInfo> iterator = installedPackages.iterator();

                        while (iterator.hasNext()) {
                            packageInfo = (PackageInfo) iterator.next();
                            if (packageName.equals(packageInfo.packageName) && packageInfo.applicationInfo != null &&
                                    packageInfo.applicationInfo.uid == uid) {
                                validPackages.add(packageName);
                                break;
                            }
                        }
                    }
                }
            }
        }

        this.packages = new ArrayList<>();
        this.packages.addAll(validPackages);
    }

    public final Account getAccount() {
        return this.account;
    }

    public final int getPackageCount() {
        return this.packages.size();
    }

    /**
     * Writes the account's JSON plus "userdata" and "packages". Each stored package is written
     * once for every installed PackageInfo with that name and a non-null applicationInfo, using
     * that info's current uid, so packages no longer installed are left out. installedPackages
     * must be non-null here. If a put throws, the object comes back with the fields already added.
     */
    public final JSONObject toJson(List<PackageInfo> installedPackages) {
        JSONObject json = this.account.toJson();

        try {
            json.put("userdata", this.userDataToJson(this.userData));
            JSONArray packageArray = new JSONArray();
            Iterator<String> packageIterator = this.packages.iterator();

            while (packageIterator.hasNext()) {
                String packageName = packageIterator.next();
                Iterator<PackageInfo> infoIterator = installedPackages.iterator();

                while (infoIterator.hasNext()) {
                    PackageInfo packageInfo = (PackageInfo) infoIterator.next();
                    if (packageName.equals(packageInfo.packageName) && packageInfo.applicationInfo != null) {
                        JSONObject packageJson = new JSONObject();
                        packageJson.put("pkg", packageName);
                        packageJson.put("uid", packageInfo.applicationInfo.uid);
                        packageArray.put(packageJson);
                    }
                }
            }

            json.put("packages", packageArray);
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * A null queue gives an empty array; entries appear in the queue iterator's order, which for a
     * PriorityBlockingQueue is not priority order.
     */
    public final JSONArray userDataToJson(PriorityBlockingQueue<UserDataEntry> queue) throws JSONException {
        JSONArray array = new JSONArray();
        if (queue == null) {
            return array;
        } else {
            Iterator<UserDataEntry> iterator = queue.iterator();

            while (iterator.hasNext()) {
                UserDataEntry entry = (UserDataEntry) iterator.next();
                JSONObject entryJson = entry.toJson();
                array.put(entryJson);
            }

            return array;
        }
    }

    /**
     * Accepting an Account as well as another AccountEntry lets AccountsManager test an entry
     * against a bare account with entry.equals(account).
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof Account) {
            Account otherAccount = (Account) other;
            return this.account.equals(otherAccount);
        } else if (other instanceof AccountEntry) {
            AccountEntry otherEntry = (AccountEntry) other;
            return this.account.equals(otherEntry.account);
        } else {
            return false;
        }
    }

    /**
     * Returns the value of the first entry the iterator meets with an equal key, or null for a
     * null key or no match. A hit also calls touch and re-offers the entry, so even a read changes
     * the queue.
     */
    public String getUserDataValue(String key) {
        if (key == null) {
            return null;
        } else {
            Iterator<UserDataEntry> iterator = this.userData.iterator();

            UserDataEntry entry;
            do {
                if (!iterator.hasNext()) {
                    entry = null;
                    break;
                }

                entry = (UserDataEntry) iterator.next();
            } while (!key.equals(entry.key));

            if (entry != null) {
                // re-insert so the queue re-orders by the refreshed entry
                this.userData.remove(entry);
                entry.touch();
                this.userData.offer(entry);
                return entry.value;
            } else {
                return null;
            }
        }
    }

    /**
     * A null or empty name always gives false; otherwise this is a linear equals scan.
     */
    public final boolean containsPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            for (int i = 0; i < this.packages.size(); ++i) {
                String current = this.packages.get(i);
                if (current.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Entries that fail to parse are skipped. Parsed entries are added to whatever the queue
     * already holds, then the head is polled until 64 remain; for example, loading 70 entries into
     * an empty queue polls 6 times.
     */
    public final void loadUserData(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                try {
                    JSONObject entryJson = array.getJSONObject(i);
                    UserDataEntry entry = new UserDataEntry(entryJson);
                    this.userData.offer(entry);
                } catch (JSONException e) {
                }
            }

            for (int size = this.userData.size(); size > 64; --size) {
                this.userData.poll();
            }

        }
    }

    /**
     * Removes the first equal name and reports whether one was found; a null or empty name gives
     * false.
     */
    public final boolean removePackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            for (int i = 0; i < this.packages.size(); ++i) {
                String current = this.packages.get(i);
                if (current.equals(packageName)) {
                    this.packages.remove(i);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses only the account's hash, 31*17 = 527 plus account.hashCode(), so entries that are equal
     * hash alike.
     */
    @Override
    public int hashCode() {
        return 31 * 17 + this.account.hashCode();
    }

    /**
     * AccountsManager.updateEntry calls this with an account already equal to the stored one.
     */
    public final void setAccount(Account account) {
        this.account = account;
    }
}
