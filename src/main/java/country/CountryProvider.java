package country;

/** Gives the country code a phone page starts with. */
public interface CountryProvider<T> {
    T getValue();

    T getCode();
}
