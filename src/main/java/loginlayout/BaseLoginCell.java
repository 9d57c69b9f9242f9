package loginlayout;

public class BaseLoginCell {
}
