package server;

public class ServerInfo {
}
