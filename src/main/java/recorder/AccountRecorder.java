package recorder;

public class AccountRecorder {
}
