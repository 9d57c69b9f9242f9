package request;

public class EmsResult {
}
