/*
 * Holds one request parameter as a name and a value; toString joins them unencoded, so "pn" and
 * "2" give "pn=2".
 */
package app.http;

/** One request parameter. */
public class HttpParam {
    private final String name;
    private final String value;

    public HttpParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
