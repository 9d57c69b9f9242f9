/*
 * Opens AddAccountActivity with no extras and reads the labels of the other-way buttons on its
 * default login page. The SMS way must be offered and the page's own way must not be. Tapping the
 * SMS button must then replace the login page with the SMS page, with no second page stacked on
 * it.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The login-way chooser: the login page's other ways, and one of them opening its page. */
@RunWith(RobolectricTestRunner.class)
public class LoginWaysTest {

    /**
     * Collects one label per child of the row, in child order, and uses "" for a child that has no
     * login text view, so that a label's index is always the index of its child.
     */
    static List<String> labels(ViewGroup row) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView text = row.getChildAt(i).findViewById(R.id.qaccount_login_text);
            out.add(text == null ? "" : text.getText().toString());
        }
        return out;
    }

    @Test
    public void otherWaysLeaveOutTheCurrentPageAndOpenTheChosenOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class);
        final AddAccountActivity host = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        // The intent carries no first page, so the host opens its default login page, and the way
        // buttons are read from that page's view.
        ViewGroup ways = host.currentView.findViewById(R.id.qaccount_primary_buttons);
        List<String> shown = labels(ways);
        String sms = host.getString(R.string.qaccount_code_login_label);
        // The whole label list is the failure message, so a failure shows what was offered.
        assertTrue(shown.toString(), shown.contains(sms));
        // the page's own way is left out
        assertFalse(shown.contains(host.getString(R.string.qaccount_default360_label)));

        // indexOf gives the child's position, because labels keeps exactly one entry per child.
        AccountScreens.tap(ways.getChildAt(shown.indexOf(sms)));
        AccountServiceTest.await(() -> "qihoo_account_sms_phone_login_view0".equals(host.pageStack.peek()));
        // The stack holds one key and its top is the SMS page, so the login page was replaced
        // rather than kept underneath.
        assertEquals(1, host.pageStack.size());
    }
}
