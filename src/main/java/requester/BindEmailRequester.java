package requester;

public class BindEmailRequester {
}
