/*
 * Shows the shared accounts' names in a list dialog and keeps the Account list and the adapter's
 * names in the same order, so a tapped row's position picks the matching Account. The list can be
 * set, shrunk or read at any time, but its names only reach the screen once show has made the
 * adapter. After that, each change redraws them through refresh. Picking a row only asks the
 * callback; the chooser neither closes nor changes its list then.
 */
package ssologin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import accounts.ipc.Account;
import res.Ids;
import res.Layouts;
import res.ResStyle;

/**
 * The chooser of the SSO login: the accounts the maker's other apps share on this device. Picking
 * one asks the callback to refresh its token; "other account" closes the chooser.
 */
public class AccountChooserDialog {
    public interface ChooserCallback {
        void onRefreshRequired(Account account);
    }

    public final Context context;
    public final List<Account> accounts = new ArrayList<Account>();
    public ChooserCallback callback;
    public ArrayAdapter<String> adapter;
    public Dialog dialog;

    public AccountChooserDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds a new view, adapter and dialog on each call; the refresh here fills in accounts set
     * before the adapter existed. When the activity is finishing, the dialog is not shown but is
     * still returned.
     */
    public Dialog show(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(Layouts.ssoAccountChooser, null);
        ListView list = root.findViewById(Ids.ssoAccountList);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        refresh();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row n shows accounts.get(n), because refresh adds names in list order. With no
                // callback set, a tap does nothing.
                if (callback != null && position < accounts.size()) {
                    callback.onRefreshRequired(accounts.get(position));
                }
            }
        });
        dialog = new Dialog(activity, ResStyle.dialogTheme);
        root.findViewById(Ids.ssoOtherAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts.clear();
        if (accounts != null) {
            this.accounts.addAll(accounts);
        }
        refresh();
    }

    public void setCallback(ChooserCallback callback) {
        this.callback = callback;
    }

    public void removeAccount(Account account) {
        accounts.remove(account);
        refresh();
    }

    public boolean isEmpty() {
        return accounts.isEmpty();
    }

    /**
     * Before show the adapter is null and this returns at once; the names wait in accounts until
     * show calls it.
     */
    public final void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (Account account : accounts) {
            adapter.add(account.getAccount());
        }
    }
}
