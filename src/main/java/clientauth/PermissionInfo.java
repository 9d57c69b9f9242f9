package clientauth;

public class PermissionInfo {
}
