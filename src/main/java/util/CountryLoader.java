package util;

public class CountryLoader {
}
