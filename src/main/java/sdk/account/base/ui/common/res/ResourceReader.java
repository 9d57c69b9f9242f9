package sdk.account.base.ui.common.res;

public class ResourceReader {
}
