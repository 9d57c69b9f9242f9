package store;

public class AccountEvent {
}
