package loginlayout;

public class PassiveInputCell {
}
