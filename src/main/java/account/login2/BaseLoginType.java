package account.login2;

/**
 * Icon and label share one resource, and so do title and summary. Subclasses only supply a name
 * and a handler.
 */
public abstract class BaseLoginType implements LoginType {

	@Override
	public int getIconRes() {
		return res.ResString.baseLoginRes;
	}

	@Override
	public int getLabelRes() {
		return res.ResString.baseLoginRes;
	}

    @Override
    public int getTitleRes() {
        return res.IdsExtra.baseLoginTitle;
    }

    @Override
    public int getSummaryRes() {
        return res.IdsExtra.baseLoginTitle;
    }
}
