package account.login2;

/**
 * The carrier login ways share one icon and one label, and title and summary share one resource.
 * Subclasses only supply a name and a handler.
 */
public abstract class BaseLoginType implements LoginType {

	@Override
	public int getIconRes() {
		return res.ResString.carrierIcon;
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
