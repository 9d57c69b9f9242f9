package res;

public class CountryAdapter {
}
