package resources;

public class AnimRes {
}
