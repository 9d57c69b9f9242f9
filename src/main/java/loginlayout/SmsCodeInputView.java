/*
 * Runs a code input row with a send button. init wires the button so that a tap either moves focus
 * to an empty, visible captcha row or runs the send action, which any of the setter names can set.
 * startCountDown, called once the code has gone out, disables the button and relabels it every
 * second, then re-enables it with a send-again label. The tip line under the row shows only while
 * it has text.
 */
package loginlayout;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import account.login.BaseFragment2;
import base.Callback2;
import res.Ids;

/**
 * The code row of a page: the SMS (or email) code and the button that sends it, which counts
 * down before it may send again. With a captcha row, the button waits for the captcha to be typed
 * while that row shows.
 */
public class SmsCodeInputView extends BaseLoginCell {
    public static final int COUNT_DOWN_SECONDS = 60;

    /**
     * May be null, in which case sending never waits on a captcha.
     */
    public final BaseLoginCell captchaCell;
    public TextView sendButton;
    public TextView tipView;
    public CountDownTimer timer;
    public Callback2 sendAction;

    public SmsCodeInputView(BaseFragment2 activity, View occupant, BaseLoginCell captchaCell) {
        super(activity, occupant);
        this.captchaCell = captchaCell;
    }

    @Override
    public int getLayoutRes() {
        return Ids.sms_code_layout;
    }

    @Override
    public int getTitleRes() {
        return Ids.sms_code_edit;
    }

    @Override
    public void init() {
        super.init();
        sendButton = rootView.findViewById(Ids.send_sms_btn);
        tipView = rootView.findViewById(Ids.sms_code_tip);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible but empty captcha blocks the send: focus moves to the captcha and
                    // the action is not run. A hidden captcha row does not block.
                    if (captchaCell != null && captchaCell.isVisible() && TextUtils.isEmpty(captchaCell.getText())) {
                        captchaCell.requestInputFocus();
                        return;
                    }
                    if (sendAction != null) {
                        sendAction.call();
                    }
                }
            });
        }
    }

    public void setSendSmsListener(Callback2 action) {
        sendAction = action;
    }

    public void setSendCodeListener(Callback2 action) {
        sendAction = action;
    }

    public void setSendListener(Callback2 action) {
        sendAction = action;
    }

    public void setSendSmsAction(Callback2 action) {
        sendAction = action;
    }

    public String getCode() {
        return getText();
    }

    public String getSmsCode() {
        return getText();
    }

    public void setCode(String code) {
        setText(code);
    }

    public void setSmsCode(String code) {
        setText(code);
    }

    public void setSendButtonText(String text) {
        if (sendButton != null) {
            sendButton.setText(text);
        }
    }

    public void setSendCodeText(String text) {
        setSendButtonText(text);
    }

    /** A line under the row (where the code went, or the voice-code offer). */
    public void setTipText(CharSequence text) {
        if (tipView != null) {
            tipView.setText(text);
            // Empty or null text hides the line rather than leaving a blank gap.
            tipView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setVoiceText(CharSequence text) {
        setTipText(text);
    }

    public void setVoiceTips(CharSequence text) {
        setTipText(text);
    }

    /** The code was sent: the button waits a minute before it may send again. */
    public void startCountDown() {
        // Before init, or without a send button, no timer starts and the button is left as it was.
        if (sendButton == null) {
            return;
        }
        if (timer != null) {
            // A running timer is stopped first, so only one timer writes the label and the full
            // minute restarts from now.
            timer.cancel();
        }
        sendButton.setEnabled(false);
        // 60 * 1000L gives 60 000 ms with a tick every 1 000 ms. The long literal keeps the
        // product in long arithmetic.
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(sendButton.getContext().getString(R.string.qaccount_send_again_in,
                        (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                sendButton.setEnabled(true);
                sendButton.setText(R.string.qaccount_send_again);
            }
        }.start();
    }

    public void startCountdown() {
        startCountDown();
    }
}
