package sdk.account.base.ui.common.stat;

public class InputRecord {
}
