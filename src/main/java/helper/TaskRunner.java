package helper;

public class TaskRunner {
}
