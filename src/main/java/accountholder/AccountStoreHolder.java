package accountholder;

public class AccountStoreHolder {
}
