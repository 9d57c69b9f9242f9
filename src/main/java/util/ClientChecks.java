package util;

public class ClientChecks {
}
