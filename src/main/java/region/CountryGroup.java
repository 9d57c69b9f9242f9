package region;

public class CountryGroup {
}
