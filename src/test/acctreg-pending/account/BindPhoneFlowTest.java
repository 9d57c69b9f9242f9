package account;

import static account.AccountPages.awaitCode;
import static account.AccountPages.awaitFinish;
import static account.AccountPages.awaitPage;
import static account.AccountPages.awaitToast;
import static account.AccountPages.check;
import static account.AccountPages.open;
import static account.AccountPages.tap;
import static account.AccountPages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;
import com.qihoo360.accounts.ui.a.EmptyViewDialogAddAccountActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import account.login.BaseLoginActivity;

/**
 * Bind a phone (J43): the bind-phone flow of the empty-view host, with the signed-in account's
 * Q/T, against the account server stand-in. Waits for EmptyViewDialogAddAccountActivity to compile
 * (its page AuthBindViewFragment is still missing).
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneFlowTest {

    static Bundle signedIn(UserTokenInfo user) {
        Bundle extras = new Bundle();
        extras.putString("qihoo_account_q", user.q);
        extras.putString("qihoo_account_t", user.t);
        extras.putString("qihoo_account_qid", user.qid);
        return extras;
    }

    static UserTokenInfo signIn(String account, String password) throws Exception {
        return AccountServiceTest.signIn(RuntimeEnvironment.getApplication(), account, password);
    }

    /** A third-party account that skipped completing: no phone, no email. */
    static Bundle bareAccount(String openId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "qq");
        params.put("openid", openId);
        params.put("access_token", "token-" + openId);
        params.put("skip_fill", "1");
        Map<String, String> cookies = new HashMap<>();
        AccountHttp.execute("oauthLogin", params, null, cookies);
        Bundle extras = new Bundle();
        extras.putString("qihoo_account_q", cookies.get("Q"));
        extras.putString("qihoo_account_t", cookies.get("T"));
        return extras;
    }

    static Intent result(Activity activity, int code) {
        assertEquals(code, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void bindPhoneFlowBindsTheNumberToAnAccountWithout() throws Exception {
        Bundle extras = bareAccount("openid-bind-1");
        EmptyViewDialogAddAccountActivity flow = open(EmptyViewDialogAddAccountActivity.class,
                "qihoo_account_flow_bind_mobile_empty", extras);
        // no phone and no email: the flow goes on to the bind-phone page in the page host
        AccountPages.await(() -> shadowOf(flow).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(flow).getNextStartedActivityForResult().intent;
        assertEquals("qihoo_account_bind_mobile", next.getStringExtra("qihoo_account_first_page"));

        BaseLoginActivity host = (BaseLoginActivity) Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        type(host, R.id.qaccount_phone_edit, "13312348888");
        tap(host, R.id.qaccount_send_sms_btn);
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613312348888"));
        tap(host, R.id.qaccount_bind_mobile_button);
        awaitFinish(host);
        assertNotNull(result(host, 2834).getParcelableExtra("qihoo_account_user_info"));
    }
    @Test
    public void bindPhoneFlowEndsAtOnceForAnAccountWithAPhone() throws Exception {
        EmptyViewDialogAddAccountActivity flow = open(EmptyViewDialogAddAccountActivity.class,
                "qihoo_account_flow_bind_mobile_empty", signedIn(signIn("captain", "Harbor2024")));
        awaitFinish(flow);
        Intent data = result(flow, 2834);
        assertNotNull(data.getParcelableExtra("qihoo_account_user_info"));
    }
}
