package util;

public class AccountStorage {
}
