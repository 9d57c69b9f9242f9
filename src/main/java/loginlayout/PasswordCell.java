package loginlayout;

public class PasswordCell {
}
