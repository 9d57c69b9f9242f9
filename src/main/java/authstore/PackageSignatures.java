package authstore;

public class PackageSignatures {
}
