package util;

public class ErrorMessages {
}
