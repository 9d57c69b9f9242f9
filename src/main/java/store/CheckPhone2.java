package store;

public class CheckPhone2 {
}
