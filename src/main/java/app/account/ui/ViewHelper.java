package app.account.ui;

public class ViewHelper {
}
