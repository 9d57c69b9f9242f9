package sdk.account.base.ui.common.tools;

public class SmsObserverRegistry {
}
