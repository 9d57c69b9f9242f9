package request;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** The answer to a sent email code, with its verify ticket "vt" for a resend without a captcha. */
public class EmsResult extends RpcResponseInfo {
}
