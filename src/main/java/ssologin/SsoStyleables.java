package ssologin;

public class SsoStyleables {
}
