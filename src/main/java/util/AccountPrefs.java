package util;

public class AccountPrefs {
}
