package request;

public class EmsRequester {
}
