package country;

public class CountryProvider<T> {
}
