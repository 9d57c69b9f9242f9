package resource;

public class FactoryWrapper {
}
