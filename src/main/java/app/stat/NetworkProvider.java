package app.stat;

/**
 * A network layer the host app may hand the statistics code (QHConfig.networkProvider); the cloud
 * control tells the server whether one is set.
 */
public interface NetworkProvider {
}
