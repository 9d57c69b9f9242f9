package model;

public class SecWays {
}
