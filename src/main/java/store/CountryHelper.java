package store;

public class CountryHelper {
}
