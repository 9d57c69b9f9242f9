package util;

public class AssetLoader {
}
